/*
 * Bottom sheet with three rows. Submit calls onClick1 and the tv_cache row calls onClick2, each
 * after dismissing the sheet. When isH5Edit is true the tv_cache row is hidden, leaving only
 * submit and cancel. Touching outside also closes the sheet.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenbevia.gk.R;

/**
 * Bottom sheet of a checklist form: "提交" (onClick1), "暂存" (onClick2, hidden when the form is
 * edited from the web page) and "取消".
 */
public class BootomSheetDialog extends Dialog {

    private final BottomDialogInter inter;
    private final boolean isH5Edit;

    public BootomSheetDialog(Context context, BottomDialogInter inter, boolean isH5Edit) {
        super(context, R.style.SelectDialog3);
        this.inter = inter;
        this.isH5Edit = isH5Edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bootom_sheet);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            dismiss();
            inter.onClick1();
        });
        View cache = findViewById(R.id.tv_cache);
        // isH5Edit is fixed in the constructor, so this row's visibility is decided once, when the
        // sheet is first created.
        cache.setVisibility(isH5Edit ? View.GONE : View.VISIBLE);
        cache.setOnClickListener(v -> {
            dismiss();
            inter.onClick2();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        Window window = getWindow();
        // The window sits at the bottom and spans the full width, with height following the
        // content.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface BottomDialogInter {
        void onClick1();

        void onClick2();
    }
}
