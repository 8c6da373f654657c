/*
 * Connects the select tool layout's views to the parent binding by mapping ten view ids to slots 1
 * through 10 of an 11-element array. Slot 0 is the tagged root LinearLayout. mapBindings fills the
 * array from the view tree, and the private constructor casts each slot into the matching parent
 * field. The layout holds no binding expressions, so the dirty flag only marks a pending pass,
 * which executeBindings clears. Storing a model sets no flag.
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

public class SelectToolActivityBindingImpl extends SelectToolActivityBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Values are array slots. Slot 0 is left for the tagged root, so the ids take 1 to 10.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.topview, 1);
    sViewsWithIds.put(R.id.tv_repot_search, 2);
    sViewsWithIds.put(R.id.recyclerview, 3);
    sViewsWithIds.put(R.id.recyclerview_son, 4);
    sViewsWithIds.put(R.id.ll_tips, 5);
    sViewsWithIds.put(R.id.iv_close, 6);
    sViewsWithIds.put(R.id.ll_reset, 7);
    sViewsWithIds.put(R.id.tv_number, 8);
    sViewsWithIds.put(R.id.reset_btn, 9);
    sViewsWithIds.put(R.id.comfirm_btn, 10);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public SelectToolActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 slots: the root at 0 plus the ten id entries.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private SelectToolActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means the binding watches no observable fields.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[10]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (android.widget.Button) bindings[9]
        , (com.zenbevia.view.CommonTopView) bindings[1]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Removes the binding tag from the root LinearLayout once it has been collected.
    this.mboundView0.setTag(null);
    // Stores this binding on the root so a later bind call returns it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the all-ones starting value with the single pending bit 0x2 and schedules a
        // pass.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero flag value, for example 0x2 right after construction, counts as pending.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 1 is accepted. Any other id returns false, and a value that is not a
    // ToolModel fails the cast.
    if (1 == variableId) {
      setViewModel((com.zenbevia.work.report.viewmodel.ToolModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.zenbevia.work.report.viewmodel.ToolModel ViewModel) {
    // The model is only stored. No flag is set and no rebind is requested.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so there is never a rebind to trigger.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // No expressions to evaluate, so the pass only clears the flags.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
