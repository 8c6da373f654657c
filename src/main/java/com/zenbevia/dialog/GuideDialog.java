/*
 * Shows a guide made of a title, a summary and numbered steps, and reports a press of the next
 * button. The views are looked up in onCreate, so setContentView(String, String, List) works only
 * after the dialog has been created or shown; before that the view fields are null. The close icon
 * only dismisses. The next button dismisses and then calls the registered OpenClick, if there is
 * one.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.gk.R;

import java.util.List;

/**
 * Introduces a tool (title, one-line summary, numbered steps); the button closes it and calls
 * onBtnNestLienster.
 */
public class GuideDialog extends Dialog {

    private TextView tvTitle, tvContent;
    private LinearLayout llSteps;
    private OpenClick click;

    public GuideDialog(Context context) {
        super(context, R.style.SelectDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_guide);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        llSteps = findViewById(R.id.ll_steps);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            dismiss();
            if (click != null) {
                click.onBtnNestLienster();
            }
        });
    }

    public void setContentView(String title, String content, List<String> steps) {
        tvTitle.setText(title);
        tvContent.setText(content);
        // Clearing first means a repeated call replaces the steps instead of adding to them. A
        // null list leaves the step area empty.
        llSteps.removeAllViews();
        if (steps == null) return;
        for (int i = 0; i < steps.size(); i++) {
            TextView tv = new TextView(getContext());
            // Numbering starts at one, so the list ["Scan", "Send"] shows "1. Scan" and "2. Send".
            tv.setText((i + 1) + ". " + steps.get(i));
            tv.setTextColor(0xFF333333);
            tv.setPadding(0, 8, 0, 8);
            llSteps.addView(tv);
        }
    }

    /**
     * Can be called before or after showing, because the handler is only read when next is
     * pressed.
     */
    public void setButtomClick(OpenClick click) {
        this.click = click;
    }

    public interface OpenClick {
        void onBtnNestLienster();
    }
}
