package com.zenbevia.work.handwash.dialog;

import android.content.Context;

import com.zenbevia.acaide.main.fragment.BubbleUserPopupWindow;

/**
 * The tip bubble popup of the hand-hygiene and problem screens; it is the same bubble popup as
 * BubbleUserPopupWindow (setBubbleView, then show beside an anchor).
 */
public class BubblePopupWindow extends BubbleUserPopupWindow {
    public BubblePopupWindow(Context context) {
        super(context);
    }
}
