package com.zenbevia.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewGroupUtils {

    /** Disables (disable=true) or enables every view inside the group, at any depth. */
    public static void disableSubControls(ViewGroup group, boolean disable) {
        if (group == null) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(!disable);
            if (child instanceof ViewGroup) disableSubControls((ViewGroup) child, disable);
        }
    }
}
