/*
 * Declares the binding type for work_setting_activity: four view fields that the constructor fills
 * once, a bindable WorkSettingModel slot, and static factories. Every inflate overload ends in
 * inflateInternal with the work_setting_activity layout, and every bind overload ends in
 * ViewDataBinding.bind with that same layout. The overloads without a component pass
 * DataBindingUtil's default one. Subclasses supply setViewModel and decide what a new model does
 * to the views.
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
import com.zenbevia.acaide.main.fragment.model.WorkSettingModel;

/**
 * View holder for the work_setting_activity layout: the chosen modules grid and the grid of modules that can be added.
 */
public abstract class WorkSettingActivityBinding extends ViewDataBinding {
  /**
   * The view fields are final and are set only by the constructor, in the order a subclass passes
   * them.
   */
  @NonNull
  public final android.widget.LinearLayout llAdd;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rcyAllData;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rcySetData;

  @NonNull
  public final com.zenbevia.view.CommonTopView topView;

  @Bindable
  protected WorkSettingModel mViewModel;

  protected WorkSettingActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout llAdd, androidx.recyclerview.widget.RecyclerView rcyAllData, androidx.recyclerview.widget.RecyclerView rcySetData, com.zenbevia.view.CommonTopView topView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llAdd = llAdd;
    this.rcyAllData = rcyAllData;
    this.rcySetData = rcySetData;
    this.topView = topView;
  }

  public abstract void setViewModel(@Nullable WorkSettingModel viewModel);

  @Nullable
  public WorkSettingModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static WorkSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root is the parent whose layout params are used, and with attachToRoot true the inflated
    // layout is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WorkSettingActivityBinding>inflateInternal(inflater, R.layout.work_setting_activity, root, attachToRoot, component);
  }

  @NonNull
  public static WorkSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent here, so the layout is inflated detached, as the null root and false in
    // the overload below show.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WorkSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WorkSettingActivityBinding>inflateInternal(inflater, R.layout.work_setting_activity, null, false, component);
  }

  public static WorkSettingActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WorkSettingActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for view against work_setting_activity; the cast assumes view is that
    // layout's root.
    return (WorkSettingActivityBinding)bind(component, view, R.layout.work_setting_activity);
  }
}
