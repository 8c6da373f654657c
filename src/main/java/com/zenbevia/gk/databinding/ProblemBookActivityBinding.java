/*
 * Holds typed references to the views of the problem_book_activity layout and the PorblemBookModel
 * view model for one screen. The static inflate and bind methods are the entry points: they hand
 * the layout id to the data binding library, which builds the concrete subclass and passes each
 * view into the protected constructor. Callers then reach the header counters, the pie chart, the
 * tab bar, both lists and the bottom action bar through the public final fields. The view model is
 * stored through the abstract setViewModel and read back with getViewModel.
 */
package com.zenbevia.gk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.gk.R;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.problemBook.viewmodel.PorblemBookModel;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public abstract class ProblemBookActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CheckBox cbAll;

  @NonNull
  public final CommonTopView commontopview;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivGuide;

  /**
   * Typed only as View, so callers can change its visibility but must cast it to use anything more
   * specific.
   */
  @NonNull
  public final View layoutEmpty;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llDepart;

  @NonNull
  public final LinearLayout llLeft;

  @NonNull
  public final LinearLayout llLook;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final LinearLayout llTitle;

  /**
   * The chart view from the MPAndroidChart library, declared under the layout id pie_chat.
   */
  @NonNull
  public final PieChart pieChat;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final TextView tvAllNum;

  @NonNull
  public final TextView tvAnswer;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvFinishName;

  @NonNull
  public final TextView tvFinishNum;

  @NonNull
  public final TextView tvImproveName;

  @NonNull
  public final TextView tvImproveNum;

  @NonNull
  public final TextView tvImprovingName;

  @NonNull
  public final TextView tvImprovingNum;

  @NonNull
  public final TextView tvLandscape;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNotUploadName;

  @NonNull
  public final TextView tvNotUploadNum;

  @NonNull
  public final TextView tvScreen;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final TextView tvSendGj;

  @NonNull
  public final TextView tvTimeStr;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWardName;

  @NonNull
  public final TextView tvWardNum;

  /**
   * The pull-to-refresh list from the XRecyclerView library, kept apart from the plain
   * recyclerList field.
   */
  @NonNull
  public final XRecyclerView xRecyclerview;

  @Bindable
  protected PorblemBookModel mViewModel;

  /**
   * Parameters arrive in the same order as the fields, so the subclass must cast each slot of its
   * view array to the matching position. _localFieldCount is passed straight to ViewDataBinding,
   * which sizes its observable-field tracking with it.
   */
  protected ProblemBookActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, CheckBox cbAll, CommonTopView commontopview, ImageView imageView,
      ImageView ivGuide, View layoutEmpty, LinearLayout llBottom, LinearLayout llDepart,
      LinearLayout llLeft, LinearLayout llLook, LinearLayout llTime, LinearLayout llTitle,
      PieChart pieChat, RecyclerView recyclerList, TabLayout tablayout, TextView tvAllNum,
      TextView tvAnswer, TextView tvCancel, TextView tvFinishName, TextView tvFinishNum,
      TextView tvImproveName, TextView tvImproveNum, TextView tvImprovingName,
      TextView tvImprovingNum, TextView tvLandscape, TextView tvName, TextView tvNotUploadName,
      TextView tvNotUploadNum, TextView tvScreen, TextView tvSend, TextView tvSendGj,
      TextView tvTimeStr, TextView tvTitle, TextView tvWardName, TextView tvWardNum,
      XRecyclerView xRecyclerview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.cbAll = cbAll;
    this.commontopview = commontopview;
    this.imageView = imageView;
    this.ivGuide = ivGuide;
    this.layoutEmpty = layoutEmpty;
    this.llBottom = llBottom;
    this.llDepart = llDepart;
    this.llLeft = llLeft;
    this.llLook = llLook;
    this.llTime = llTime;
    this.llTitle = llTitle;
    this.pieChat = pieChat;
    this.recyclerList = recyclerList;
    this.tablayout = tablayout;
    this.tvAllNum = tvAllNum;
    this.tvAnswer = tvAnswer;
    this.tvCancel = tvCancel;
    this.tvFinishName = tvFinishName;
    this.tvFinishNum = tvFinishNum;
    this.tvImproveName = tvImproveName;
    this.tvImproveNum = tvImproveNum;
    this.tvImprovingName = tvImprovingName;
    this.tvImprovingNum = tvImprovingNum;
    this.tvLandscape = tvLandscape;
    this.tvName = tvName;
    this.tvNotUploadName = tvNotUploadName;
    this.tvNotUploadNum = tvNotUploadNum;
    this.tvScreen = tvScreen;
    this.tvSend = tvSend;
    this.tvSendGj = tvSendGj;
    this.tvTimeStr = tvTimeStr;
    this.tvTitle = tvTitle;
    this.tvWardName = tvWardName;
    this.tvWardNum = tvWardNum;
    this.xRecyclerview = xRecyclerview;
  }

  /**
   * Declared abstract so the concrete subclass decides how storing the model interacts with its
   * dirty flags.
   */
  public abstract void setViewModel(@Nullable PorblemBookModel viewModel);

  /**
   * Returns null until setViewModel has been called, and after it has been called with null.
   */
  @Nullable
  public PorblemBookModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ProblemBookActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the library's default binding component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProblemBookActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.problem_book_activity. If attachToRoot is false, root only
    // supplies layout parameters, and the caller adds getRoot() to a parent itself.
    return ViewDataBinding.<ProblemBookActivityBinding>inflateInternal(inflater, R.layout.problem_book_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ProblemBookActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component, which leads to inflation with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProblemBookActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the returned tree has no layout parameters
    // from any container.
    return ViewDataBinding.<ProblemBookActivityBinding>inflateInternal(inflater, R.layout.problem_book_activity, null, false, component);
  }

  public static ProblemBookActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProblemBookActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The library matches the view against R.layout.problem_book_activity and returns the existing
    // or new binding, which is cast to this type.
    return (ProblemBookActivityBinding)bind(component, view, R.layout.problem_book_activity);
  }
}
