// Stand-in for BadgeView's QBadgeView: draws a red badge with the number in a corner of the target
// view (through the target's overlay). 0 hides it, a negative number shows a dot, above 99 "99+".
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends View implements Badge {
    private final float density;
    private View target;
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;
    private final Drawable drawable = new Drawable() {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            if (number == 0 || target == null) return;
            String text = number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number);
            paint.setTextSize(10 * density);
            float h = number < 0 ? 8 * density : 16 * density;
            float w = Math.max(h, paint.measureText(text) + 8 * density);
            int width = target.getWidth();
            int height = target.getHeight();
            int horizontal = Gravity.getAbsoluteGravity(gravity, target.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            float left = horizontal == Gravity.LEFT ? 0 : horizontal == Gravity.CENTER_HORIZONTAL ? (width - w) / 2 : width - w;
            float top = vertical == Gravity.BOTTOM ? height - h : vertical == Gravity.CENTER_VERTICAL ? (height - h) / 2 : 0;
            paint.setColor(0xFFE84E40);
            canvas.drawRoundRect(left, top, left + w, top + h, h / 2, h / 2, paint);
            if (!text.isEmpty()) {
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, left + w / 2, top + h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The badge is drawn on the target's overlay and leaves the layout unchanged, whereas the real
     * QBadgeView wraps the target in a container view inside its parent.
     */
    @Override
    public Badge bindTarget(View targetView) {
        if (target != null) target.getOverlay().remove(drawable);
        target = targetView;
        drawable.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        targetView.getOverlay().add(drawable);
        targetView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> drawable.setBounds(0, 0, r - l, b - t));
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        // Any gravity is accepted here, whereas the real QBadgeView throws IllegalStateException
        // for combinations it does not support.
        this.gravity = gravity;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.number = badgeNumber;
        refresh();
        return this;
    }

    private void refresh() {
        drawable.invalidateSelf();
        if (target != null) target.invalidate();
    }
}
