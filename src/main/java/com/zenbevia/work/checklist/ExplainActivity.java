/*
 * Shows a sheet's HTML description under a title built from the tool's name, both read from the
 * starting intent's extras.
 */
package com.zenbevia.work.checklist;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.view.CommonTopView;

/**
 * The sheet's description (extra "content", HTML) under the tool's name (extra "toolsName").
 */
public class ExplainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explain_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        String toolsName = getIntent().getStringExtra("toolsName");
        // A tool name "X" gives the title "X说明"; a missing or empty name gives just "说明".
        topView.setTitle(AbStrUtil.isEmpty(toolsName) ? "说明" : toolsName + "说明");
        TextView tvContent = findView(R.id.tv_content);
        // A missing content extra passes through getNotNullStr before Html.fromHtml renders its
        // tags.
        tvContent.setText(Html.fromHtml(AbStrUtil.getNotNullStr(getIntent().getStringExtra("content"))));
    }
}
