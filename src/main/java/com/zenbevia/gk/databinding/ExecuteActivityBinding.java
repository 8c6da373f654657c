/*
 * Gives typed access to the views of the execute_activity layout and to an ExecuteModel variable,
 * including a PullToRefreshListView list and a ShieldEmojiEditText search field. The static
 * inflate and bind overloads that take no component pass DataBindingUtil.getDefaultComponent() to
 * their deprecated counterparts, which call ViewDataBinding with R.layout.execute_activity. View
 * references come in through the protected constructor, and a subclass implements setViewModel.
 */
package com.zenbevia.gk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.gk.R;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.view.MeasureListView;
import com.zenbevia.view.ShieldEmojiEditText;
import com.zenbevia.work.myTask.viewmodel.ExecuteModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * All view fields are final and set only in the constructor. The model field is the only mutable
 * state.
 */
public abstract class ExecuteActivityBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSearch;
    @NonNull
    public final CommonTopView commontopview;
    @NonNull
    public final MeasureListView listView;
    @NonNull
    public final LinearLayout llSearch;
    @NonNull
    public final PullToRefreshListView lvContent;
    @NonNull
    public final TextView tvDetail;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final ShieldEmojiEditText tvSearch;
    @NonNull
    public final TextView tvTitle;
    /**
     * Typed as a plain View, so callers get no widget-specific methods from it.
     */
    @NonNull
    public final View view;
    /**
     * Written by the subclass setter; it is null until a model is assigned.
     */
    @Bindable
    protected ExecuteModel mViewModel;

    /**
     * Arguments are copied into the same-named fields, and _localFieldCount goes straight to
     * ViewDataBinding.
     */
    protected ExecuteActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnSearch, CommonTopView commontopview, MeasureListView listView,
        LinearLayout llSearch, PullToRefreshListView lvContent, TextView tvDetail, TextView tvName,
        ShieldEmojiEditText tvSearch, TextView tvTitle, View view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSearch = btnSearch;
        this.commontopview = commontopview;
        this.listView = listView;
        this.llSearch = llSearch;
        this.lvContent = lvContent;
        this.tvDetail = tvDetail;
        this.tvName = tvName;
        this.tvSearch = tvSearch;
        this.tvTitle = tvTitle;
        this.view = view;
    }

    public abstract void setViewModel(@Nullable ExecuteModel viewModel);

    @Nullable
    public ExecuteModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ExecuteActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ExecuteActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, the root only provides layout parameters; with true, the
        // inflated view is added to root.
        return ViewDataBinding.<ExecuteActivityBinding>inflateInternal(inflater, R.layout.execute_activity, root, attachToRoot, component);
    }

    @NonNull
    public static ExecuteActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ExecuteActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching, so the returned root has no parent layout
        // parameters.
        return ViewDataBinding.<ExecuteActivityBinding>inflateInternal(inflater, R.layout.execute_activity, null, false, component);
    }

    public static ExecuteActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ExecuteActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view was inflated from execute_activity, whose layout id is
        // passed to ViewDataBinding.bind.
        return (ExecuteActivityBinding)bind(component, view, R.layout.execute_activity);
    }
}
