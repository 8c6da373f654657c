/*
 * Builds a no-title dialog in the SelectDialog style from dialog_qr_sharing. The optional guide
 * and hospital lines are shown only when their text is present. The close icon or a touch outside
 * dismisses it. setQRImage draws the code into the image view that onCreate found.
 */
package com.zenbevia.work.problems;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.ml.scan.HmsScan;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.view.QRCodeUtil;

/**
 * Shows a QR code made from a link (an invitation, a record) with a hint line and the hospital
 * name, so colleagues can scan it or take a screenshot.
 */
public class QrCodeSharingDialog extends Dialog {

    private final String guideText;
    private final String hospitalName;
    private ImageView ivQr;

    public QrCodeSharingDialog(Context context) {
        // Passes null for both texts, so the guide and hospital lines are hidden.
        this(context, null, null);
    }

    public QrCodeSharingDialog(Context context, String guideText, String hospitalName) {
        super(context, R.style.SelectDialog);
        this.guideText = guideText;
        this.hospitalName = hospitalName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qr_sharing);
        ivQr = findViewById(R.id.iv_qr);
        TextView tvGuide = findViewById(R.id.tv_guide);
        TextView tvHospital = findViewById(R.id.tv_hospital);
        // Each text line is hidden when its text is empty, so the one-argument dialog shows only
        // the code and the close icon.
        tvGuide.setVisibility(AbStrUtil.isEmpty(guideText) ? View.GONE : View.VISIBLE);
        tvGuide.setText(guideText);
        tvHospital.setVisibility(AbStrUtil.isEmpty(hospitalName) ? View.GONE : View.VISIBLE);
        tvHospital.setText(hospitalName);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        setCanceledOnTouchOutside(true);
    }

    /**
     * Encodes the text as a QR code; call after show().
     */
    public void setQRImage(String content) {
        // Converts 220 dp to pixels: at density 2.0 that is 440, so the bitmap is 440 by 440.
        int size = (int) (220 * getContext().getResources().getDisplayMetrics().density);
        Bitmap bitmap = QRCodeUtil.generateCodeBtnClick(content, size, size, null, HmsScan.QRCODE_SCAN_TYPE, 1);
        // ivQr is assigned only in onCreate, which runs when the dialog is first shown. Calling
        // this before show() would therefore use a null view.
        ivQr.setImageBitmap(bitmap);
    }
}
