/*
 * Asks the user to confirm logging out. Cancel only dismisses. Confirm dismisses, clears the
 * stored user data through UserUtis and starts the login screen.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.gk.R;
import com.zenbevia.logic.UserUtis;

/**
 * Log-out confirmation. Confirming clears the signed-in user's data and opens the login screen
 * as the only screen left.
 */
public class MyDialog extends Dialog {

    private final Context context;

    /**
     * The theme goes straight to Dialog, so each caller chooses the style.
     */
    public MyDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_enter).setOnClickListener(v -> {
            dismiss();
            UserUtis.clearEditorRes(context);
            // CLEAR_TASK together with NEW_TASK removes every activity already in the task, so
            // back cannot return to a signed-in screen. NEW_TASK also lets a context that is not
            // an activity start the login screen.
            Intent intent = new Intent(context, LoginPhoneActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        });
    }
}
