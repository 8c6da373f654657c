/*
 * Forwards content-change notifications to a listener, calling it only on alternate changes.
 */
package com.zenbevia.utils;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

/**
 * Observer for screenshots
 */
public class ScreenshotObserver extends ContentObserver {
    private OnScreenshotTakenListener listener;
    /**
     * Toggles between 0 and 1. A change arriving at 0 notifies the listener, and the next one
     * resets it.
     */
    int count = 0;


    public ScreenshotObserver(Handler handler, OnScreenshotTakenListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.d("ScreenshotObserver","ScreenshotObserver111111111"+selfChange);

        Log.d("ScreenshotObserver","检测到内容变化");
        // notify only on every other change
        if (listener!=null&&count==0){
            listener.onScreenshot();
            count=count+1;
        } else {
            count=0;
        }
    }


    /**
     * Callback when a screenshot is detected.
     */
    public interface OnScreenshotTakenListener {
        void onScreenshot();
    }
}
