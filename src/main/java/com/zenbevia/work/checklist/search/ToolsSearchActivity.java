package com.zenbevia.work.checklist.search;

import android.os.Bundle;
import android.view.View;

import com.zenbevia.acaide.main.fragment.model.ComPanyLable;

/**
 * The checklists of one tool (extra "data": a ComPanyLable with toolsId and toolsName), listed at
 * once and searchable by name.
 */
public class ToolsSearchActivity extends TableSearchActivity {

    private ComPanyLable lable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lable = (ComPanyLable) getIntent().getSerializableExtra("data");
        super.onCreate(savedInstanceState);
        if (lable != null) topView.setTitle(lable.getToolsName());
        historyView.setVisibility(View.GONE);
        search("");
    }

    @Override
    protected Integer getToolsId() {
        return lable == null ? null : lable.getToolsId();
    }
}
