/*
 * Produces the concrete binding for home_fragment. The public constructor collects the id'd views
 * through mapBindings, using sViewsWithIds as the slot map, and the private constructor assigns
 * those slots to the superclass fields and keeps the FrameLayout root. Its rebind cycle carries no
 * expressions, just a dirty flag that invalidateAll sets, executeBindings clears and
 * hasPendingBindings tests. setVariable accepts only variable id 1.
 */
package com.zenbevia.gk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.gk.R;

public class HomeFragmentBindingImpl extends HomeFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_pop, 1);
        sViewsWithIds.put(R.id.ll_hospital_ed, 2);
        sViewsWithIds.put(R.id.iv_switch, 3);
        sViewsWithIds.put(R.id.tv_name, 4);
        sViewsWithIds.put(R.id.tv_post_name, 5);
        sViewsWithIds.put(R.id.ll_hospital_no, 6);
        sViewsWithIds.put(R.id.ibt_add_hospital, 7);
        sViewsWithIds.put(R.id.tv_experience_countdown, 8);
        sViewsWithIds.put(R.id.tv_join_add, 9);
        sViewsWithIds.put(R.id.pull, 10);
        sViewsWithIds.put(R.id.pull_sensory, 11);
        sViewsWithIds.put(R.id.fab_home, 12);
    }
    // views
    @NonNull
    private final FrameLayout rootLayout;

    public HomeFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots cover the root plus twelve ids. sIncludes is null, so no nested bindings are
        // expected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private HomeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zenbevia.view.DragFloatActionButton) bindings[12]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (com.zenbevia.view.PullRefreshCoordTest) bindings[10]
            , (com.zenbevia.view.PullRefreshSensoryTest) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // The root here is a FrameLayout, and the cast fails if the layout's root element is
        // anything else.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The root layout's tag is cleared before setRootTag attaches this binding to root.
        setRootTag(root);
        // Replaces the initial all-ones flag with 0x2 and queues the first rebind.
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
        // Only id 1 maps to a variable; other ids return false. For id 1, a value that is not a
        // HomeModel throws ClassCastException.
        if (1 == variableId) {
            setViewModel((com.zenbevia.acaide.main.fragment.model.HomeModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenbevia.acaide.main.fragment.model.HomeModel ViewModel) {
        // Stores the model only, without marking the binding dirty or requesting a rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, the rebind consists of clearing the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
