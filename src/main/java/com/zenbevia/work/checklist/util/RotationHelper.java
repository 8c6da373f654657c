package com.zenbevia.work.checklist.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.SheetDetailActivity;

/**
 * Flips a checklist page around its Y axis. The first half turns the page away and then opens
 * the other form of the sheet (type 1: simple → detailed, type 4: detailed → simple); the last
 * half turns the newly opened page back in.
 */
public class RotationHelper {
    private static final long DURATION = 300;

    private final Activity activity;
    private final int type;

    public RotationHelper(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void applyFirstRotation(View layout, float start, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "rotationY", start, end);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (activity.isFinishing()) return;
                if (type == 1 && activity instanceof CheckListSimpleActivity) {
                    ((CheckListSimpleActivity) activity).jumpToSecond();
                } else if (type == 4 && activity instanceof SheetDetailActivity) {
                    ((SheetDetailActivity) activity).jumpToFirst();
                }
            }
        });
        animator.start();
    }

    public void applyLastRotation(View layout, float start, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "rotationY", start, end);
        animator.setDuration(DURATION);
        animator.start();
    }
}
