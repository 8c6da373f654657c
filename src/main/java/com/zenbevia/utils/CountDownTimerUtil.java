/*
 * A main-thread countdown that reposts one Runnable. The Runnable calls onTick with the time left
 * and then onFinish. start() fixes the end time and cancel() stops the chain.
 */
package com.zenbevia.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown like android.os.CountDownTimer whose length and tick interval can be changed
 * (they apply from the next start()). Callbacks run on the main thread.
 */
public abstract class CountDownTimerUtil {

    private long millisInFuture;
    private long countdownInterval;
    /**
     * Measured on elapsedRealtime, so wall-clock changes do not shift the end.
     */
    private long stopTimeInFuture;
    private boolean cancelled;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The flag also stops a tick that is already running when cancel is called.
            if (cancelled) return;
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            onTick(left);
            // The last delay is cut to the time left. With 2500 ms and a 1000 ms interval, ticks
            // fall at 2500, 1500 and 500, and the finish follows 500 ms later.
            handler.postDelayed(this, Math.min(left, countdownInterval));
        }
    };

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    /**
     * The tick reads this field on each repost, so a change also affects a running countdown from
     * its next tick.
     */
    public void setCountdownInterval(long countdownInterval) {
        this.countdownInterval = countdownInterval;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public final synchronized CountDownTimerUtil start() {
        cancelled = false;
        // Removing any pending tick keeps a restart from running two chains.
        handler.removeCallbacks(tick);
        // A length of zero or less finishes at once with no ticks.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
