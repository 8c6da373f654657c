/*
 * Gives a fragment typed access to the table_chind_fragment layout: one XRecyclerView and a
 * PlatfromModel slot. The static inflate overloads create the views from that layout, and bind
 * wraps views already inflated from it. A concrete subclass assigns the list field and implements
 * setViewModel. Each non-deprecated overload adds DataBindingUtil's default component and
 * delegates to its deprecated twin.
 */
package com.zenbevia.gk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.gk.R;
import com.zenbevia.acaide.main.fragment.model.PlatfromModel;

/**
 * View holder for the table_chind_fragment layout: the platform tools list.
 */
public abstract class TableChindFragmentBinding extends ViewDataBinding {
  /**
   * Final and set once by the constructor, so the field cannot be pointed at a different list
   * later.
   */
  @NonNull
  public final com.jcodecraeer.xrecyclerview.XRecyclerView recyclerList;

  /**
   * Null until a PlatfromModel is set; getViewModel simply returns it.
   */
  @Bindable
  protected PlatfromModel mViewModel;

  protected TableChindFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.jcodecraeer.xrecyclerview.XRecyclerView recyclerList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerList = recyclerList;
  }

  public abstract void setViewModel(@Nullable PlatfromModel viewModel);

  @Nullable
  public PlatfromModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static TableChindFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent is used for layout parameters, and it is also attached to only when attachToRoot
    // is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TableChindFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TableChindFragmentBinding>inflateInternal(inflater, R.layout.table_chind_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TableChindFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must place the root in a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TableChindFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TableChindFragmentBinding>inflateInternal(inflater, R.layout.table_chind_fragment, null, false, component);
  }

  public static TableChindFragmentBinding bind(@NonNull View view) {
    // Expects the root view of table_chind_fragment, since the lookup passes that layout id; the
    // result is cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TableChindFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (TableChindFragmentBinding)bind(component, view, R.layout.table_chind_fragment);
  }
}
