/*
 * A guide dialog whose views are found in onCreate and then filled by setContentView(List,
 * String), which numbers the steps and shows a link only when a URL is given.
 */
package com.zenbevia.work.checklist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;

import java.util.List;

/**
 * New-user guide: numbered steps, and a link to the platform's guide page when one is given.
 */
public class PlatGuideDialog extends Dialog {

    /**
     * Both stay null until onCreate runs, so the list-and-URL setContentView must be called after
     * the dialog is shown.
     */
    private LinearLayout llSteps;
    private TextView tvMore;

    public PlatGuideDialog(Context context) {
        super(context, R.style.SelectDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_plat_guide);
        llSteps = findViewById(R.id.ll_steps);
        tvMore = findViewById(R.id.tv_more);
        findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
    }

    public void setContentView(List<String> steps, String url) {
        // Clearing first lets repeated calls replace the steps instead of adding to them.
        llSteps.removeAllViews();
        if (steps != null) {
            for (int i = 0; i < steps.size(); i++) {
                TextView tv = new TextView(getContext());
                // Numbering starts at 1: the steps "Log in" and "Pick a tool" become "1. Log in"
                // and "2. Pick a tool".
                tv.setText((i + 1) + ". " + steps.get(i));
                tv.setTextColor(0xFF333333);
                tv.setPadding(0, 8, 0, 8);
                llSteps.addView(tv);
            }
        }
        if (AbStrUtil.isEmpty(url)) {
            tvMore.setVisibility(View.GONE);
        } else {
            tvMore.setVisibility(View.VISIBLE);
            // Opens the page in WebMainActivity under "url" and closes the guide.
            tvMore.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), WebMainActivity.class);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
                dismiss();
            });
        }
    }
}
