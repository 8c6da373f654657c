/*
 * Gives typed access to the views of the cancel_account_activity layout and to a
 * CancelAccountModel variable, and offers static factories that inflate or bind that layout. Each
 * factory without a component argument passes DataBindingUtil.getDefaultComponent() to its
 * deprecated twin, and that twin does the real work through ViewDataBinding. A subclass supplies
 * every view reference through the protected constructor and implements setViewModel.
 */
package com.zenbevia.gk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.acaide.account.viewModel.CancelAccountModel;
import com.zenbevia.gk.R;
import com.zenbevia.view.ClearableEditText;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.view.MeasureListView;

/**
 * Abstract so that the model setter can live in a subclass that owns the rebind state. Every view
 * field is final and assigned exactly once, in the constructor.
 */
public abstract class CancelAccountActivityBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSubmit;
    @NonNull
    public final CheckBox cbAccount;
    @NonNull
    public final CheckBox cbHosCheckbox;
    @NonNull
    public final CommonTopView commontopview;
    @NonNull
    public final ClearableEditText etReson;
    @NonNull
    public final ImageView image;
    @NonNull
    public final MeasureListView listview;
    @NonNull
    public final LinearLayout llConceal;
    @NonNull
    public final LinearLayout llContent;
    @NonNull
    public final LinearLayout llHospital;
    @NonNull
    public final TextView tvAccount;
    @NonNull
    public final TextView tvConceal;
    @NonNull
    public final TextView tvExitTitle;
    /**
     * Protected so the subclass setter can write it. It stays null until a model is set, and
     * getViewModel returns it unchanged.
     */
    @Bindable
    protected CancelAccountModel mViewModel;

    /**
     * Each view argument is stored unchanged in the field of the same name, in declaration order.
     * _localFieldCount is forwarded to ViewDataBinding as is.
     */
    protected CancelAccountActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnSubmit, CheckBox cbAccount, CheckBox cbHosCheckbox, CommonTopView commontopview,
        ClearableEditText etReson, ImageView image, MeasureListView listview,
        LinearLayout llConceal, LinearLayout llContent, LinearLayout llHospital, TextView tvAccount,
        TextView tvConceal, TextView tvExitTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.cbAccount = cbAccount;
        this.cbHosCheckbox = cbHosCheckbox;
        this.commontopview = commontopview;
        this.etReson = etReson;
        this.image = image;
        this.listview = listview;
        this.llConceal = llConceal;
        this.llContent = llContent;
        this.llHospital = llHospital;
        this.tvAccount = tvAccount;
        this.tvConceal = tvConceal;
        this.tvExitTitle = tvExitTitle;
    }

    public abstract void setViewModel(@Nullable CancelAccountModel viewModel);

    @Nullable
    public CancelAccountModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static CancelAccountActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CancelAccountActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The explicit type argument makes inflateInternal return this binding type for
        // R.layout.cancel_account_activity. When attachToRoot is false, root only supplies layout
        // parameters and the inflated view is not added to it.
        return ViewDataBinding.<CancelAccountActivityBinding>inflateInternal(inflater, R.layout.cancel_account_activity, root, attachToRoot, component);
    }

    @NonNull
    public static CancelAccountActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CancelAccountActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false returns a detached root view that has no parent
        // layout parameters.
        return ViewDataBinding.<CancelAccountActivityBinding>inflateInternal(inflater, R.layout.cancel_account_activity, null, false, component);
    }

    public static CancelAccountActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CancelAccountActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // Passes this layout's id to ViewDataBinding.bind, and the cast relies on the view having
        // been inflated from cancel_account_activity.
        return (CancelAccountActivityBinding)bind(component, view, R.layout.cancel_account_activity);
    }
}
