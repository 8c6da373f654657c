/*
 * Moves the button with setX and setY while the finger drags it, using raw screen coordinates,
 * once the move passes the system touch slop. Until then events go to FloatingActionButton, so
 * taps, press states and clicks work as usual. The down event stores the offset between the view's
 * position and the finger, which each move adds back so the button keeps the point where it was
 * grabbed.
 */
package com.zenbevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Floating action button that the user can drag inside its parent; a short tap stays a click.
 */
public class DragFloatActionButton extends FloatingActionButton {
    private float downRawX, downRawY, dX, dY;
    private boolean dragging;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Example: a view at x=100 touched at raw x=130 gives dX=-30; moving the finger to
                // raw x=200 then places the view at 170.
                dX = getX() - downRawX;
                dY = getY() - downRawY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once dragging has started, every later move follows the finger, even back inside
                // the slop.
                if (dragging || Math.abs(event.getRawX() - downRawX) > slop
                        || Math.abs(event.getRawY() - downRawY) > slop) {
                    // On the first dragging move a copied event marked as cancel goes to the
                    // superclass, so the pressed state and the pending click are dropped; without
                    // it, lifting the finger could still fire a click.
                    if (!dragging) {
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    dragging = true;
                    View parent = (View) getParent();
                    float x = event.getRawX() + dX;
                    float y = event.getRawY() + dY;
                    if (parent instanceof ViewGroup) {
                        // Keeps the button inside the parent: x stays from 0 to parent width minus
                        // button width; if the button is wider, min goes negative and max turns it
                        // into 0.
                        x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                        y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                    }
                    setX(x);
                    setY(y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up that ends a drag is consumed so no click fires, and the flag is cleared
                // for the next gesture.
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
