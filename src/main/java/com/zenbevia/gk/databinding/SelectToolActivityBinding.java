/*
 * Holds typed references to the views of the select_tool_activity layout and a ToolModel view
 * model. The static inflate and bind methods give the layout id to the binding library, which
 * builds the concrete subclass and fills the ten view fields through the protected constructor.
 * Callers work with the two lists, the reset and confirm controls and the tip bar through those
 * fields. They store and read the model with setViewModel and getViewModel.
 */
package com.zenbevia.gk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.gk.R;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.report.viewmodel.ToolModel;

public abstract class SelectToolActivityBinding extends ViewDataBinding {
  @NonNull
  public final TextView comfirmBtn;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llReset;

  @NonNull
  public final LinearLayout llTips;

  /**
   * Two lists appear here, recyclerview and recyclerviewSon, matching the layout ids recyclerview
   * and recyclerview_son.
   */
  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final RecyclerView recyclerviewSon;

  @NonNull
  public final Button resetBtn;

  @NonNull
  public final CommonTopView topview;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvRepotSearch;

  /**
   * Set only through the subclass's setViewModel, which setVariable reaches for variable id 1.
   */
  @Bindable
  protected ToolModel mViewModel;

  /**
   * The subclass passes the views in exactly this parameter order, each cast from its slot of the
   * mapped view array.
   */
  protected SelectToolActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView comfirmBtn, ImageView ivClose, LinearLayout llReset, LinearLayout llTips,
      RecyclerView recyclerview, RecyclerView recyclerviewSon, Button resetBtn,
      CommonTopView topview, TextView tvNumber, TextView tvRepotSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.comfirmBtn = comfirmBtn;
    this.ivClose = ivClose;
    this.llReset = llReset;
    this.llTips = llTips;
    this.recyclerview = recyclerview;
    this.recyclerviewSon = recyclerviewSon;
    this.resetBtn = resetBtn;
    this.topview = topview;
    this.tvNumber = tvNumber;
    this.tvRepotSearch = tvRepotSearch;
  }

  public abstract void setViewModel(@Nullable ToolModel viewModel);

  /**
   * Null until a model has been stored.
   */
  @Nullable
  public ToolModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SelectToolActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default component, then forwards to the overload that inflates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectToolActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only provides layout parameters, and the caller must add
    // getRoot() to a container.
    return ViewDataBinding.<SelectToolActivityBinding>inflateInternal(inflater, R.layout.select_tool_activity, root, attachToRoot, component);
  }

  @NonNull
  public static SelectToolActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectToolActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root has no container layout parameters.
    return ViewDataBinding.<SelectToolActivityBinding>inflateInternal(inflater, R.layout.select_tool_activity, null, false, component);
  }

  public static SelectToolActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectToolActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Library lookup by R.layout.select_tool_activity, cast to this binding type.
    return (SelectToolActivityBinding)bind(component, view, R.layout.select_tool_activity);
  }
}
