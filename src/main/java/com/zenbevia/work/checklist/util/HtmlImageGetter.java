/*
 * getDrawable returns an empty UrlDrawable at once and starts a Glide bitmap load. When the bitmap
 * arrives it is wrapped, sized and stored in that placeholder, and the TextView's text is set
 * again so the span takes the new size.
 */
package com.zenbevia.work.checklist.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenbevia.version.WebUrl;

/**
 * Loads the pictures of an HTML text (Html.fromHtml) into the TextView showing it, scaled to the
 * view's width. A source without "/" is a file id on the app's server.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final TextView textView;

    public HtmlImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable holder = new UrlDrawable();
        // Example: "abc123" becomes WebUrl.FULL_PIC + "abc123"; a source with "/" or a null source
        // goes to Glide unchanged.
        String url = source != null && !source.contains("/") ? WebUrl.FULL_PIC + source : source;
        Glide.with(textView.getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // Read when the bitmap arrives; before layout this is 0 or less, and the picture
                // keeps its own size.
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                if (maxWidth > 0 && w > maxWidth) {
                    // Height is scaled before the width changes, to keep the ratio: 1200x800 into
                    // 600 gives 600x400.
                    h = h * maxWidth / w;
                    w = maxWidth;
                }
                holder.drawable = new BitmapDrawable(textView.getResources(), bitmap);
                holder.drawable.setBounds(0, 0, w, h);
                // The placeholder's bounds decide the space the text layout reserves, so they must
                // match the inner drawable's.
                holder.setBounds(0, 0, w, h);
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return holder;
    }

    /** Stands in for the picture until it has loaded. */
    static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until the load stores a drawable.
            if (drawable != null) drawable.draw(canvas);
        }
    }
}
