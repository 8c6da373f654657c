/*
 * Lists the reports for one tool through the ServerListFragment base: request posts the query,
 * rowText formats each JSON row, emptyText covers an empty result, and onRowClick opens the chosen
 * report in WebMainActivity.
 */
package com.zenbevia.acaide.main.business;

import android.content.Intent;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.work.ServerListFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * "现有报告": the reports already made from this tool's records (report/getReportList); a tap
 * opens the report page.
 */
public class ExistingReportFragment extends ServerListFragment {

    /**
     * Builds the arguments with toolArgs, from which the base provides toolsId.
     */
    public static ExistingReportFragment newInstance(int toolsId, String toolsCode) {
        ExistingReportFragment fragment = new ExistingReportFragment();
        fragment.setArguments(toolArgs(toolsId, toolsCode));
        return fragment;
    }

    @Override
    protected void request() throws Exception {
        JSONObject data = new JSONObject();
        data.put("comId", tools.getValue("hospital"));
        data.put("userId", tools.getValue("user_id"));
        data.put("toolsId", toolsId);
        data.put("page", 1);
        post("report/getReportList", data);
    }

    @Override
    protected String emptyText() {
        return "暂无报告";
    }

    @Override
    protected String rowText(JSONObject row) {
        // Title and creation time sit on two lines; either one is shown as getNotNullStr returns
        // it when the key is missing.
        return AbStrUtil.getNotNullStr(row.optString("title")) + "\n" + AbStrUtil.getNotNullStr(row.optString("createTime"));
    }

    @Override
    protected void onRowClick(JSONObject row) {
        String url = row.optString("url");
        // A row with no url of its own gets a SAMPLE_REPORT url, built from its id passed as
        // resultId and its title.
        if (AbStrUtil.isEmpty(url)) {
            Map<String, String> params = new HashMap<>();
            params.put("resultId", row.optString("id"));
            params.put("title", row.optString("title"));
            url = AbStrUtil.getUrl(WebUrl.SAMPLE_REPORT, params, false);
        }
        Intent intent = new Intent(getActivity(), WebMainActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", row.optString("title"));
        startActivity(intent);
    }
}
