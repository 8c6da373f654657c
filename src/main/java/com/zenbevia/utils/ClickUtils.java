package com.zenbevia.utils;

/** Guards against double taps. */
public class ClickUtils {

    private static long lastClickTime;

    /** True (and the tap is counted) when at least ms have passed since the last counted tap. */
    public static synchronized boolean isFastClick(int ms) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= ms) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
