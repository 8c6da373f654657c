// Stand-in for PictureSelector 2.x's PictureSelectionModel. There is no gallery or camera on this
// host: forResult starts nothing. A result for the request code is an intent built with
// PictureSelector.putIntentResult.
package com.luck.picture.lib;

import android.util.Log;

import com.luck.picture.lib.engine.ImageEngine;

public class PictureSelectionModel {
    private final int mimeType;
    private final boolean camera;

    PictureSelectionModel(int mimeType, boolean camera) {
        this.mimeType = mimeType;
        this.camera = camera;
    }

    /**
     * This setter and every option setter below it ignore their argument, whereas PictureSelector
     * 2.x stores each value in the selection config that its picker screen reads.
     */
    public PictureSelectionModel imageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isCompress(boolean isCompress) {
        return this;
    }

    public PictureSelectionModel isEnablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int size) {
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel videoMinSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean enabled) {
        return this;
    }

    public void forResult(int requestCode) {
        Log.i("PictureSelector", (camera ? "camera" : "gallery") + " (mime type " + mimeType + ") not available; request " + requestCode
                + " gets no result");
    }
}
