/*
 * One lazily created shared instance holds a single listener, and share() calls that listener if
 * one is set.
 */
package com.zenbevia.work.problems;

/**
 * Tells the screen that started a share that the share went through.
 */
public class ShareInterfaceUtil {

    private static ShareInterfaceUtil instance;
    private ShareListener shareListener;

    public static synchronized ShareInterfaceUtil getInstance() {
        if (instance == null) {
            instance = new ShareInterfaceUtil();
        }
        return instance;
    }

    public void setShareListener(ShareListener shareListener) {
        // Replaces any earlier listener, so only the most recently set screen hears about a share;
        // passing null silences share().
        this.shareListener = shareListener;
    }

    public void share() {
        if (shareListener != null) {
            shareListener.onShared();
        }
    }

    public interface ShareListener {
        void onShared();
    }
}
