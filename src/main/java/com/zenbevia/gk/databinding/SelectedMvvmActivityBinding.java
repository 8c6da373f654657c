/*
 * Gives the unit and people picker screen typed access to eighteen views of the
 * selected_mvvm_activity layout, plus a CellModel slot. Static factories either inflate that
 * layout or bind to a view already inflated from it, and a concrete subclass fills the fields. The
 * short factory overloads forward to deprecated ones and pass DataBindingUtil's default component,
 * so nearly all callers only need inflate(inflater) or bind(view).
 */
package com.zenbevia.gk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.gk.R;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.report.viewmodel.CellModel;

/**
 * View holder for the selected_mvvm_activity layout (the unit / people picker). Each public final
 * field is one view with an id; the optional CellModel is stored, not bound to any view.
 */
public abstract class SelectedMvvmActivityBinding extends ViewDataBinding {
  /**
   * Two separate ImageView fields exist, close and ivClose, each tied to its own id in the layout;
   * using the wrong one wires a handler to a different view.
   */
  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView comfirmBtn;

  @NonNull
  public final CommonTopView commonView;

  @NonNull
  public final ImageView ivClose;

  /**
   * A ListView and two RecyclerViews, recyclerview and recyclerviewSon, are all held here; each
   * comes from its own id.
   */
  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llReset;

  @NonNull
  public final LinearLayout llTips;

  /**
   * Named as it stands in the layout id; renaming the field also means renaming that id.
   */
  @NonNull
  public final LinearLayout llTmep;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final RecyclerView recyclerviewSon;

  @NonNull
  public final Button resetBtn;

  /**
   * A Material TabLayout, so the tabs must be added through its own API on this reference.
   */
  @NonNull
  public final TabLayout tab;

  @NonNull
  public final TextView tabItemName;

  @NonNull
  public final TextView tvComit;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvSearch;

  /**
   * Stays null until setViewModel runs; getViewModel returns whatever was last stored.
   */
  @Bindable
  protected CellModel mViewModel;

  /**
   * The views must be passed in the order of the fields.
   */
  protected SelectedMvvmActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView close,
      TextView comfirmBtn,
      CommonTopView commonView,
      ImageView ivClose,
      ListView listView,
      LinearLayout llBottom,
      LinearLayout llReset,
      LinearLayout llTips,
      LinearLayout llTmep,
      RecyclerView recyclerview,
      RecyclerView recyclerviewSon,
      Button resetBtn,
      TabLayout tab,
      TextView tabItemName,
      TextView tvComit,
      TextView tvNum,
      TextView tvNumber,
      TextView tvSearch) {
    // The parent records the binding component, root and local field count; the subclass passes 0
    // for the count.
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.comfirmBtn = comfirmBtn;
    this.commonView = commonView;
    this.ivClose = ivClose;
    this.listView = listView;
    this.llBottom = llBottom;
    this.llReset = llReset;
    this.llTips = llTips;
    this.llTmep = llTmep;
    this.recyclerview = recyclerview;
    this.recyclerviewSon = recyclerviewSon;
    this.resetBtn = resetBtn;
    this.tab = tab;
    this.tabItemName = tabItemName;
    this.tvComit = tvComit;
    this.tvNum = tvNum;
    this.tvNumber = tvNumber;
    this.tvSearch = tvSearch;
  }

  /**
   * The subclass implements this setter, so the field's handling depends on it and not on this
   * class.
   */
  public abstract void setViewModel(@Nullable CellModel viewModel);

  @Nullable
  public CellModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SelectedMvvmActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectedMvvmActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing attachToRoot true adds the inflated root to the given parent; with false the parent
    // only supplies layout parameters.
    return ViewDataBinding.<SelectedMvvmActivityBinding>inflateInternal(inflater, R.layout.selected_mvvm_activity, root, attachToRoot, component);
  }

  @NonNull
  public static SelectedMvvmActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectedMvvmActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root has no parent until the caller attaches it.
    return ViewDataBinding.<SelectedMvvmActivityBinding>inflateInternal(inflater, R.layout.selected_mvvm_activity, null, false, component);
  }

  public static SelectedMvvmActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectedMvvmActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to come from selected_mvvm_activity, because the lookup passes that
    // layout id; the result is cast to this type.
    return (SelectedMvvmActivityBinding)bind(component, view, R.layout.selected_mvvm_activity);
  }
}
