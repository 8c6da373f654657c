/*
 * Declares the typed view references of cancel_account_code_activity and the static entry points
 * that create or attach a binding for it. Every inflate variant ends in
 * ViewDataBinding.inflateInternal with this layout id, and bind ends in ViewDataBinding.bind. The
 * view fields are filled once by the constructor, while mViewModel is written only by the
 * subclass's setViewModel and read back by getViewModel.
 */
package com.zenbevia.gk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.gk.R;
import com.zenbevia.acaide.account.viewModel.CancelAccountCodeModel;

/**
 * View holder for the cancel_account_code_activity layout: the SMS code step of closing the account.
 */
public abstract class CancelAccountCodeActivityBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor, in the order of its parameters,
   * from the slots the subclass picked.
   */
  @NonNull
  public final android.widget.Button btnMsgCode;

  @NonNull
  public final android.widget.Button btnSubmit;

  @NonNull
  public final com.zenbevia.view.CommonTopView commontopview;

  @NonNull
  public final com.zenbevia.view.ClearableEditText edtMsgCode;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Set only through setViewModel in the subclass; it may be null until then.
   */
  @Bindable
  protected CancelAccountCodeModel mViewModel;

  protected CancelAccountCodeActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.Button btnMsgCode, android.widget.Button btnSubmit, com.zenbevia.view.CommonTopView commontopview, com.zenbevia.view.ClearableEditText edtMsgCode, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMsgCode = btnMsgCode;
    this.btnSubmit = btnSubmit;
    this.commontopview = commontopview;
    this.edtMsgCode = edtMsgCode;
    this.tvTitle = tvTitle;
  }

  public abstract void setViewModel(@Nullable CancelAccountCodeModel viewModel);

  @Nullable
  public CancelAccountCodeModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses DataBindingUtil's default component; with attachToRoot false, the given root only
   * supplies layout parameters.
   */
  @NonNull
  public static CancelAccountCodeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CancelAccountCodeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component overload keeps the layout id fixed, so every inflate path yields a binding for
    // the same layout.
    return ViewDataBinding.<CancelAccountCodeActivityBinding>inflateInternal(inflater, R.layout.cancel_account_code_activity, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so callers add the returned root view themselves.
   */
  @NonNull
  public static CancelAccountCodeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CancelAccountCodeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CancelAccountCodeActivityBinding>inflateInternal(inflater, R.layout.cancel_account_code_activity, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static CancelAccountCodeActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CancelAccountCodeActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects ViewDataBinding.bind to return this binding type for the
    // cancel_account_code_activity layout id.
    return (CancelAccountCodeActivityBinding)bind(component, view, R.layout.cancel_account_code_activity);
  }
}
