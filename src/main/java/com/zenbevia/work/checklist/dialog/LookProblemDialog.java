/*
 * A dialog that renders one CommonInfo's problem text as HTML and, only when a standard origin
 * exists, the origin's heading and text; the close button or a touch outside dismisses it.
 */
package com.zenbevia.work.checklist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.checklist.model.CommonInfo;

/** Shows one common problem of an entry in full, with the standard it comes from. */
public class LookProblemDialog extends Dialog {

    private final CommonInfo info;

    public LookProblemDialog(Context context, CommonInfo info) {
        super(context, R.style.SelectDialog);
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing the title must come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_look_problem);
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.tv_problem)).setText(Html.fromHtml(AbStrUtil.getNotNullStr(info.getCommonProblem())));
        String origin = info.getStandderOrigin();
        // The heading and the text share one flag, so the heading never shows without its text;
        // the text is set only when present.
        boolean hasOrigin = !AbStrUtil.isEmpty(origin);
        findViewById(R.id.tv_origin_title).setVisibility(hasOrigin ? View.VISIBLE : View.GONE);
        TextView tvOrigin = findViewById(R.id.tv_origin);
        tvOrigin.setVisibility(hasOrigin ? View.VISIBLE : View.GONE);
        if (hasOrigin) tvOrigin.setText(Html.fromHtml(origin));
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
    }
}
