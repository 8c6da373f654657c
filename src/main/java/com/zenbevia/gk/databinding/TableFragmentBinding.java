/*
 * Gives a fragment typed access to the table_fragment layout: a FrameLayout field named viewPager
 * and a TableModel slot. The static inflate overloads build the views from that layout, and bind
 * wraps views already inflated from it. A concrete subclass fills the field and implements
 * setViewModel. Each short overload adds DataBindingUtil's default component and forwards to its
 * deprecated counterpart.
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
import com.zenbevia.acaide.main.fragment.model.TableModel;

/**
 * View holder for the table_fragment layout: the container the tool tabs are shown in.
 */
public abstract class TableFragmentBinding extends ViewDataBinding {
  /**
   * Despite its name, this is a plain FrameLayout, so only FrameLayout methods are available on
   * it.
   */
  @NonNull
  public final android.widget.FrameLayout viewPager;

  /**
   * Null until setViewModel stores a TableModel; getViewModel hands back that same reference.
   */
  @Bindable
  protected TableModel mViewModel;

  protected TableFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewPager = viewPager;
  }

  public abstract void setViewModel(@Nullable TableModel viewModel);

  @Nullable
  public TableModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static TableFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The given parent provides layout parameters; it also receives the view only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TableFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TableFragmentBinding>inflateInternal(inflater, R.layout.table_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TableFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and the caller must add it somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TableFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TableFragmentBinding>inflateInternal(inflater, R.layout.table_fragment, null, false, component);
  }

  public static TableFragmentBinding bind(@NonNull View view) {
    // The view should be the root of table_fragment, because that layout id is passed on; the
    // result is cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TableFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (TableFragmentBinding)bind(component, view, R.layout.table_fragment);
  }
}
