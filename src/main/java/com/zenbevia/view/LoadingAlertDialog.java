/*
 * A dialog that, when created, drops its title, shows the loading layout and clears the window
 * background, so only the layout's own content is visible.
 */
package com.zenbevia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.zenbevia.gk.R;

/**
 * Small modal "loading" box shown while a request runs.
 */
public class LoadingAlertDialog extends Dialog {

    public LoadingAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_loading_alert_dialog);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Taps outside do not close it; the back key still can, since cancelable keeps its
        // default.
        setCanceledOnTouchOutside(false);
    }
}
