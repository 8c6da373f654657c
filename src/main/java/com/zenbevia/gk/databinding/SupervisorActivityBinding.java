/*
 * Holds typed references to the four views of the supervisor_activity layout: a draggable floating
 * button, a tab bar, a top bar and a custom pager. It also stores a SupervisorModel view model.
 * The static inflate and bind methods give the layout id to the binding library, which builds the
 * concrete subclass and passes the views into the protected constructor. Callers store and read
 * the model through setViewModel and getViewModel.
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

import com.zenbevia.acaide.main.fragment.model.SupervisorModel;
import com.zenbevia.gk.R;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.view.DragFloatActionButton;
import com.zenbevia.view.RescriptViewPager;
import com.google.android.material.tabs.TabLayout;

public abstract class SupervisorActivityBinding extends ViewDataBinding {
  @NonNull
  public final DragFloatActionButton fabTools;

  @NonNull
  public final TabLayout tabMain;

  @NonNull
  public final CommonTopView topview;

  @NonNull
  public final RescriptViewPager viewPager;

  /**
   * Written only by the subclass's setViewModel. setVariable reaches it through variable id 1.
   */
  @Bindable
  protected SupervisorModel mViewModel;

  /**
   * The subclass supplies the four views in this order, cast from slots 4, 2, 1 and 3 of its
   * mapped array.
   */
  protected SupervisorActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DragFloatActionButton fabTools, TabLayout tabMain, CommonTopView topview,
      RescriptViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabTools = fabTools;
    this.tabMain = tabMain;
    this.topview = topview;
    this.viewPager = viewPager;
  }

  public abstract void setViewModel(@Nullable SupervisorModel viewModel);

  /**
   * Null until setViewModel stores a model.
   */
  @Nullable
  public SupervisorModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SupervisorActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and forwards to the overload that inflates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SupervisorActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only lends layout parameters, and the caller attaches
    // getRoot() itself.
    return ViewDataBinding.<SupervisorActivityBinding>inflateInternal(inflater, R.layout.supervisor_activity, root, attachToRoot, component);
  }

  @NonNull
  public static SupervisorActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SupervisorActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the result.
    return ViewDataBinding.<SupervisorActivityBinding>inflateInternal(inflater, R.layout.supervisor_activity, null, false, component);
  }

  public static SupervisorActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SupervisorActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Library lookup by R.layout.supervisor_activity, cast to this type.
    return (SupervisorActivityBinding)bind(component, view, R.layout.supervisor_activity);
  }
}
