/*
 * Declares the typed views of problem_preview_landscape_activity (back image, empty view, list,
 * count and send text) and the static entry points that build or attach a binding for it. Each
 * inflate overload ends in ViewDataBinding.inflateInternal with this layout id, and bind ends in
 * ViewDataBinding.bind. Fields are set once in the constructor, and mViewModel is written only by
 * the subclass's setViewModel.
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
import com.zenbevia.work.problemBook.viewmodel.PorblemPreviewLandscapeModel;

/**
 * View holder for the problem_preview_landscape_activity layout: the back button, the count, the send button, the chosen problems and the empty view.
 */
public abstract class ProblemPreviewLandscapeActivityBinding extends ViewDataBinding {
  /**
   * This layout has an imgBack image where the portrait layout has a top bar view; the remaining
   * field names match the portrait binding.
   */
  @NonNull
  public final android.widget.ImageView imgBack;

  @NonNull
  public final android.widget.LinearLayout layoutEmpty;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.TextView tvAnswer;

  @NonNull
  public final android.widget.TextView tvSend;

  /**
   * Null until the subclass's setViewModel stores a model; getViewModel returns it.
   */
  @Bindable
  protected PorblemPreviewLandscapeModel mViewModel;

  /**
   * The parameter order decides which slot fills each field, so the subclass passes its casts in
   * this order.
   */
  protected ProblemPreviewLandscapeActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView imgBack, android.widget.LinearLayout layoutEmpty, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView tvAnswer, android.widget.TextView tvSend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBack = imgBack;
    this.layoutEmpty = layoutEmpty;
    this.recyclerView = recyclerView;
    this.tvAnswer = tvAnswer;
    this.tvSend = tvSend;
  }

  public abstract void setViewModel(@Nullable PorblemPreviewLandscapeModel viewModel);

  @Nullable
  public PorblemPreviewLandscapeModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component from DataBindingUtil; with attachToRoot false, root only gives
   * layout parameters.
   */
  @NonNull
  public static ProblemPreviewLandscapeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component overload still fixes the layout id, so every inflate path binds the same layout.
   */
  @NonNull
  @Deprecated
  public static ProblemPreviewLandscapeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ProblemPreviewLandscapeActivityBinding>inflateInternal(inflater, R.layout.problem_preview_landscape_activity, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and unattached, so the caller adds the returned root.
   */
  @NonNull
  public static ProblemPreviewLandscapeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProblemPreviewLandscapeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProblemPreviewLandscapeActivityBinding>inflateInternal(inflater, R.layout.problem_preview_landscape_activity, null, false, component);
  }

  /**
   * Binds an already inflated view of this layout with the default component.
   */
  public static ProblemPreviewLandscapeActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProblemPreviewLandscapeActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects ViewDataBinding.bind to return this binding type for the landscape layout
    // id.
    return (ProblemPreviewLandscapeActivityBinding)bind(component, view, R.layout.problem_preview_landscape_activity);
  }
}
