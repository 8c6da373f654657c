package com.zenbevia.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its activity weakly; callers check mactivity.get() before
 * touching the screen.
 */
public class MyHandler extends Handler {
    public WeakReference<Activity> mactivity;

    public MyHandler(Activity activity) {
        super(Looper.getMainLooper());
        mactivity = new WeakReference<>(activity);
    }
}
