/*
 * Cycles frames on an ImageView by posting nextFrame to it with a delay, one step per duration ms.
 * The constructor shows frame 0 and schedules the first step; each step after that schedules the
 * next until a non-looping run passes the last frame. The listener is told of start, each wrap and
 * the end. An empty or null frame array shows nothing and schedules nothing.
 */
package com.zenbevia.acaide.main.fragment;

import android.widget.ImageView;

/**
 * Plays a list of drawables on an ImageView, one frame every duration ms, once or in a loop.
 * It starts as soon as it is created.
 */
public class FrameAnimation {

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }

    private final ImageView imageView;
    private final int[] frames;
    private final int duration;
    private final boolean loop;
    private AnimationListener animationListener;
    private int index;
    /**
     * Set only at the end of a non-looping run; after that nextFrame returns at once.
     */
    private boolean stopped;
    private boolean started;

    public FrameAnimation(ImageView imageView, int[] frames, int duration, boolean loop) {
        this.imageView = imageView;
        this.frames = frames;
        this.duration = duration;
        this.loop = loop;
        // With no frames nothing is posted, so no listener callback ever fires.
        if (frames != null && frames.length > 0) {
            imageView.setImageResource(frames[0]);
            imageView.postDelayed(this::nextFrame, duration);
        }
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    private void nextFrame() {
        if (stopped) {
            return;
        }
        // The start is reported on the first step, after one duration, so a listener set right
        // after construction still receives it.
        if (!started) {
            started = true;
            if (animationListener != null) {
                animationListener.onAnimationStart();
            }
        }
        index++;
        // With three frames the indices go 0, 1, 2, then 3 either wraps to 0 with
        // onAnimationRepeat or, without looping, ends the run with frame 2 still shown.
        if (index >= frames.length) {
            if (!loop) {
                stopped = true;
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
                return;
            }
            index = 0;
            if (animationListener != null) {
                animationListener.onAnimationRepeat();
            }
        }
        imageView.setImageResource(frames[index]);
        imageView.postDelayed(this::nextFrame, duration);
    }
}
