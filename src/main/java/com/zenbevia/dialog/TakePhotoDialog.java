/*
 * Bottom-anchored sheet whose two action rows close it and then pass the stored type to the
 * PhotoListener, while the cancel row only closes it. setTypeVedio can run before or after show():
 * it stores the type and relabels the take row once that view exists.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.R;

/**
 * Bottom sheet: take a photo (or a video when the type is 1) or pick from the album. The type set
 * with setTypeVedio is passed to the listener (0 photos, 1 video, 3 a single photo).
 */
public class TakePhotoDialog extends Dialog {

    /**
     * Must be non-null, because both click handlers call it directly.
     */
    private final MyDialogInterface.PhotoListener listener;
    /**
     * Stays 0 until setTypeVedio runs, and is read at click time, so a change made after show()
     * still reaches the listener.
     */
    private int type;
    private TextView tvTake;

    public TakePhotoDialog(Context context, MyDialogInterface.PhotoListener listener) {
        super(context, R.style.SelectDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_take_photo);
        tvTake = findViewById(R.id.tv_take_photo);
        tvTake.setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, so it is already closing when the
            // listener starts a capture or picker flow.
            dismiss();
            listener.takePhoto(type);
        });
        findViewById(R.id.tv_select_local).setOnClickListener(v -> {
            dismiss();
            listener.selectloacl(type);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Replays a type stored before show(). For example, setTypeVedio(1) on a fresh dialog
        // finds tvTake null and only saves 1, so this call is what sets the video label.
        setTypeVedio(type);
    }

    public void setTypeVedio(int type) {
        this.type = type;
        if (tvTake != null) {
            tvTake.setText(type == 1 ? "拍摄视频" : "拍照");
        }
    }

    public int getType() {
        return type;
    }
}
