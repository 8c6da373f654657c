// Stand-in for NewbieGuide's GuidePage: one page of a guide, a layout shown over the screen.
package com.app.hubert.guide.model;

import android.view.animation.Animation;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

/**
 * Holds one page's fluent settings, which Controller reads. By default any click moves on, and a
 * zero colour gives Controller's default dim. Unlike the library's page, it has no highlight
 * areas, and the exit animation can be set but has no getter.
 */
public class GuidePage {
    private int layoutResId;
    private int[] clickToNextIds = new int[0];
    private boolean everywhereCancelable = true;
    private int backgroundColor;
    private OnLayoutInflatedListener onLayoutInflatedListener;
    private Animation enterAnimation;
    private Animation exitAnimation;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /** layoutResId is the page's layout; a click on one of ids moves on to the next page. */
    public GuidePage setLayoutRes(int layoutResId, int... ids) {
        this.layoutResId = layoutResId;
        this.clickToNextIds = ids;
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    public GuidePage setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.onLayoutInflatedListener = listener;
        return this;
    }

    public GuidePage setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    public GuidePage setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
        return this;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int[] getClickToNextIds() {
        return clickToNextIds;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }

    public Animation getEnterAnimation() {
        return enterAnimation;
    }
}
