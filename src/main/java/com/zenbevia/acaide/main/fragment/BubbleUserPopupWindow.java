/*
 * Shows a caller-supplied view inside a BubbleUserLayout as a transparent, full-width popup placed
 * beside an anchor view. Call setBubbleView first, because show() sets the bubble's leg on that
 * layout. Each show() call maps the requested side to the opposite leg orientation, reads the
 * anchor's screen position, and places the popup using the content's natural size from the
 * measuring helpers. Calling show() while the popup is visible dismisses it instead, so repeated
 * calls toggle it.
 */
package com.zenbevia.acaide.main.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenbevia.acaide.main.fragment.BubbleUserLayout.BubbleLegOrientation;

public class BubbleUserPopupWindow extends PopupWindow {

    private Context context;
    private BubbleUserLayout bubbleView;


    /**
     * Keeps the context so setBubbleView can later build the bubble layout with it.
     */
    public BubbleUserPopupWindow(Context context) {
        this.context = context;

        // The popup starts full width and as tall as its content; setParam can replace both sizes
        // later.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take input focus, and outside touches are not delivered to it.
        setFocusable(true);
        setOutsideTouchable(false);
        // With clipping off, negative or off-screen coordinates from show() are kept rather than
        // pulled back inside the screen.
        setClippingEnabled(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);//Transparent background for the pop-up window
        this.setBackgroundDrawable(dw);

    }

    /**
     * Wraps the given view in a new BubbleUserLayout each time, so a second call replaces the
     * whole popup content.
     */
    public void setBubbleView(View view) {

        bubbleView = new BubbleUserLayout(context);
        bubbleView.setBackgroundColor(Color.TRANSPARENT);//Transparent background so only the bubble is drawn
        bubbleView.addView(view);
        setContentView(bubbleView);
    }


    /**
     * Sets explicit window width and height, overriding the full-width and wrap-content defaults
     * from the constructor.
     */
    public void setParam(int ww, int wh) {
        setWidth(ww);
        setHeight(wh);

    }

    /**
     * Shows the popup above the anchor, with the bubble leg offset at half the content's measured
     * width.
     */
    public void show(View anchor) {
        show(anchor, Gravity.TOP, getMeasuredWidth() / 2);
    }

    public void show(View anchor, int gravity) {
        show(anchor, gravity, getMeasuredWidth() / 2);
    }

    /**
     * The offset is passed to the bubble layout as the position of the leg.
     */
    public void show(View anchor, int gravity, float offset) {

        BubbleLegOrientation orientation = BubbleLegOrientation.LEFT;
        // Acts as a toggle: a call while the popup is visible only closes it.
        if (isShowing()) {
            dismiss();
            return;
        }
        // The leg points back toward the anchor, so it sits on the side opposite the gravity; for
        // example, TOP puts the leg at the bottom. Any other gravity keeps LEFT and matches no
        // case below, so nothing is shown.
        switch (gravity) {
            case Gravity.LEFT:
                orientation = BubbleLegOrientation.RIGHT;
                break;
            case Gravity.RIGHT:
                orientation = BubbleLegOrientation.LEFT;
                break;
            case Gravity.TOP:
                orientation = BubbleLegOrientation.BOTTOM;
                break;
            case Gravity.BOTTOM:
                orientation = BubbleLegOrientation.TOP;
                break;
        }
        bubbleView.setBubbleParams(orientation, offset);
        int[] anchorLocation = new int[2];
        // Screen coordinates are used because showAtLocation with gravity 0 treats x and y as
        // absolute positions.
        anchor.getLocationOnScreen(anchorLocation);
        switch (gravity) {
            case Gravity.LEFT:
                // With content 300 px wide and the anchor at x=500, the popup's left edge is 200,
                // so its right side meets the anchor.
                showAtLocation(anchor, 0, anchorLocation[0] - getMeasuredWidth(),
                        anchorLocation[1] - anchor.getHeight() / 2);
                break;
            case Gravity.RIGHT:
                showAtLocation(anchor, 0, anchorLocation[0] + anchor.getWidth(),
                        anchorLocation[1] - anchor.getHeight() / 2);
                break;
            case Gravity.BOTTOM:
                // BOTTOM places the popup with the window's own drop-down positioning under the
                // anchor, not with computed coordinates.
                showAsDropDown(anchor);
                break;
            case Gravity.TOP:
                // With content 120 px tall and the anchor at y=800, the popup starts at y=680 and
                // ends at the anchor's top edge.
                showAtLocation(anchor, 0, anchorLocation[0],
                        anchorLocation[1] - getMeasureHeight());
                break;
        }
    }

    /**
     * Measures the content view and returns its height
     *
     * @return measured height of the content view
     */
    public int getMeasureHeight() {
        getContentView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredHeight();
    }


    /**
     * Measures with UNSPECIFIED in both directions, so the width is the content's natural width
     * and not the window width.
     */
    public int getMeasuredWidth() {
        this.getContentView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return this.getContentView().getMeasuredWidth();
    }

}
