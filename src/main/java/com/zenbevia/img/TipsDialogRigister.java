package com.zenbevia.img;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.R;

/**
 * Two-button prompt (e.g. "save before leaving?"). The button set with setButton calls onEnter,
 * the one set with setCancleButton calls onCancle; both close the prompt first. The setters
 * work once the prompt has been shown.
 */
public class TipsDialogRigister extends Dialog {

    private final MyDialogInterface dialogInterface;
    private TextView contentTv, enterBtn, cancleBtn;

    public TipsDialogRigister(Context context, MyDialogInterface dialogInterface) {
        super(context, R.style.SelectDialog);
        this.dialogInterface = dialogInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tips_rigister);
        contentTv = findViewById(R.id.contentTv);
        enterBtn = findViewById(R.id.enterBtn);
        cancleBtn = findViewById(R.id.cancleBtn);
        enterBtn.setOnClickListener(v -> {
            dismiss();
            dialogInterface.onEnter();
        });
        cancleBtn.setOnClickListener(v -> {
            dismiss();
            dialogInterface.onCancle();
        });
    }

    public void setContent(String msg) {
        contentTv.setText(msg);
    }

    public void setButton(String text) {
        enterBtn.setText(text);
    }

    public void setCancleButton(String text) {
        cancleBtn.setText(text);
    }
}
