/*
 * Static helpers that use the application context for strings and density, launch phone intents,
 * and render drawables to bitmaps.
 */
package com.zenbevia.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.zenbevia.gk.MyAppliaction;

public class CommonUtils {

    public static String getString(int resId) {
        return MyAppliaction.getContext().getString(resId);
    }

    public static int dip2px(int dp) {
        float density = MyAppliaction.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds: 3 dp at density 1.5 gives 4.5 + 0.5, which is 5 px.
        return (int) (dp * density + 0.5f);
    }

    /** Opens the dialer (ACTION_DIAL) or places the call (ACTION_CALL) for the number. */
    public static void callServiceTell(Activity activity, String phone, String action) {
        if (activity == null || AbStrUtil.isEmpty(phone)) return;
        Intent intent = new Intent(action, Uri.parse("tel:" + phone.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
            } catch (Exception ignored) {
            }
        }
    }

    public static Bitmap drawableToBitamp(Drawable drawable) {
        // Returns the drawable's own bitmap, not a copy, so drawing on it changes the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so the size is clamped to 1×1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
