/*
 * Draws one line of text itself and animates it by moving a horizontal offset each frame. onDraw
 * draws at the offset, subtracts step and asks for another frame, so drawing drives the animation.
 * A NaN offset means "start at the right edge" on the next draw; setText puts it back to NaN.
 */
package com.zenbevia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One line of text that runs from right to left. setSpeed(unit, value) gives the step per frame
 * in a TypedValue unit; scroll type 1 runs once, any other type repeats.
 */
public class MarqueeView extends View {
    public static final int SCROLL_ONCE = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float step;
    private int scrollType;
    /**
     * NaN stands for no position yet, because the width is only known at draw time.
     */
    private float offset = Float.NaN;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#E53935"));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        // Default step is 1dp per frame.
        step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    }

    public void setSpeed(int unit, float value) {
        step = TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    public void setScrollType(int scrollType) {
        this.scrollType = scrollType;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        offset = Float.NaN;
        setContentDescription(this.text);
        // Re-measures, and the invalidate starts drawing again, which also restarts a one-time
        // scroll that had stopped.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height is one line of text plus vertical padding; the width is whatever size the parent
        // offers.
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float textWidth = paint.measureText(text);
        if (Float.isNaN(offset)) {
            offset = width;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the baseline: height 60, ascent -30 and descent 8 give y=(60-8+30)/2=41.
        float y = (getHeight() - fm.descent - fm.ascent) / 2;
        canvas.drawText(text, offset, y, paint);
        offset -= step;
        // The text has fully left the view once the offset passes minus its width; in once mode
        // the method returns before asking for another frame, so the animation stops with the text
        // gone, else it starts again from the right edge.
        if (offset < -textWidth) {
            if (scrollType == SCROLL_ONCE) {
                return;
            }
            offset = width;
        }
        postInvalidateOnAnimation();
    }
}
