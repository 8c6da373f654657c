/*
 * PagerAdapter over a fixed list of prebuilt RecyclerView pages, using each page view itself as
 * the page's key object.
 */
package com.zenbevia.acaide.main.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the home module grid: one RecyclerView per page.
 */
public class CagegoryViewPagerAdapter extends PagerAdapter {

    private final List<RecyclerView> mList;

    public CagegoryViewPagerAdapter(List<RecyclerView> mList) {
        this.mList = mList;
    }

    public List<RecyclerView> getmList() {
        return mList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView page = mList.get(position);
        // A view that still has a parent cannot be added to another one, so a page still attached
        // elsewhere is detached first.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
