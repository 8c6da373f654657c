/*
 * Base for the app's dialogs: it applies the SelectDialog style and removes the window title. It
 * gives subclasses a Tools helper, a permission requester, a lazily created loading indicator and
 * a typed view lookup.
 */
package com.zenbevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zenbevia.gk.R;
import com.zenbevia.utils.Tools;
import com.zenbevia.view.LoadingAlertDialog;
import com.luck.picture.lib.permissions.RxPermissions;

public class BaseDialog extends Dialog {
    public Context context;
    public Tools tools;
    public RxPermissions rxPermissions;
    public LoadingAlertDialog loadingAlertDialog;
    public BaseDialog(Context context) {
        super(context, R.style.SelectDialog);
        this.context = context;
        // The cast requires an Activity context; any other Context fails here with
        // ClassCastException.
        rxPermissions = new RxPermissions((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // tools stays null until onCreate has run.
        tools = new Tools(context);
    }

    protected void showprocessdialog() {

        // The loading dialog is created on first use and reused by later calls.
        if(loadingAlertDialog == null){
            loadingAlertDialog = new LoadingAlertDialog(context);
        }

        loadingAlertDialog.show();
    }

    protected void dismissdialog(){
        // Does nothing if the loading dialog was never created or is already hidden.
        if(loadingAlertDialog != null && loadingAlertDialog.isShowing()){
            loadingAlertDialog.cancel();
        }
    }

    /**
     * The result type is inferred from the assignment, so asking for the wrong view type fails
     * with ClassCastException at the caller.
     */
    public <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }
}
