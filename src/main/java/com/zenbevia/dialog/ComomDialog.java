/*
 * Confirm dialog with a message and two buttons, themed by the caller. Cancel dismisses it.
 * Confirm runs the caller's listener as given, so closing the dialog on confirm is up to that
 * listener.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenbevia.gk.R;

/**
 * Confirm dialog: cancel closes it, confirm hands the click to the caller.
 */
public class ComomDialog extends Dialog {

    private final String content;
    private final View.OnClickListener onConfirm;

    public ComomDialog(Context context, String content, int theme, View.OnClickListener onConfirm) {
        super(context, theme);
        this.content = content;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comom);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        // A null listener leaves the confirm button with no click action.
        findViewById(R.id.btn_confirm).setOnClickListener(onConfirm);
    }
}
