package com.zenbevia.work.problems;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zenbevia.gk.R;

/**
 * Asks the user to turn on notifications. "去开启" (btn_open) and close (iv_close) are handled by
 * the caller's listener.
 */
public class OpenPushDialog extends Dialog {

    private final View.OnClickListener listener;

    public OpenPushDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.SelectDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_open_push);
        findViewById(R.id.btn_open).setOnClickListener(listener);
        findViewById(R.id.iv_close).setOnClickListener(listener);
    }
}
