package com.zenbevia.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a refresh header (always row 0, so item rows start at position 1) and a
 * load-more footer: when load-more is enabled, scrolling to the footer or tapping it calls
 * {@link IXListViewLoadMore#onLoadMore()} once until {@link #stopLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private TextView headerView;
    private LinearLayout footerLayout;
    private TextView footerView;
    private IXListViewLoadMore loadMoreListener;
    private boolean pullLoading;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headerView = newText(context, "正在刷新...");
        headerView.setVisibility(View.GONE);
        addHeaderView(headerView, null, false);

        footerLayout = new LinearLayout(context);
        footerView = newText(context, "查看更多");
        footerView.setOnClickListener(v -> startLoadMore());
        footerLayout.addView(footerView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        footerView.setVisibility(View.GONE);
        addFooterView(footerLayout, null, false);
        setOnScrollListener(this);
    }

    private static TextView newText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** The list does not show its refresh header when it first appears. */
    public void NotRefreshAtBegin() {
        headerView.setVisibility(View.GONE);
    }

    /** Turns load-more on; the listener is called when the footer is reached. */
    public void setPullLoadEnable(IXListViewLoadMore listener) {
        loadMoreListener = listener;
        pullLoading = false;
        footerView.setText("查看更多");
        footerView.setVisibility(View.VISIBLE);
    }

    /** Turns load-more off and hides the footer. */
    public void disablePullLoad() {
        loadMoreListener = null;
        pullLoading = false;
        footerView.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footerView.setText("查看更多");
        }
    }

    public void stopRefresh() {
        headerView.setVisibility(View.GONE);
    }

    private void startLoadMore() {
        if (loadMoreListener == null || pullLoading) {
            return;
        }
        pullLoading = true;
        footerView.setText("正在加载...");
        loadMoreListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a list taller than the screen loads by scrolling; a short one loads by tapping.
        if (visibleItemCount > 0 && visibleItemCount < totalItemCount
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
