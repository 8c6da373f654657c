package com.zenbevia.work.checklist.fragment;

import android.content.Intent;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.work.ServerListFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * "报告样例": the platform's sample reports for this tool (report/getReportExampleList, the
 * list that report/hasSummaryReportExampleCount counts); a tap opens the sample page.
 */
public class ChecklistSampleReportFragment extends ServerListFragment {

    public static ChecklistSampleReportFragment newInstance(int toolsId, String toolsCode) {
        ChecklistSampleReportFragment fragment = new ChecklistSampleReportFragment();
        fragment.setArguments(toolArgs(toolsId, toolsCode));
        return fragment;
    }

    @Override
    protected void request() throws Exception {
        JSONObject data = new JSONObject();
        data.put("toolsId", toolsId);
        data.put("comId", tools.getValue("hospital"));
        post("report/getReportExampleList", data);
    }

    @Override
    protected String emptyText() {
        return "暂无报告样例";
    }

    @Override
    protected String rowText(JSONObject row) {
        return AbStrUtil.getNotNullStr(row.optString("title", row.optString("indexName")));
    }

    @Override
    protected void onRowClick(JSONObject row) {
        Map<String, String> params = new HashMap<>();
        params.put("h5Url", row.optString("h5Url"));
        params.put("resultId", row.optString("resultId", row.optString("id")));
        params.put("indexLibId", row.optString("indexLibId"));
        params.put("userId", tools.getValue("user_id"));
        params.put("postId", tools.getValue("postid"));
        params.put("appCode", "dygk2017_all");
        params.put("title", row.optString("title", row.optString("indexName")));
        Intent intent = new Intent(getActivity(), WebMainActivity.class);
        intent.putExtra("url", AbStrUtil.getUrl(WebUrl.SAMPLE_REPORT, params, false));
        startActivity(intent);
    }
}
