/*
 * Gives a fragment typed access to the the_courn_fragment layout: one XRecyclerView and a
 * TheCourtModel slot. Callers get an instance either by inflating the layout through the static
 * inflate overloads or by wrapping views already inflated from it through bind. A concrete
 * subclass assigns the list and implements setViewModel. The shorter overloads supply
 * DataBindingUtil's default component and delegate to the deprecated ones.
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
import com.zenbevia.acaide.main.fragment.model.TheCourtModel;

/**
 * View holder for the the_courn_fragment layout: the hospital's own tools list.
 */
public abstract class TheCournFragmentBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor, so it keeps pointing at the same list for the binding's
   * lifetime.
   */
  @NonNull
  public final com.jcodecraeer.xrecyclerview.XRecyclerView recyclerList;

  /**
   * Holds the last model passed to setViewModel and is null before that.
   */
  @Bindable
  protected TheCourtModel mViewModel;

  protected TheCournFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.jcodecraeer.xrecyclerview.XRecyclerView recyclerList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerList = recyclerList;
  }

  public abstract void setViewModel(@Nullable TheCourtModel viewModel);

  @Nullable
  public TheCourtModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static TheCournFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent always supplies layout parameters; it also receives the new view only if
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TheCournFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TheCournFragmentBinding>inflateInternal(inflater, R.layout.the_courn_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TheCournFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root comes back detached and the caller must attach it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TheCournFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TheCournFragmentBinding>inflateInternal(inflater, R.layout.the_courn_fragment, null, false, component);
  }

  public static TheCournFragmentBinding bind(@NonNull View view) {
    // Pass the root view of the_courn_fragment, since the lookup uses that layout id; the result
    // is cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TheCournFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (TheCournFragmentBinding)bind(component, view, R.layout.the_courn_fragment);
  }
}
