/*
 * Hosts two children side by side and scrolls its own content horizontally to slide the menu into
 * view. A touch first passes through onInterceptTouchEvent, which takes the gesture once a mostly
 * horizontal move passes the touch slop. onTouchEvent then follows the finger, clamped to zero
 * through the menu width, and on release snaps the row open or closed. open and close start a
 * Scroller that computeScroll steps each frame.
 */
package com.zenbevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row that slides left to reveal a menu. The first child is the content (full width), the
 * second the menu laid out to its right. A drag past half the menu width opens it.
 */
public class SwipeLayout extends ViewGroup {

    /**
     * Fired by open and close only when the open flag actually flips, not on every snap.
     */
    public interface OnSwipeStateChangedListener {
        void onOpen(SwipeLayout swipeLayout);

        void onClose(SwipeLayout swipeLayout);
    }

    private final Scroller scroller;
    /**
     * Minimum horizontal travel in pixels before a move counts as a drag.
     */
    private final int touchSlop;
    private OnSwipeStateChangedListener listener;
    /**
     * downX and downY mark where the gesture began, for the slop test. lastX is the previous
     * move's x, used for per-move deltas.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    /**
     * The logical state last requested through open or close. It drives the callbacks and is not
     * updated while a drag is in progress.
     */
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeStateChangedListener(OnSwipeStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 0 when there is no menu, which clamps every drag to 0 so the row cannot move. It
     * relies on measured width, so it is only valid after a measure pass.
     */
    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            LayoutParams lp = menu.getLayoutParams();
            // A positive lp.width is used exactly. MATCH_PARENT and WRAP_CONTENT (negative values)
            // or 0 fall back to AT_MOST the row width. Example: 240 gives exactly 240, and
            // wrap_content gives at most the row width.
            int menuWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            // The menu is forced to the content's height so the two line up in the row.
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            content.layout(0, 0, width, content.getMeasuredHeight());
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // Places the menu just past the right edge, off screen at scrollX 0. Example: with a
            // width of 1080 and a menu of 240, the menu spans 1080 to 1320, and at scrollX 240 it
            // shows on screen at 840 to 1080.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each down resets the gesture state. lastX is seeded here so the first move's
                // delta is measured from the touch point.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a move that is mostly horizontal and beyond the slop is taken over. Example
                // with a slop of 8: dx 20 and dy 5 is intercepted, but dx 20 and dy 30 is not, so
                // taps and vertical scrolls still reach the children or the parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // Keeps a scrolling parent from taking the gesture back in the middle of a
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        // A down is never intercepted, so children still receive it and can handle clicks.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This runs only when no child consumed the down. Returning true keeps the rest of
                // the gesture coming here.
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // dx is positive when the finger moves left, which raises scrollX and slides the
                // menu in.
                float dx = lastX - ev.getX();
                lastX = ev.getX();
                // Starts a drag here too, for gestures that reach onTouchEvent without having been
                // intercepted.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Example: with a menu of 240, scrollX 230 and dx 25, the sum 255 is clamped
                    // to 240.
                    int x = (int) Math.max(0, Math.min(menuWidth(), getScrollX() + dx));
                    scrollTo(x, 0);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The comparison is strict. Example: with a menu of 240, a release at 121
                    // opens the menu, while a release at 120 closes it.
                    if (getScrollX() > menuWidth() / 2) {
                        open(true);
                    } else {
                        close(true);
                    }
                    // Consuming the up after a drag keeps super from treating it as a click.
                    return true;
                }
                break;
            default:
                break;
        }
        // Anything that is not a drag falls through to the default handling, such as clicks on the
        // row itself.
        return super.onTouchEvent(ev);
    }

    public void open(boolean animate) {
        // The scroll always runs, so a partial drag snaps fully open even when the row is already
        // open. Only the callback depends on a change of state.
        smoothTo(menuWidth(), animate);
        if (!open) {
            open = true;
            if (listener != null) {
                listener.onOpen(this);
            }
        }
    }

    public void close(boolean animate) {
        smoothTo(0, animate);
        if (open) {
            open = false;
            if (listener != null) {
                listener.onClose(this);
            }
        }
    }

    private void smoothTo(int x, boolean animate) {
        if (animate) {
            // Animates over 200 ms from the current scrollX to the target. The invalidate leads to
            // computeScroll on the next frames.
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
            postInvalidateOnAnimation();
        } else {
            // Stops any running animation so it cannot pull the row back after the jump.
            scroller.abortAnimation();
            scrollTo(x, 0);
        }
    }

    @Override
    public void computeScroll() {
        // Returns false once the scroll has finished, which ends the per-frame loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
