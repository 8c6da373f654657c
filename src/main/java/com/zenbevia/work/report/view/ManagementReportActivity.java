/*
 * Supplies the shared server list screen with its title, its request path and a first-page request
 * built from the stored hospital and user ids. Each row is shown as its title and creation time. A
 * tap opens the row's url in a web page, and builds that url from the sample-report address when
 * the row has none.
 */
package com.zenbevia.work.report.view;

import android.content.Intent;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.work.ServerListActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Management reports (home tool GLBG): the hospital's generated reports
 * (report/getManagementReportList); a tap opens the report page.
 */
public class ManagementReportActivity extends ServerListActivity {

    @Override
    protected String getScreenTitle() {
        return "管理报告";
    }

    @Override
    protected String getPath() {
        return "report/getManagementReportList";
    }

    @Override
    protected JSONObject getRequest() throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("comId", tools.getValue("hospital"));
        obj.put("userId", tools.getValue("user_id"));
        // Only page 1 is requested.
        obj.put("page", 1);
        return obj;
    }

    @Override
    protected String rowText(JSONObject row) {
        // Falls back to reportName when the row has no title, for example "Monthly\n" plus the
        // creation time.
        return AbStrUtil.getNotNullStr(row.optString("title", row.optString("reportName")))
                + "\n" + AbStrUtil.getNotNullStr(row.optString("createTime"));
    }

    @Override
    protected void onRowClick(JSONObject row) {
        String url = row.optString("url");
        // When a row has no url, its id goes in as resultId and its title as the page title.
        if (AbStrUtil.isEmpty(url)) {
            Map<String, String> params = new HashMap<>();
            params.put("resultId", row.optString("id"));
            params.put("title", row.optString("title"));
            url = AbStrUtil.getUrl(WebUrl.SAMPLE_REPORT, params, false);
        }
        Intent intent = new Intent(this, WebMainActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", row.optString("title"));
        startActivity(intent);
    }
}
