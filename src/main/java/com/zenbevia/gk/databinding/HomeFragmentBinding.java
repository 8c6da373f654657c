/*
 * Gives typed access to the views of the home_fragment layout and to a HomeModel variable,
 * including a drag-able action button and two pull-to-refresh containers. Inflate and bind
 * overloads without a component fetch DataBindingUtil.getDefaultComponent() and delegate to the
 * deprecated overloads, which reach ViewDataBinding with R.layout.home_fragment. A subclass passes
 * in every view reference and implements setViewModel.
 */
package com.zenbevia.gk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.acaide.main.fragment.model.HomeModel;
import com.zenbevia.gk.R;
import com.zenbevia.view.DragFloatActionButton;
import com.zenbevia.view.PullRefreshCoordTest;
import com.zenbevia.view.PullRefreshSensoryTest;

/**
 * Every view field is final and assigned once. Only mViewModel changes after construction.
 */
public abstract class HomeFragmentBinding extends ViewDataBinding {
    @NonNull
    public final DragFloatActionButton fabHome;
    @NonNull
    public final ImageButton ibtAddHospital;
    @NonNull
    public final ImageView ivSwitch;
    @NonNull
    public final LinearLayout llHospitalEd;
    @NonNull
    public final LinearLayout llHospitalNo;
    @NonNull
    public final LinearLayout llPop;
    @NonNull
    public final PullRefreshCoordTest pull;
    @NonNull
    public final PullRefreshSensoryTest pullSensory;
    @NonNull
    public final TextView tvExperienceCountdown;
    /**
     * Despite its name, tvJoinAdd holds an ImageView, so TextView methods are not available on it.
     */
    @NonNull
    public final ImageView tvJoinAdd;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvPostName;
    /**
     * The subclass setter writes this field, and getViewModel returns it unchanged, or null before
     * any set.
     */
    @Bindable
    protected HomeModel mViewModel;

    /**
     * Each view argument is stored in its same-named field in order, and _localFieldCount is
     * passed to ViewDataBinding unchanged.
     */
    protected HomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        DragFloatActionButton fabHome, ImageButton ibtAddHospital, ImageView ivSwitch,
        LinearLayout llHospitalEd, LinearLayout llHospitalNo, LinearLayout llPop,
        PullRefreshCoordTest pull, PullRefreshSensoryTest pullSensory,
        TextView tvExperienceCountdown, ImageView tvJoinAdd, TextView tvName, TextView tvPostName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fabHome = fabHome;
        this.ibtAddHospital = ibtAddHospital;
        this.ivSwitch = ivSwitch;
        this.llHospitalEd = llHospitalEd;
        this.llHospitalNo = llHospitalNo;
        this.llPop = llPop;
        this.pull = pull;
        this.pullSensory = pullSensory;
        this.tvExperienceCountdown = tvExperienceCountdown;
        this.tvJoinAdd = tvJoinAdd;
        this.tvName = tvName;
        this.tvPostName = tvPostName;
    }

    public abstract void setViewModel(@Nullable HomeModel viewModel);

    @Nullable
    public HomeModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Uses the explicit type argument to return a HomeFragmentBinding. attachToRoot decides
        // whether the inflated view is added to root or root only lends layout parameters.
        return ViewDataBinding.<HomeFragmentBinding>inflateInternal(inflater, R.layout.home_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Uses a null parent and no attachment, so the returned root is detached.
        return ViewDataBinding.<HomeFragmentBinding>inflateInternal(inflater, R.layout.home_fragment, null, false, component);
    }

    public static HomeFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HomeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast is valid only for a view inflated from home_fragment, whose layout id is passed
        // to ViewDataBinding.bind.
        return (HomeFragmentBinding)bind(component, view, R.layout.home_fragment);
    }
}
