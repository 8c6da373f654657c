// Stand-in for the Huawei HMS Scan Kit's ScanUtil. There is no camera scanner on this host:
// startScan opens nothing. buildBitmap does NOT encode a QR code: it draws a plain placeholder
// (background, a frame in the code colour, the logo in the middle).
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final int SUCCESS = 0;
    public static final String RESULT = "SCAN_RESULT";

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        return SUCCESS;
    }

    public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption option)
            throws WriterException {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            throw new WriterException("nothing to encode");
        }
        HmsBuildBitmapOption o = option != null ? option : new HmsBuildBitmapOption.Creator().create();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(o.backgroundColor);
        Paint paint = new Paint();
        paint.setColor(o.color);
        paint.setStyle(Paint.Style.STROKE);
        float stroke = Math.max(2, Math.min(width, height) / 20f);
        paint.setStrokeWidth(stroke);
        float inset = stroke / 2 + o.margin;
        canvas.drawRect(inset, inset, width - inset, height - inset, paint);
        if (o.logo != null) {
            int size = Math.min(width, height) / 5;
            Rect dst = new Rect((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
            canvas.drawBitmap(o.logo, null, dst, null);
        }
        return bitmap;
    }
}
