/*
 * Gives a fragment typed access to the recem_fragment layout: one XRecyclerView reference and a
 * RecentlyModel slot. An instance comes from the static inflate overloads, which inflate the
 * layout through ViewDataBinding, or from bind, which wraps a view already inflated from that
 * layout. Either way, a concrete subclass fills the field. Each short overload forwards to a
 * deprecated one and passes DataBindingUtil's default component.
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
import com.zenbevia.acaide.main.fragment.model.RecentlyModel;

/**
 * View holder for the recem_fragment layout: the recently used tools list.
 */
public abstract class RecemFragmentBinding extends ViewDataBinding {
  /**
   * Final and assigned once in the constructor, so it refers to the same list view for the
   * binding's whole life.
   */
  @NonNull
  public final com.jcodecraeer.xrecyclerview.XRecyclerView recyclerList;

  /**
   * Written by the subclass's setViewModel and read back by getViewModel; it stays null until a
   * model is set.
   */
  @Bindable
  protected RecentlyModel mViewModel;

  protected RecemFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.jcodecraeer.xrecyclerview.XRecyclerView recyclerList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerList = recyclerList;
  }

  public abstract void setViewModel(@Nullable RecentlyModel viewModel);

  @Nullable
  public RecentlyModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot false the parent only supplies layout parameters; with true the inflated
   * view is also added to it.
   */
  @NonNull
  public static RecemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecemFragmentBinding>inflateInternal(inflater, R.layout.recem_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must add the returned root to a view hierarchy itself.
   */
  @NonNull
  public static RecemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecemFragmentBinding>inflateInternal(inflater, R.layout.recem_fragment, null, false, component);
  }

  /**
   * The view should be the root inflated from recem_fragment, because the lookup is tied to that
   * layout id; the result is cast to this type.
   */
  public static RecemFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecemFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (RecemFragmentBinding)bind(component, view, R.layout.recem_fragment);
  }
}
