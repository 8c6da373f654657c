/*
 * Returns a blurred bitmap at a quarter of the source size. The blur runs horizontal and then
 * vertical box passes over a packed ARGB pixel array.
 */
package com.zenbevia.utils;

import android.content.Context;
import android.graphics.Bitmap;

/** A blurred copy of a picture (box blur on a scaled-down copy, three passes). */
public class BlurBitmap {

    private static final float SCALE = 0.25f;
    private static final int RADIUS = 6;

    public static Bitmap blur(Context context, Bitmap source) {
        // For example, 1080×720 becomes 270×180. The max(1, …) keeps tiny sources from scaling to
        // zero.
        int w = Math.max(1, Math.round(source.getWidth() * SCALE));
        int h = Math.max(1, Math.round(source.getHeight() * SCALE));
        // The copy is mutable ARGB_8888, so setPixels is allowed and each channel unpacks as 8
        // bits.
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        // Three repeated box passes approximate a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            px = boxBlur(px, w, h, true);
            px = boxBlur(px, w, h, false);
        }
        small.setPixels(px, 0, w, 0, 0, w, h);
        return small;
    }

    private static int[] boxBlur(int[] in, int w, int h, boolean horizontal) {
        int[] out = new int[in.length];
        int outer = horizontal ? h : w, inner = horizontal ? w : h;
        for (int o = 0; o < outer; o++) {
            for (int i = 0; i < inner; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window of up to 13 pixels is clipped at the edges, and n counts only the
                // pixels inside, so the edges are not darkened.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(inner - 1, i + RADIUS); k++) {
                    int c = horizontal ? in[o * w + k] : in[k * w + o];
                    // >>> keeps alpha from sign-extending when its top bit is set.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                int idx = horizontal ? o * w + i : i * w + o;
                out[idx] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }
}
