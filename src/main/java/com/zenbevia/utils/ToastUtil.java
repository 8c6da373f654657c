/*
 * Shows a toast with the application context. It skips empty text and a missing context. It runs
 * the toast at once when already on the main looper, and otherwise posts it through one shared
 * main-thread handler.
 */
package com.zenbevia.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zenbevia.gk.MyAppliaction;

/** Toasts on the application context, shown on the main thread whatever thread calls. */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showMessage(String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final String msg, final int duration) {
        if (AbStrUtil.isEmpty(msg) || MyAppliaction.getContext() == null) return;
        Runnable r = () -> Toast.makeText(MyAppliaction.getContext(), msg, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }
}
