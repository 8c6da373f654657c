package com.zenbevia.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations for the web screens.
 */
public class AnimationHelper {

    /**
     * Fades the view's alpha from {@code from} to {@code to}; {@code onEnd} (may be null) runs when
     * the fade ends.
     */
    public static void alphaAnimation(View view, float from, float to, long duration, Runnable onEnd) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }
}
