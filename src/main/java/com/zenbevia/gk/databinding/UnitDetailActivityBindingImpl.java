/*
 * Wires the unit_detail_activity views into the generated binding. A static table gives seven view
 * ids the slots 1 to 7, and the constructor takes the views that mapBindings returns, passes them
 * to the parent, then marks the binding dirty. The dirty state lives in mDirtyFlags and is guarded
 * by this: invalidateAll sets a bit and asks for a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is non-zero. The view model can be set, but it is only
 * stored.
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
 * Concrete binding for unit_detail_activity. It tracks no observable fields and binds no expressions.
 */
public class UnitDetailActivityBindingImpl extends UnitDetailActivityBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot numbers index the array that mapBindings returns, and slot 0 is kept for the root, so
    // commontopview lands in bindings[1] and fab_notification in bindings[7].
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.commontopview, 1);
    sViewsWithIds.put(R.id.tv_name, 2);
    sViewsWithIds.put(R.id.tv_number, 3);
    sViewsWithIds.put(R.id.tv_state, 4);
    sViewsWithIds.put(R.id.recycler_view, 5);
    sViewsWithIds.put(R.id.tv_comit, 6);
    sViewsWithIds.put(R.id.fab_notification, 7);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public UnitDetailActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 is the array size: the root plus the seven id slots above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private UnitDetailActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No local observable fields are declared, so onFieldChange is never given anything to track.
    // The casts must match the slot order in sViewsWithIds.
    super(bindingComponent, root, 0
        , (com.zenbevia.view.CommonTopView) bindings[1]
        , (android.widget.TextView) bindings[7]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The root's tag is cleared before setRootTag stores this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any non-zero value counts as pending, and 0x2 is the only bit this class ever sets.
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
    // Id 1 is the only variable this binding accepts; any other id returns false and stores
    // nothing.
    if (1 == variableId) {
      setViewModel((com.zenbevia.work.myTask.viewmodel.UnitDetailModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.zenbevia.work.myTask.viewmodel.UnitDetailModel ViewModel) {
    // Only stores the model: it sets no dirty bit and requests no rebind.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clearing the flags is the whole binding pass; afterwards hasPendingBindings returns
        // false.
        mDirtyFlags = 0;
    }
  }
  /**
   * Starts with every bit set, and the constructor's call to invalidateAll replaces that with 0x2.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
