/*
 * Bottom sheet offering camera, video and microphone. Each choice dismisses the sheet and then
 * calls the matching listener method; cancel only dismisses. setVideoEnale may run before or after
 * the view exists: it stores the flag, and onCreate applies the stored flag once the video row has
 * been found.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.R;

/**
 * Bottom sheet for adding evidence: photo (crmea), video (recording) or voice (microphone).
 * setVideoEnale hides the video row when a video is already attached.
 */
public class PhoneUtilsDialog extends Dialog {

    private final MyDialogInterface.PhotoUtilsListener listener;
    private View tvVideo;
    /**
     * Defaults to true, so the video row shows unless the caller turns it off.
     */
    private boolean videoEnable = true;

    public PhoneUtilsDialog(Context context, MyDialogInterface.PhotoUtilsListener listener) {
        super(context, R.style.SelectDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_phone_utils);
        tvVideo = findViewById(R.id.tv_video);
        findViewById(R.id.tv_camera).setOnClickListener(v -> {
            dismiss();
            listener.crmea();
        });
        tvVideo.setOnClickListener(v -> {
            dismiss();
            listener.recording();
        });
        findViewById(R.id.tv_microphone).setOnClickListener(v -> {
            dismiss();
            listener.microphone();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Applies a flag that was set before show(), when tvVideo was still null.
        setVideoEnale(videoEnable);
    }

    public void setVideoEnale(boolean enable) {
        videoEnable = enable;
        if (tvVideo != null) {
            // GONE rather than INVISIBLE, so the rows below move up and fill the space.
            tvVideo.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }
}
