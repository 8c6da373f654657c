/*
 * Shows one message and a single button. The button dismisses the dialog and then calls enter on
 * the listener. Closing the dialog any other way, such as with the back key, calls nothing.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zenbevia.gk.R;

/**
 * Tells the user what a refused permission means; the button closes it and calls enter.
 */
public class PermissingExitDialog extends Dialog {

    private final String content;
    private final PrivacyLiserter liserter;

    public PermissingExitDialog(Context context, String content, PrivacyLiserter liserter) {
        super(context, R.style.SelectDialog);
        this.content = content;
        this.liserter = liserter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permissing_exit);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.btn_enter).setOnClickListener(v -> {
            dismiss();
            liserter.enter();
        });
    }

    /**
     * A separate interface from PermissingDialog.PrivacyLiserter, holding only enter, so one
     * listener type cannot stand in for the other.
     */
    public interface PrivacyLiserter {
        void enter();
    }
}
