/*
 * Finishes the problem book binding by locating each view of the inflated tree and handing it to
 * the parent constructor. A static table maps 36 view ids to slots 2 through 37 of a 38-element
 * array, which mapBindings fills by walking the tree. Slot 0 holds the root and slot 1 an inner
 * LinearLayout found by its tag. There are no binding expressions, so the dirty flags only record
 * that a pass is pending, and executeBindings simply clears them. setViewModel only stores the
 * model and sets no flag.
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

public class ProblemBookActivityBindingImpl extends ProblemBookActivityBinding  {

  /**
   * Null because the layout contains no include tags that need bindings of their own.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Keys are view ids and values are array slots. Slots 0 and 1 are reserved for the tagged root
    // and inner layout, so numbering starts at 2.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_empty, 2);
    sViewsWithIds.put(R.id.commontopview, 3);
    sViewsWithIds.put(R.id.ll_time, 4);
    sViewsWithIds.put(R.id.tv_time_str, 5);
    sViewsWithIds.put(R.id.tv_screen, 6);
    sViewsWithIds.put(R.id.appbar, 7);
    sViewsWithIds.put(R.id.tv_all_num, 8);
    sViewsWithIds.put(R.id.tv_name, 9);
    sViewsWithIds.put(R.id.tv_improve_num, 10);
    sViewsWithIds.put(R.id.tv_improve_name, 11);
    sViewsWithIds.put(R.id.tv_improving_num, 12);
    sViewsWithIds.put(R.id.tv_improving_name, 13);
    sViewsWithIds.put(R.id.tv_not_upload_num, 14);
    sViewsWithIds.put(R.id.tv_not_upload_name, 15);
    sViewsWithIds.put(R.id.tv_finish_num, 16);
    sViewsWithIds.put(R.id.tv_finish_name, 17);
    sViewsWithIds.put(R.id.tablayout, 18);
    sViewsWithIds.put(R.id.pie_chat, 19);
    sViewsWithIds.put(R.id.ll_look, 20);
    sViewsWithIds.put(R.id.ll_depart, 21);
    sViewsWithIds.put(R.id.tv_title, 22);
    sViewsWithIds.put(R.id.imageView, 23);
    sViewsWithIds.put(R.id.iv_guide, 24);
    sViewsWithIds.put(R.id.tv_landscape, 25);
    sViewsWithIds.put(R.id.ll_title, 26);
    sViewsWithIds.put(R.id.tv_ward_name, 27);
    sViewsWithIds.put(R.id.tv_ward_num, 28);
    sViewsWithIds.put(R.id.tv_send_gj, 29);
    sViewsWithIds.put(R.id.x_recyclerview, 30);
    sViewsWithIds.put(R.id.recycler_list, 31);
    sViewsWithIds.put(R.id.ll_bottom, 32);
    sViewsWithIds.put(R.id.ll_left, 33);
    sViewsWithIds.put(R.id.cb_all, 34);
    sViewsWithIds.put(R.id.tv_answer, 35);
    sViewsWithIds.put(R.id.tv_cancel, 36);
    sViewsWithIds.put(R.id.tv_send, 37);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;
  /**
   * Found at slot 1 by its binding tag rather than by an id, so it has no public field.
   */
  @NonNull
  private final LinearLayout mboundView1;

  public ProblemBookActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 38 slots: 0 and 1 for the tagged layouts plus the 36 id entries. Any view missing from the
    // tree leaves a null slot that is still passed on.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
  }
  private ProblemBookActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means no observable fields are watched, which is why onFieldChange
    // never gets real work.
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.AppBarLayout) bindings[7]
        , (android.widget.CheckBox) bindings[34]
        , (com.zenbevia.view.CommonTopView) bindings[3]
        , (android.widget.ImageView) bindings[23]
        , (android.widget.ImageView) bindings[24]
        , (android.view.View) bindings[2]
        , (android.widget.LinearLayout) bindings[32]
        , (android.widget.LinearLayout) bindings[21]
        , (android.widget.LinearLayout) bindings[33]
        , (android.widget.LinearLayout) bindings[20]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[26]
        , (com.github.mikephil.charting.charts.PieChart) bindings[19]
        , (androidx.recyclerview.widget.RecyclerView) bindings[31]
        , (com.google.android.material.tabs.TabLayout) bindings[18]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[35]
        , (android.widget.TextView) bindings[36]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[25]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[37]
        , (android.widget.TextView) bindings[29]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[22]
        , (android.widget.TextView) bindings[27]
        , (android.widget.TextView) bindings[28]
        , (com.jcodecraeer.xrecyclerview.XRecyclerView) bindings[30]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tag that mapBindings used to find the view, so a later tree walk does not match
    // it again.
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    // Stores this binding on the root view so that bind on the same view finds it again.
    setRootTag(root);
    // The field initializer has already set every flag bit. This replaces them with 0x2 and
    // schedules a binding pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single pending bit. Any nonzero value makes hasPendingBindings report work.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True from construction or invalidateAll until executeBindings resets the flags to 0.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 1 is the only variable this layout declares. Any other id, or the wrong value type for
    // it, is rejected: the first returns false and the second fails the cast.
    if (1 == variableId) {
      setViewModel((com.zenbevia.work.problemBook.viewmodel.PorblemBookModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.zenbevia.work.problemBook.viewmodel.PorblemBookModel ViewModel) {
    // Sets no dirty bit and requests no rebind, since no expression in the layout reads the model.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so a change notification never leads to a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // No expressions to evaluate. Clearing the flags is the whole pass.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
