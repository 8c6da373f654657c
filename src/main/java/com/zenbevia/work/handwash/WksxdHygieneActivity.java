/*
 * Shows the first page of a tool's latest observation records from handHygiene/getYcxTaskList in a
 * ServerListActivity list and links to history and statistics. onCreate reads the tool id and code
 * before calling the parent's onCreate, so they are set when the parent's setup runs. It then
 * wires the bottom button and the right title action. Record taps and the bottom button both go
 * through openHistory. statisticsQuery is the hook YcxHygieneActivity overrides to change the
 * statistics page's query.
 */
package com.zenbevia.work.handwash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.work.ServerListActivity;
import com.zenbevia.work.task.HistoryTaskActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Surgical hand disinfection tool home (extras "toolsId", "toolCode"): the tool's latest records
 * (handHygiene/getYcxTaskList); a record or "历史记录" opens the history screen, "统计" the statistics page.
 */
public class WksxdHygieneActivity extends ServerListActivity {
    /**
     * Is -1 when the extra is missing, and is sent as-is in the request and in forwarded extras.
     */
    int toolsId;
    String toolsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        toolsId = getIntent().getIntExtra("toolsId", -1);
        // Read from the extra "toolCode" but passed to the history screen as "toolsShort".
        toolsCode = getIntent().getStringExtra("toolCode");
        super.onCreate(savedInstanceState);
        btnBottom.setVisibility(View.VISIBLE);
        btnBottom.setText("历史记录");
        btnBottom.setOnClickListener(v -> openHistory(null));
        topView.setRigtext("统计");
        topView.onRightClick(this, v -> {
            Intent intent = new Intent(this, WebMainActivity.class);
            // The statistics URL is WebUrl.HAND_WHOTABLE_URL plus statisticsQuery(); in this class
            // that is lastMonth=0.
            intent.putExtra("url", AbStrUtil.getUrl(WebUrl.HAND_WHOTABLE_URL, statisticsQuery(), false));
            intent.putExtra("toolCode", toolsCode);
            intent.putExtra("toolsId", toolsId);
            startActivity(intent);
        });
    }

    /** The statistics page's query. */
    protected Map<String, String> statisticsQuery() {
        Map<String, String> map = new HashMap<>();
        map.put("lastMonth", "0");
        return map;
    }

    void openHistory(String taskId) {
        Intent intent = new Intent(this, HistoryTaskActivity.class);
        intent.putExtra("toolsId", toolsId);
        intent.putExtra("toolsShort", toolsCode);
        // With a null id, as from the bottom button, the history screen gets no taskIds extra.
        if (taskId != null) intent.putExtra("taskIds", taskId);
        startActivity(intent);
    }

    @Override
    protected String getScreenTitle() {
        return "外科手消毒";
    }

    @Override
    protected String getPath() {
        return "handHygiene/getYcxTaskList";
    }

    @Override
    protected JSONObject getRequest() throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("comId", tools.getValue("hospital"));
        obj.put("toolsId", toolsId);
        // Always page 1, so only the first page of records is shown.
        obj.put("page", 1);
        return obj;
    }

    @Override
    protected String rowText(JSONObject row) {
        // Two lines: department and ward joined with "-", then user name and task time separated
        // by two spaces. getNotNullStr guards each of the last two.
        return AbStrUtil.strContactStr(row.optString("deptName"), "-", row.optString("wardName"))
                + "\n" + AbStrUtil.getNotNullStr(row.optString("userName"))
                + "  " + AbStrUtil.getNotNullStr(row.optString("taskTime"));
    }

    @Override
    protected void onRowClick(JSONObject row) {
        // optString gives "" when the row has no id, so history then gets an empty taskIds extra
        // rather than none.
        openHistory(row.optString("id"));
    }
}
