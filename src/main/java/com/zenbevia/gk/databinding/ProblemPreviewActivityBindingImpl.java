/*
 * Maps the root and five id-bearing views into a six-slot array and hands the views to the parent
 * constructor. Afterwards only a dirty mask remains: invalidateAll sets it, hasPendingBindings
 * reads it, and executeBindings clears it without updating any view.
 */
package com.zenbevia.gk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.gk.R;

/**
 * Concrete binding for problem_preview_activity. It tracks no observable fields and binds no expressions.
 */
public class ProblemPreviewActivityBindingImpl extends ProblemPreviewActivityBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 0 is the root; for example, recycler_view maps to bindings[2] and layout_empty to
    // bindings[3].
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.commontopview, 1);
    sViewsWithIds.put(R.id.recycler_view, 2);
    sViewsWithIds.put(R.id.layout_empty, 3);
    sViewsWithIds.put(R.id.tv_answer, 4);
    sViewsWithIds.put(R.id.tv_send, 5);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ProblemPreviewActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 is the array size: the root plus five mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ProblemPreviewActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the parent's parameter order, not the slot order; bindings[3]
    // (layout_empty) is passed second and becomes layoutEmpty. A local field count of 0 fits
    // onFieldChange never reporting a change.
    super(bindingComponent, root, 0
        , (com.zenbevia.view.CommonTopView) bindings[1]
        , (android.widget.LinearLayout) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the root tag so that setRootTag can place this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2L marks a rebind as pending until executeBindings resets the mask.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 1 is BR.viewModel; any other id is refused with false.
    if (1 == variableId) {
      setViewModel((com.zenbevia.work.problemBook.viewmodel.PorblemPreviewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.zenbevia.work.problemBook.viewmodel.PorblemPreviewModel ViewModel) {
    // Only keeps the reference; nothing bound reads it, so no dirty bit is set.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // A rebind only zeroes the mask, after which hasPendingBindings reports false.
        mDirtyFlags = 0;
    }
  }
  /**
   * Begins as all ones; the constructor's invalidateAll then replaces it with 0x2L.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
