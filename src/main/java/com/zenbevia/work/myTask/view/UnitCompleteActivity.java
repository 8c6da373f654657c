/*
 * Fills in ServerListActivity's hooks to list how far each unit of a task has got. The request
 * takes the task id and tag from the intent and asks for a single page of up to 1000 rows. Each
 * row becomes a two-line label, and a tap opens UnitDetailActivity for that unit.
 */
package com.zenbevia.work.myTask.view;

import android.content.Intent;

import com.zenbevia.work.ServerListActivity;

import org.json.JSONObject;

/**
 * How far each unit of a task (extras "taskId", "searchTag") has got; a unit opens its detail.
 */
public class UnitCompleteActivity extends ServerListActivity {

    @Override
    protected String getScreenTitle() {
        return "完成情况";
    }

    @Override
    protected String getPath() {
        return "taskV2/getForDeptTaskDetailPage";
    }

    @Override
    protected JSONObject getRequest() throws Exception {
        // The tag defaults to 1 here, unlike GiveOutActivity's 3; the whole list is fetched as
        // page 1.
        return new JSONObject()
                .put("taskId", getIntent().getLongExtra("taskId", 0))
                .put("searchTag", getIntent().getIntExtra("searchTag", 1))
                .put("page", 1)
                .put("rows", 1000);
    }

    @Override
    protected String rowText(JSONObject row) {
        // State 1 shows 已完成 and 3 shows 已逾期; any other value, including a missing one (0), shows
        // 未完成.
        int state = row.optInt("finishState");
        return row.optString("wardName") + "-" + row.optString("deptName") + "\n"
                + row.optInt("finishIndexCnt") + "/" + row.optInt("totalIndexCnt") + " 项  "
                + (state == 1 ? "已完成" : state == 3 ? "已逾期" : "未完成");
    }

    @Override
    protected void onRowClick(JSONObject row) {
        Intent intent = new Intent(this, UnitDetailActivity.class);
        // The unit's wardId is added, and the same task id and tag are forwarded so that the
        // detail screen queries the same task.
        intent.putExtra("wardId", row.optInt("wardId"));
        intent.putExtra("taskId", getIntent().getLongExtra("taskId", 0));
        intent.putExtra("searchTag", getIntent().getIntExtra("searchTag", 1));
        startActivity(intent);
    }
}
