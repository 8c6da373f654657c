/*
 * Builds the picker binding from an inflated root view. mapBindings fills a 19-slot array: the
 * root goes in slot 0, and each of the eighteen id views goes in the slot given in sViewsWithIds.
 * The private constructor then casts those slots, in order, into the parent's fields. The dirty
 * flag is the only changing state, and each access to it holds synchronized(this). The view model
 * is stored but never read while bindings run.
 */
package com.zenbevia.gk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.gk.R;

/**
 * Concrete binding for selected_mvvm_activity. It binds no expressions: every view is found by id
 * (slots 1 to 18), the root LinearLayout is slot 0.
 */
public class SelectedMvvmActivityBindingImpl extends SelectedMvvmActivityBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each number is the array slot for that id. The private constructor casts bindings[1] to
    // bindings[18] in the same order as the parent's parameters, so changing a number on either
    // side needs the matching change on the other.
    sViewsWithIds.put(R.id.close, 1);
    sViewsWithIds.put(R.id.comfirm_btn, 2);
    sViewsWithIds.put(R.id.common_view, 3);
    sViewsWithIds.put(R.id.iv_close, 4);
    sViewsWithIds.put(R.id.list_view, 5);
    sViewsWithIds.put(R.id.ll_bottom, 6);
    sViewsWithIds.put(R.id.ll_reset, 7);
    sViewsWithIds.put(R.id.ll_tips, 8);
    sViewsWithIds.put(R.id.ll_tmep, 9);
    sViewsWithIds.put(R.id.recyclerview, 10);
    sViewsWithIds.put(R.id.recyclerview_son, 11);
    sViewsWithIds.put(R.id.reset_btn, 12);
    sViewsWithIds.put(R.id.tab, 13);
    sViewsWithIds.put(R.id.tab_item_name, 14);
    sViewsWithIds.put(R.id.tv_comit, 15);
    sViewsWithIds.put(R.id.tv_num, 16);
    sViewsWithIds.put(R.id.tv_number, 17);
    sViewsWithIds.put(R.id.tv_search, 18);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public SelectedMvvmActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Nineteen slots: slot 0 for the root plus eighteen ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  private SelectedMvvmActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A cast throws ClassCastException if the layout gives one of these ids a view of another
    // type.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (com.zenbevia.view.CommonTopView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ListView) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[9]
        , (androidx.recyclerview.widget.RecyclerView) bindings[10]
        , (androidx.recyclerview.widget.RecyclerView) bindings[11]
        , (android.widget.Button) bindings[12]
        , (com.google.android.material.tabs.TabLayout) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[18]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clearing the root's tag and then calling setRootTag stores this binding on the root, so a
    // later lookup from that view finds it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Leaves the flags at 0x2 and schedules a rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Example: right after construction the flags are 0x2, so this returns true; once
        // executeBindings sets them to 0, it returns false.
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // id 1 is the only variable (viewModel)
    if (1 == variableId) {
      // Null passes the cast; any other type throws ClassCastException.
      setViewModel((com.zenbevia.work.report.viewmodel.CellModel) variable);
      return true;
    }
    return false;
  }

  public void setViewModel(@Nullable com.zenbevia.work.report.viewmodel.CellModel ViewModel) {
    // Stores the reference only; no flag is set and no rebind is requested.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observed field exists and nothing here triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clearing the flags is all a rebind does, because no view depends on the model.
        mDirtyFlags = 0;
    }
  }

  /**
   * Replaced by 0x2 when the constructor calls invalidateAll.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
