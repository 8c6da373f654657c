/*
 * Shows an image that Glide loads into the QR view. The dialog closes from its close icon or from
 * a tap outside.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenbevia.gk.R;

/**
 * Shows a WeChat QR code picture loaded from its URL.
 */
public class QrCodeWechartDialog extends Dialog {

    private ImageView ivQr;

    public QrCodeWechartDialog(Context context) {
        super(context, R.style.SelectDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qr_wechart);
        ivQr = findViewById(R.id.iv_qr);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        setCanceledOnTouchOutside(true);
    }

    /**
     * Call after show(), when the image view exists.
     */
    public void setQRImage(String url) {
        // ivQr is null until onCreate has run, so before then the load has no view to fill.
        // Glide.with(getContext()) ties the request to that context's lifecycle.
        Glide.with(getContext()).load(url).into(ivQr);
    }
}
