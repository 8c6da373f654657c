/*
 * Draws a white rounded rectangle with a triangular leg behind the layout's children. The padding
 * is set so the children stay clear of the corners and the leg, and it is set again whenever
 * setBubbleParams changes the side. Each onDraw rebuilds one path from the current size, side and
 * offset. The offset is clamped so the leg never overlaps a rounded corner. NONE draws the plain
 * rounded body.
 */
package com.zenbevia.acaide.main.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A rounded white bubble with a small leg on one side, drawn behind its child views. The leg sits
 * on the side named by the orientation, at the given offset along that side.
 */
public class BubbleUserLayout extends LinearLayout {

    public enum BubbleLegOrientation {
        TOP, LEFT, RIGHT, BOTTOM, NONE
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * 8dp in pixels: the leg's depth, and half the width of its base.
     */
    private final float legSize;
    private final float radius;
    private BubbleLegOrientation orientation = BubbleLegOrientation.LEFT;
    /**
     * Pixels along the leg's side; used only after clamping in onDraw.
     */
    private float legOffset;

    public BubbleUserLayout(Context context) {
        this(context, null);
    }

    public BubbleUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        legSize = 8 * density;
        radius = 6 * density;
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        // A soft black shadow of radius 2dp around the fill.
        fillPaint.setShadowLayer(2 * density, 0, 0, 0x40000000);
        // A LinearLayout skips onDraw unless this is cleared, and then the bubble would never
        // paint.
        setWillNotDraw(false);
        applyPadding();
    }

    /** Puts the leg on the given side, offset pixels from that side's start. */
    public void setBubbleParams(BubbleLegOrientation orientation, float offset) {
        this.orientation = orientation;
        this.legOffset = offset;
        applyPadding();
        invalidate();
    }

    private void applyPadding() {
        // At density 2: radius 12 and leg 16 give p = 20, so the leg side gets 36 px of padding
        // and the other sides get 20.
        int p = (int) (radius + legSize / 2);
        int l = (int) legSize;
        setPadding(p + (orientation == BubbleLegOrientation.LEFT ? l : 0),
                p + (orientation == BubbleLegOrientation.TOP ? l : 0),
                p + (orientation == BubbleLegOrientation.RIGHT ? l : 0),
                p + (orientation == BubbleLegOrientation.BOTTOM ? l : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The body leaves room of legSize for the leg on its own side and fills the view on the
        // other sides.
        RectF body = new RectF(
                orientation == BubbleLegOrientation.LEFT ? legSize : 0,
                orientation == BubbleLegOrientation.TOP ? legSize : 0,
                w - (orientation == BubbleLegOrientation.RIGHT ? legSize : 0),
                h - (orientation == BubbleLegOrientation.BOTTOM ? legSize : 0));
        path.reset();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        // The leg's base runs from x - half to x + half, so it is twice legSize wide.
        float half = legSize;
        switch (orientation) {
            case TOP: {
                // At density 2 on a 200 px wide TOP bubble the range is 28..172, so an offset of
                // 10 becomes 28 and the base spans 12..44.
                float x = clamp(legOffset, body.left + radius + half, body.right - radius - half);
                path.moveTo(x - half, body.top);
                path.lineTo(x, 0);
                path.lineTo(x + half, body.top);
                break;
            }
            case BOTTOM: {
                float x = clamp(legOffset, body.left + radius + half, body.right - radius - half);
                path.moveTo(x - half, body.bottom);
                path.lineTo(x, h);
                path.lineTo(x + half, body.bottom);
                break;
            }
            case LEFT: {
                float y = clamp(legOffset, body.top + radius + half, body.bottom - radius - half);
                path.moveTo(body.left, y - half);
                path.lineTo(0, y);
                path.lineTo(body.left, y + half);
                break;
            }
            case RIGHT: {
                float y = clamp(legOffset, body.top + radius + half, body.bottom - radius - half);
                path.moveTo(body.right, y - half);
                path.lineTo(w, y);
                path.lineTo(body.right, y + half);
                break;
            }
            default:
                break;
        }
        path.close();
        canvas.drawPath(path, fillPaint);
        // The bubble is painted first, so the layout's own drawing and its children land on top of
        // it.
        super.onDraw(canvas);
    }

    private static float clamp(float v, float min, float max) {
        // On a side too short for the leg (max below min) the leg is centred, e.g. min 20 and max
        // 10 give 15.
        if (max < min) {
            return (min + max) / 2;
        }
        return Math.max(min, Math.min(max, v));
    }
}
