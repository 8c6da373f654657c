/*
 * Collects finger strokes into an off-screen ARGB bitmap and draws that bitmap with the stroke in
 * progress on top. Touch down starts a path, each move adds a quadratic segment, and touch up
 * paints the path onto the bitmap and marks the pad signed. ensureBitmap sizes the bitmap lazily
 * to the current view size. A signature given to onLoad before layout waits in pending until
 * onSizeChanged draws it. getSignatureBitmap copies the bitmap onto white, optionally cut to the
 * non-transparent pixels.
 */
package com.zenbevia.utils.sign.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenbevia.utils.sign.utils.MyDataObject;

/**
 * A pad you sign on with a finger. Strokes are drawn into a bitmap the size of the view.
 */
public class SignaturePad extends View {

    public interface OnSignedListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap mSignatureBitmap;
    private Canvas bitmapCanvas;
    private boolean mIsEmpty = true;
    private float lastX, lastY;
    private OnSignedListener listener;
    /** Bitmap restored by onLoad before the view had its size. */
    private Bitmap pending;

    public SignaturePad(Context context) {
        this(context, null);
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The width is 6 dp converted to pixels, so strokes look equally thick at any density; a
        // density of 2 gives 12 px.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        this.listener = listener;
    }

    /** Puts back a signature kept across a configuration change. */
    public void onLoad(MyDataObject data) {
        // A null object, a missing bitmap or one marked empty restores nothing, and the listener
        // is not told.
        if (data == null || data.getBitmap() == null || data.isEmpty()) return;
        if (getWidth() > 0 && getHeight() > 0) {
            drawLoaded(data.getBitmap());
        } else {
            pending = data.getBitmap();
        }
        // The pad counts as signed at once, even while the bitmap still waits in pending for
        // layout.
        mIsEmpty = false;
        if (listener != null) listener.onSigned();
    }

    private void drawLoaded(Bitmap bitmap) {
        ensureBitmap();
        Rect dst = new Rect(0, 0, mSignatureBitmap.getWidth(), mSignatureBitmap.getHeight());
        // A null source rectangle scales the whole saved bitmap onto the full pad, so a signature
        // from a view of another size is stretched to fit.
        bitmapCanvas.drawBitmap(bitmap, null, dst, null);
        invalidate();
    }

    public void clear() {
        // Erasing to transparent rather than white matters for drawnBounds, which treats any pixel
        // with non-zero alpha as drawn.
        if (mSignatureBitmap != null) mSignatureBitmap.eraseColor(Color.TRANSPARENT);
        path.reset();
        mIsEmpty = true;
        invalidate();
        if (listener != null) listener.onClear();
    }

    /**
     * The signature on white; when trimBlank is set, cut to the drawn area plus padding pixels.
     */
    public Bitmap getSignatureBitmap(boolean trimBlank, int padding) {
        ensureBitmap();
        Bitmap src = mSignatureBitmap;
        Rect area = new Rect(0, 0, src.getWidth(), src.getHeight());
        // Trimming is skipped on an empty pad, which yields a white bitmap the size of the whole
        // view.
        if (trimBlank && !mIsEmpty) {
            Rect drawn = drawnBounds(src);
            if (drawn != null) {
                // Padding is clamped at each edge: drawn bounds 50,40 to 200,120 with padding 10
                // on a 220 by 300 pad give 40,30 to 210,130.
                area.set(Math.max(0, drawn.left - padding), Math.max(0, drawn.top - padding),
                        Math.min(src.getWidth(), drawn.right + padding), Math.min(src.getHeight(), drawn.bottom + padding));
            }
        }
        Bitmap out = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(src, area, new Rect(0, 0, area.width(), area.height()), null);
        return out;
    }

    private static Rect drawnBounds(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        // All pixels are read in one call, so the array holds width times height ints.
        int[] pixels = new int[w * h];
        b.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(pixels[y * w + x]) != 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        // right stays -1 when no pixel has alpha, which gives null; right and bottom are made
        // exclusive, one past the last drawn pixel.
        return right < 0 ? null : new Rect(left, top, right + 1, bottom + 1);
    }

    public Bitmap getmSignatureBitmap() {
        return mSignatureBitmap;
    }

    public boolean ismIsEmpty() {
        return mIsEmpty;
    }

    private void ensureBitmap() {
        // The size is at least 1 by 1, so createBitmap never gets zero when called before layout.
        int w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
        if (mSignatureBitmap == null || mSignatureBitmap.getWidth() != w || mSignatureBitmap.getHeight() != h) {
            Bitmap old = mSignatureBitmap;
            mSignatureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(mSignatureBitmap);
            // Old strokes are copied unscaled at the top-left corner, and only when something was
            // drawn, so shrinking the view crops them.
            if (old != null && !mIsEmpty) bitmapCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ensureBitmap();
        // A bitmap from onLoad is drawn only now, once ensureBitmap has a canvas of the real size.
        if (pending != null) {
            drawLoaded(pending);
            pending = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the gesture in the middle of a stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                ensureBitmap();
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                if (listener != null) listener.onStartSigning();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control point and the midpoint to the new point is the
                // end, which smooths the line between touch samples.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // The stroke reaches the bitmap only at touch up; until then onDraw paints it live
                // from path.
                bitmapCanvas.drawPath(path, paint);
                // A tap without moving still leaves a dot.
                bitmapCanvas.drawPoint(x, y, paint);
                path.reset();
                mIsEmpty = false;
                invalidate();
                if (listener != null) listener.onSigned();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without touching the bitmap or the empty flag.
                path.reset();
                invalidate();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is drawn first, then the live path on top of it.
        if (mSignatureBitmap != null) canvas.drawBitmap(mSignatureBitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }
}
