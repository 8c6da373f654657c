/*
 * Notice dialog with two buttons, both of which close it through close(). The edit button also
 * calls the listener's edit() after closing. close() writes the preview_no_add flag through Tools
 * when the no-more box is checked, so the choice is saved whichever button is used.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;

import com.zenbevia.gk.R;
import com.zenbevia.utils.Tools;

/**
 * Tells the user a platform checklist was added to their hospital. "去编辑" calls edit(); ticking
 * "不再提示" stores preview_no_add so the preview screen stops showing it.
 */
public class AddHosedDialog extends Dialog {

    private final AddHosedLiserter liserter;

    public AddHosedDialog(Context context, AddHosedLiserter liserter) {
        super(context, R.style.SelectDialog);
        this.liserter = liserter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_hosed);
        CheckBox noMore = findViewById(R.id.cb_no_more);
        // Dismissing by the back key or an outside touch skips close(), so the box's state is not
        // saved in those cases.
        findViewById(R.id.btn_known).setOnClickListener(v -> close(noMore));
        findViewById(R.id.btn_edit).setOnClickListener(v -> {
            close(noMore);
            // A null listener is allowed; the edit button then only closes the dialog.
            if (liserter != null) liserter.edit();
        });
    }

    private void close(CheckBox noMore) {
        if (noMore.isChecked()) {
            new Tools(getContext()).putValue("preview_no_add", true);
        }
        dismiss();
    }

    public interface AddHosedLiserter {
        void edit();
    }
}
