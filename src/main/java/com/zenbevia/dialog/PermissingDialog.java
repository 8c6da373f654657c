/*
 * Shows a title and an explanation with a refuse button and an agree button. Each button dismisses
 * the dialog and then calls exit or enter on the listener.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zenbevia.gk.R;

/**
 * Explains why a permission is needed before the system asks; agree calls enter, refuse calls exit.
 */
public class PermissingDialog extends Dialog {

    private final String title;
    private final String content;
    /**
     * Not checked for null. A null listener makes either button throw after the dialog has been
     * dismissed.
     */
    private final PrivacyLiserter liserter;

    public PermissingDialog(Context context, String title, String content, PrivacyLiserter liserter) {
        super(context, R.style.SelectDialog);
        this.title = title;
        this.content = content;
        this.liserter = liserter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permissing);
        // Blocking outside taps forces a choice. The back key is not blocked, and closing with it
        // calls neither method.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.btn_exit).setOnClickListener(v -> {
            dismiss();
            liserter.exit();
        });
        findViewById(R.id.btn_enter).setOnClickListener(v -> {
            dismiss();
            liserter.enter();
        });
    }

    public interface PrivacyLiserter {
        void enter();

        void exit();
    }
}
