/*
 * Declares the typed views of problem_preview_activity (top bar, list, empty view, count and send
 * text) and the static entry points that create or attach a binding for it. The inflate overloads
 * end in ViewDataBinding.inflateInternal with this layout id, and bind ends in
 * ViewDataBinding.bind, both yielding the concrete subclass. The view fields are fixed at
 * construction; mViewModel is written only by the subclass's setViewModel.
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
import com.zenbevia.work.problemBook.viewmodel.PorblemPreviewModel;

/**
 * View holder for the problem_preview_activity layout: the chosen problems, the empty view, the count and the send button.
 */
public abstract class ProblemPreviewActivityBinding extends ViewDataBinding {
  /**
   * Each view field is final and taken in constructor-parameter order from the slots the subclass
   * selects.
   */
  @NonNull
  public final com.zenbevia.view.CommonTopView commontopview;

  @NonNull
  public final android.widget.LinearLayout layoutEmpty;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.TextView tvAnswer;

  @NonNull
  public final android.widget.TextView tvSend;

  /**
   * Stays null until setViewModel runs in the subclass; getViewModel returns it unchanged.
   */
  @Bindable
  protected PorblemPreviewModel mViewModel;

  /**
   * The parameter order fixes which slot feeds each field, so the subclass's casts must follow
   * this order.
   */
  protected ProblemPreviewActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.zenbevia.view.CommonTopView commontopview, android.widget.LinearLayout layoutEmpty, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView tvAnswer, android.widget.TextView tvSend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commontopview = commontopview;
    this.layoutEmpty = layoutEmpty;
    this.recyclerView = recyclerView;
    this.tvAnswer = tvAnswer;
    this.tvSend = tvSend;
  }

  public abstract void setViewModel(@Nullable PorblemPreviewModel viewModel);

  @Nullable
  public PorblemPreviewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses DataBindingUtil's default component; with attachToRoot false, root only provides layout
   * parameters.
   */
  @NonNull
  public static ProblemPreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProblemPreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ProblemPreviewActivityBinding>inflateInternal(inflater, R.layout.problem_preview_activity, root, attachToRoot, component);
  }

  /**
   * Returns an unattached root with no parent, which the caller places itself.
   */
  @NonNull
  public static ProblemPreviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProblemPreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProblemPreviewActivityBinding>inflateInternal(inflater, R.layout.problem_preview_activity, null, false, component);
  }

  /**
   * Binds an already inflated problem_preview_activity view with the default component.
   */
  public static ProblemPreviewActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProblemPreviewActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects ViewDataBinding.bind to produce this type for the layout id.
    return (ProblemPreviewActivityBinding)bind(component, view, R.layout.problem_preview_activity);
  }
}
