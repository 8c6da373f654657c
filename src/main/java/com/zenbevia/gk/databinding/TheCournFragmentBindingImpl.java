/*
 * Builds the the_courn_fragment binding from an inflated root. mapBindings puts the root in slot 0
 * and the list in slot 1, and the constructor casts both, tags the root and marks the binding
 * dirty. mDirtyFlags is the only changing state, and each access to it holds synchronized(this):
 * invalidateAll sets it, executeBindings clears it, and hasPendingBindings tests it. The view
 * model is stored but drives no view.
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
 * Concrete binding for the_courn_fragment. It tracks no observable fields and binds no expressions.
 */
public class TheCournFragmentBindingImpl extends TheCournFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The number is the list's slot in the bindings array; the private constructor reads it back
    // as bindings[1].
    sViewsWithIds.put(R.id.recycler_list, 1);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public TheCournFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots are enough: the root and the one list view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private TheCournFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.jcodecraeer.xrecyclerview.XRecyclerView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clearing the tag, then calling setRootTag, attaches this binding to the root view, so a
    // later lookup from the root returns this instance.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Flags end at 0x2 with a rebind requested, so hasPendingBindings returns true until
    // executeBindings clears them.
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
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (1 == variableId) {
      // Casting a non-null value that is not a TheCourtModel throws ClassCastException.
      setViewModel((com.zenbevia.acaide.main.fragment.model.TheCourtModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.zenbevia.acaide.main.fragment.model.TheCourtModel ViewModel) {
    // Only the reference is kept; no flag is raised and no rebind is scheduled.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed (local count 0), so this returns false every time.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  /**
   * The constructor's invalidateAll call overwrites this all-ones value with 0x2.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
