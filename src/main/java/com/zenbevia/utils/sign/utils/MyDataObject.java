/*
 * Serializable holder that pairs a signature bitmap with an emptiness flag, which
 * SignaturePad.onLoad reads to restore a signature. The bitmap and flag are set only through the
 * two-argument constructor, while check, ui and visibility have getters and setters.
 */
package com.zenbevia.utils.sign.utils;

import android.graphics.Bitmap;
import java.io.Serializable;

public class MyDataObject implements Serializable {
    private Bitmap bitmap;
    private boolean empty;
    private int check;
    private boolean ui;
    private boolean visibility;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isEmpty() {
        return empty;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public boolean isUi() {
        return ui;
    }

    public void setUi(boolean ui) {
        this.ui = ui;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public MyDataObject() {
    }

    public MyDataObject(Bitmap bitmap, boolean empty) {
        this.bitmap = bitmap;
        this.empty = empty;
    }
}
