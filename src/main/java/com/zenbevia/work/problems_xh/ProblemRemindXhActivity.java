/*
 * Fills in the hooks of ServerListActivity: the title, the request path, a request body built from
 * stored user values and the intent, the row text, and the row tap. A tap turns the row's JSON
 * into a ProblemDataXhVo for the progress screen.
 */
package com.zenbevia.work.problems_xh;

import android.content.Intent;

import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.work.ServerListActivity;

import org.json.JSONObject;

/**
 * Improvement reminders of one tool (extra "toolsShort"), new PDCA version: the tool's records
 * still being improved (pdcaFlow/searchPage, TAG_IMROVING). A tap opens the record's progress.
 */
public class ProblemRemindXhActivity extends ServerListActivity {

    @Override
    protected String getScreenTitle() {
        return "改进提醒";
    }

    @Override
    protected String getPath() {
        return "pdcaFlow/searchPage";
    }

    @Override
    protected JSONObject getRequest() throws Exception {
        JSONObject data = new JSONObject();
        data.put("comId", tools.getValue("hospital"));
        data.put("operId", tools.getValue("user_id"));
        data.put("postId", tools.getValue("postid"));
        // With no extra, getStringExtra gives null, and org.json drops a key put with null, so no
        // toolsShort is sent.
        data.put("toolsShort", getIntent().getStringExtra("toolsShort"));
        data.put("searchTag", "TAG_IMROVING");
        data.put("page", 1);
        return data;
    }

    /**
     * Static, so it needs no instance. It gives two lines: dept and ward joined by "-", then the
     * state name and creation time separated by two spaces.
     */
    static String describe(JSONObject row) {
        return AbStrUtil.strContactStr(row.optString("deptName"), "-", row.optString("wardName"))
                + "\n" + AbStrUtil.getNotNullStr(row.optString("superSubStateName"))
                + "  " + AbStrUtil.getNotNullStr(row.optString("createTime"));
    }

    @Override
    protected String rowText(JSONObject row) {
        return describe(row);
    }

    @Override
    protected void onRowClick(JSONObject row) {
        // Gson maps the whole row onto ProblemDataXhVo, so only row keys that match its fields
        // carry over.
        ProblemDataXhVo vo = TaskUtils.gson.fromJson(row.toString(), ProblemDataXhVo.class);
        Intent intent = new Intent(this, ProblemProgressXHAcivity.class);
        intent.putExtra("data", vo);
        startActivity(intent);
    }
}
