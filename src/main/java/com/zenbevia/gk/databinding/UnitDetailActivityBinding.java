/*
 * Gives the ward detail screen typed access to seven views of the unit_detail_activity layout and
 * a UnitDetailModel slot. A concrete subclass passes the views into the constructor, and each one
 * is stored in a final field. Callers obtain an instance through the static inflate overloads,
 * which build the views from the layout, or through bind, which wraps views already inflated from
 * it. Each short overload adds DataBindingUtil's default component and forwards to a deprecated
 * one.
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
import com.zenbevia.work.myTask.viewmodel.UnitDetailModel;

/**
 * View holder for the unit_detail_activity layout: the ward's task summary, its index list, the submit and remind buttons.
 */
public abstract class UnitDetailActivityBinding extends ViewDataBinding {
  /**
   * The top bar uses the same CommonTopView type as the picker screen.
   */
  @NonNull
  public final com.zenbevia.view.CommonTopView commontopview;

  /**
   * A TextView despite the name, so only TextView methods apply to it.
   */
  @NonNull
  public final android.widget.TextView fabNotification;

  /**
   * The list of indexes on this screen.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * This and the other three TextViews are separate fields, each tied to its own id in the layout.
   */
  @NonNull
  public final android.widget.TextView tvComit;

  @NonNull
  public final android.widget.TextView tvName;

  @NonNull
  public final android.widget.TextView tvNumber;

  @NonNull
  public final android.widget.TextView tvState;

  /**
   * Stays null until setViewModel stores a UnitDetailModel; getViewModel returns that stored
   * reference.
   */
  @Bindable
  protected UnitDetailModel mViewModel;

  protected UnitDetailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.zenbevia.view.CommonTopView commontopview, android.widget.TextView fabNotification, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView tvComit, android.widget.TextView tvName, android.widget.TextView tvNumber, android.widget.TextView tvState) {
    // The arguments after _localFieldCount must follow this order, because they are matched by
    // position: swapping two TextViews would compile but leave each field holding the other view.
    super(_bindingComponent, _root, _localFieldCount);
    this.commontopview = commontopview;
    this.fabNotification = fabNotification;
    this.recyclerView = recyclerView;
    this.tvComit = tvComit;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
    this.tvState = tvState;
  }

  /**
   * The subclass implements this setter, so whether setting a model updates any view depends on
   * that class.
   */
  public abstract void setViewModel(@Nullable UnitDetailModel viewModel);

  @Nullable
  public UnitDetailModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static UnitDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UnitDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The given parent supplies layout parameters and also receives the view only when
    // attachToRoot is true.
    return ViewDataBinding.<UnitDetailActivityBinding>inflateInternal(inflater, R.layout.unit_detail_activity, root, attachToRoot, component);
  }

  @NonNull
  public static UnitDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UnitDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root comes back detached and the caller must add it to a
    // hierarchy.
    return ViewDataBinding.<UnitDetailActivityBinding>inflateInternal(inflater, R.layout.unit_detail_activity, null, false, component);
  }

  public static UnitDetailActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UnitDetailActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of unit_detail_activity, because that layout id is passed on;
    // the result is cast to this type.
    return (UnitDetailActivityBinding)bind(component, view, R.layout.unit_detail_activity);
  }
}
