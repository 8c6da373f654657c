/*
 * Declares the single typed view reference of depart_fragment, recyclerList, plus the static entry
 * points that inflate or attach a binding for that layout. Every inflate variant ends in
 * ViewDataBinding.inflateInternal with R.layout.depart_fragment, and bind ends in
 * ViewDataBinding.bind. The view model lives in mViewModel, which only the subclass writes.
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
import com.zenbevia.acaide.main.fragment.model.DepartModel;

/**
 * View holder for the depart_fragment layout: the department list.
 */
public abstract class DepartFragmentBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the slot the subclass passes in.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerList;

  /**
   * Written only by setViewModel in the subclass; getViewModel returns null until it runs.
   */
  @Bindable
  protected DepartModel mViewModel;

  protected DepartFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView recyclerList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerList = recyclerList;
  }

  public abstract void setViewModel(@Nullable DepartModel viewModel);

  @Nullable
  public DepartModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component from DataBindingUtil; when attachToRoot is false, root only lends
   * layout parameters.
   */
  @NonNull
  public static DepartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DepartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DepartFragmentBinding>inflateInternal(inflater, R.layout.depart_fragment, root, attachToRoot, component);
  }

  /**
   * No parent and no attachment: the caller must add the returned root itself.
   */
  @NonNull
  public static DepartFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DepartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DepartFragmentBinding>inflateInternal(inflater, R.layout.depart_fragment, null, false, component);
  }

  /**
   * Attaches a binding to a view already inflated from depart_fragment, using the default
   * component.
   */
  public static DepartFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DepartFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on ViewDataBinding.bind returning this type for the depart_fragment id.
    return (DepartFragmentBinding)bind(component, view, R.layout.depart_fragment);
  }
}
