/*
 * Lists the usable sheets of one tool and opens CheckListSimpleActivity for the tapped one.
 * request asks ToolSeverUtils for the index list with the tool's id. The inherited
 * ServerListFragment shows each row's indexName, and onRowClick builds the launch intent from that
 * row.
 */
package com.zenbevia.work.checklist.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.zenbevia.acaide.main.fragment.model.ComPanyLable;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.ServerListFragment;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.report.utils.ToolSeverUtils;

import org.json.JSONObject;

/**
 * "添加督导" / "督查工具": the sheets of this tool the hospital can use (the hospital's and the
 * platform's sheet list, filtered to the tool); a tap starts filling one in.
 */
public class ChecklistProductionReportFragment extends ServerListFragment {

    public static ChecklistProductionReportFragment newInstance(int toolsId, String toolsCode) {
        ChecklistProductionReportFragment fragment = new ChecklistProductionReportFragment();
        Bundle args = toolArgs(toolsId, toolsCode);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void request() {
        ComPanyLable lable = new ComPanyLable();
        lable.setIsSys(1);
        lable.setToolsId(toolsId);
        ToolSeverUtils.getInstace().searchPlatformOrCompanyIndexList(LOAD, lable, 1, this);
    }

    @Override
    protected String emptyText() {
        return "暂无可用表格";
    }

    @Override
    protected String rowText(JSONObject row) {
        // A row without indexName shows as blank.
        return AbStrUtil.getNotNullStr(row.optString("indexName"));
    }

    @Override
    protected void onRowClick(JSONObject row) {
        Intent intent = new Intent(getActivity(), CheckListSimpleActivity.class);
        intent.putExtra("indexLibId", row.optInt("indexLibId"));
        // Row values come first: a row without toolsId falls back to this fragment's toolsId, and
        // an empty toolsShort falls back to its toolsCode.
        intent.putExtra("toolsId", row.optInt("toolsId", toolsId));
        intent.putExtra("toolsCode", AbStrUtil.isEmpty(row.optString("toolsShort")) ? toolsCode : row.optString("toolsShort"));
        intent.putExtra("title", row.optString("indexName"));
        // newInstance never sets originTaskBean, so it is forwarded only when a caller has added
        // it to the arguments.
        if (getArguments() != null && getArguments().getSerializable("originTaskBean") != null) {
            intent.putExtra("originTaskBean", getArguments().getSerializable("originTaskBean"));
        }
        startActivity(intent);
    }
}
