/*
 * Links the supervisor layout's views to the parent binding by mapping four view ids to slots 1
 * through 4 of a 5-element array, with the tagged root LinearLayout at slot 0. The private
 * constructor casts the slots into the parent's fields. Because the layout holds no binding
 * expressions, the dirty flag only marks a pending pass, and executeBindings clears it. Storing a
 * model sets no flag.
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

public class SupervisorActivityBindingImpl extends SupervisorActivityBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 0 belongs to the root, so the four ids take slots 1 to 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.topview, 1);
    sViewsWithIds.put(R.id.tab_main, 2);
    sViewsWithIds.put(R.id.viewPager, 3);
    sViewsWithIds.put(R.id.fab_tools, 4);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public SupervisorActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 slots: the root plus four id entries.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private SupervisorActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.zenbevia.view.DragFloatActionButton) bindings[4]
        , (com.google.android.material.tabs.TabLayout) bindings[2]
        , (com.zenbevia.view.CommonTopView) bindings[1]
        , (com.zenbevia.view.RescriptViewPager) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the root's binding tag once mapBindings has collected it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Replaces the all-ones starting flags with 0x2 and schedules a pass.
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
        // True while any flag bit is set, from construction until executeBindings runs.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 1 is handled. Other ids return false.
    if (1 == variableId) {
      setViewModel((com.zenbevia.acaide.main.fragment.model.SupervisorModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.zenbevia.acaide.main.fragment.model.SupervisorModel ViewModel) {
    // Stores the model without setting a flag or requesting a rebind.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clearing the flags is the whole binding pass, because nothing in the layout reads the
        // model.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
