/*
 * Creates one equal-width TextView per title and wires each click to setCurrentItem on the pager.
 * A page-change listener makes the highlight follow the pager however the page changes. select
 * restyles every title, giving the current one a highlight colour and fake bold. initData may be
 * called again: it rebuilds the titles and removes its listener from the previously bound pager.
 */
package com.zenbevia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of page titles over a ViewPager: tapping a title shows its page, and the current page's
 * title is highlighted.
 */
public class ViewPagerTitle extends LinearLayout {
    /**
     * Starts empty, so select before initData loops zero times.
     */
    private TextView[] titleViews = new TextView[0];
    /**
     * Kept so a later initData can unregister the old listener from this pager.
     */
    private ViewPager boundPager;
    private ViewPager.OnPageChangeListener pageListener;

    public ViewPagerTitle(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ViewPagerTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void initData(String[] titles, ViewPager viewPager, int defaultIndex) {
        removeAllViews();
        titleViews = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            final int index = i;
            tv.setOnClickListener(v -> viewPager.setCurrentItem(index));
            // Width 0 with weight 1 splits the row evenly; three titles each take a third.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            titleViews[i] = tv;
        }
        // Without this, the old pager would keep calling select against the new titles.
        if (boundPager != null && pageListener != null) {
            boundPager.removeOnPageChangeListener(pageListener);
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        };
        viewPager.addOnPageChangeListener(pageListener);
        boundPager = viewPager;
        viewPager.setCurrentItem(defaultIndex);
        // select is called directly because setCurrentItem on the page that is already current may
        // not fire onPageSelected.
        select(defaultIndex);
    }

    private void select(int position) {
        // A position outside the range of titles leaves every title unhighlighted.
        for (int i = 0; i < titleViews.length; i++) {
            boolean current = i == position;
            titleViews[i].setTextColor(current ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
            titleViews[i].getPaint().setFakeBoldText(current);
            // setFakeBoldText changes the paint directly, so a redraw has to be requested here.
            titleViews[i].invalidate();
        }
    }
}
