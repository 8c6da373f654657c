package com.zenbevia.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zenbevia.dialog.EditorDialog;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.utils.DyShareDialog;

/**
 * Base of the plain screens: BaseFragmentActivity plus the text-input dialog and image sharing.
 */
public class BaseActivity extends BaseFragmentActivity {

    public Resources res;
    public EditorDialog editorDialog;
    DyShareDialog imageShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res = getResources();
    }

    /**
     * Loading dialog the user may close with back.
     */
    public void showCaclebleDialog(Context context) {
        showprocessdialog();
    }

    /**
     * Text-input dialog; showCheck shows its extra check box.
     */
    public void showEditorDialog(Context context, boolean showCheck, String title, String hint, int maxLength, MyDialogInterface.OnEditorConfirm onEditorConfirm) {
        if (editorDialog != null && editorDialog.isShowing()) {
            editorDialog.dismiss();
        }
        editorDialog = new EditorDialog(context, title, onEditorConfirm);
        editorDialog.show();
        editorDialog.setHint(hint);
        editorDialog.setMaxLength(maxLength);
        editorDialog.setCbAccountVisi(showCheck);
        editorDialog.setMandatory(false);
    }

    /**
     * Shares a picture of the screen (and, when given, the QR code picture).
     */
    public void showShareDialog(String title, Bitmap bitmap, Bitmap qrBitmap) {
        imageShareDialog = new DyShareDialog(this, title, bitmap, qrBitmap);
        imageShareDialog.show();
    }
}
