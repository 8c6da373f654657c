// Stand-in for NewbieGuide's Controller: show() puts the guide's pages, one after another, over the
// activity's decor view, once per label (labels shown are kept in SharedPreferences "NewbieGuide").
// A click on a page's "next" ids, or anywhere when the page is everywhere-cancelable, moves on;
// after the last page, or on remove(), the guide goes away. Exit animations are not played.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

/**
 * Keeps the page on screen in current and its position in index, which is -1 while nothing is
 * shown. show() records the label as shown before the first page appears, so a guide removed at
 * once is still not shown again for that label. Unlike the library's controller, it offers no
 * public page jump or label reset.
 */
public class Controller {
    private final Builder builder;
    private final SharedPreferences prefs;
    private FrameLayout current;
    private int index = -1;

    Controller(Builder builder) {
        this.builder = builder;
        this.prefs = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    }

    public void show() {
        if (current != null || builder.pages.isEmpty()) return;
        if (prefs.getInt(builder.label, 0) >= 1) return;
        prefs.edit().putInt(builder.label, prefs.getInt(builder.label, 0) + 1).apply();
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onShowed(this);
        showPage(0);
    }

    private void showPage(int page) {
        Activity activity = builder.activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (current != null) decor.removeView(current);
        index = page;
        GuidePage guidePage = builder.pages.get(page);
        FrameLayout layer = new FrameLayout(activity);
        layer.setClickable(true);
        layer.setBackgroundColor(guidePage.getBackgroundColor() != 0 ? guidePage.getBackgroundColor() : 0xB2000000);
        View content = LayoutInflater.from(activity).inflate(guidePage.getLayoutResId(), layer, false);
        layer.addView(content);
        for (int id : guidePage.getClickToNextIds()) {
            View v = content.findViewById(id);
            if (v != null) v.setOnClickListener(x -> next());
        }
        if (guidePage.isEverywhereCancelable()) layer.setOnClickListener(x -> next());
        current = layer;
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (guidePage.getEnterAnimation() != null) layer.startAnimation(guidePage.getEnterAnimation());
        if (guidePage.getOnLayoutInflatedListener() != null) {
            guidePage.getOnLayoutInflatedListener().onLayoutInflated(content, this);
        }
        if (builder.onPageChangedListener != null) builder.onPageChangedListener.onPageChanged(page);
    }

    private void next() {
        if (current == null) return;
        if (index < builder.pages.size() - 1) showPage(index + 1);
        else remove();
    }

    public void remove() {
        if (current == null) return;
        ViewGroup parent = (ViewGroup) current.getParent();
        if (parent != null) parent.removeView(current);
        current = null;
        index = -1;
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onRemoved(this);
    }
}
