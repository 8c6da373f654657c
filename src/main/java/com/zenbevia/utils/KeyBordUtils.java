package com.zenbevia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Soft keyboard helpers. */
public class KeyBordUtils {

    /**
     * For Activity.dispatchTouchEvent: a touch that starts outside the given edit fields (editIds)
     * and outside the other views (keepViews, e.g. a "send code" button) hides the keyboard.
     * Returns the dispatch result it was given.
     */
    public static boolean onViewDispatch(Activity activity, MotionEvent ev, boolean dispatched, View[] keepViews, int[] editIds) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN) return dispatched;
        int x = (int) ev.getRawX(), y = (int) ev.getRawY();
        if (keepViews != null) {
            for (View v : keepViews) {
                if (isInside(v, x, y)) return dispatched;
            }
        }
        if (editIds != null) {
            for (int id : editIds) {
                if (isInside(activity.findViewById(id), x, y)) return dispatched;
            }
        }
        closeVirtualKeyboard(activity);
        return dispatched;
    }

    private static boolean isInside(View v, int x, int y) {
        if (v == null || v.getVisibility() != View.VISIBLE) return false;
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        Rect r = new Rect(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
        return r.contains(x, y);
    }

    public static void closeVirtualKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
