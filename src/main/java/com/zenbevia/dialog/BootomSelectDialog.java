/*
 * Bottom sheet with two labelled choices and a cancel row. The first choice calls onClick1 and the
 * second calls onClick2, each after the sheet is dismissed. Labels come from items, and the window
 * is pinned to the bottom at full screen width.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.gk.R;

/**
 * Bottom sheet with two choices (e.g. 男 / 女) and a cancel row. The first choice calls
 * onClick1, the second onClick2; either closes the sheet.
 */
public class BootomSelectDialog extends Dialog {

    public interface BottomDialogInter {
        void onClick1();

        void onClick2();
    }

    private final String[] items;
    private final BottomDialogInter inter;

    public BootomSelectDialog(Context context, String[] items, BottomDialogInter inter) {
        super(context, R.style.SelectDialog);
        this.items = items;
        this.inter = inter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bootom_select);
        TextView first = findViewById(R.id.tv_first);
        TextView second = findViewById(R.id.tv_second);
        // Missing entries keep the layout's own text: a null array leaves both labels, and a
        // one-item array sets only the first.
        if (items != null && items.length > 0) first.setText(items[0]);
        if (items != null && items.length > 1) second.setText(items[1]);
        first.setOnClickListener(v -> {
            // The sheet is closed before the callback runs. inter has no null check, so it must be
            // supplied for a choice tap to work.
            dismiss();
            inter.onClick1();
        });
        second.setOnClickListener(v -> {
            dismiss();
            inter.onClick2();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // Gravity and full width are applied to the dialog's window once the content is set. The
        // null check covers a dialog with no window.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
