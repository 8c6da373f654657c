/*
 * Fills in the hooks of ServerListActivity: the screen title, the request path, the request body,
 * how a row reads and what a tap does. The request values come from stored user values and the
 * intent.
 */
package com.zenbevia.work.problems;

import android.content.Intent;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.work.ServerListActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Improvement reminders of one tool (extra "toolsShort"), old supervision book: the tool's
 * records still being improved (pdcaFlow/searchPage, TAG_IMROVING). A tap opens the record's
 * detail page.
 */
public class ProblemRemindActivity extends ServerListActivity {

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
        // With no extra, getStringExtra gives null, and org.json's put with a null value removes
        // the key, so the request then carries no toolsShort.
        data.put("toolsShort", getIntent().getStringExtra("toolsShort"));
        data.put("searchTag", "TAG_IMROVING");
        // Always asks for page 1.
        data.put("page", 1);
        return data;
    }

    @Override
    protected String rowText(JSONObject row) {
        // Gives two lines: dept and ward joined by "-", then the state name and creation time
        // separated by two spaces.
        return AbStrUtil.strContactStr(row.optString("deptName"), "-", row.optString("wardName"))
                + "\n" + AbStrUtil.getNotNullStr(row.optString("superSubStateName"))
                + "  " + AbStrUtil.getNotNullStr(row.optString("createTime"));
    }

    @Override
    protected void onRowClick(JSONObject row) {
        Map<String, String> params = new HashMap<>();
        // The record's id goes both into the detail URL as entryTaskId and into the intent as id.
        params.put("entryTaskId", row.optString("id"));
        Intent intent = new Intent(this, WebMainActivity.class);
        intent.putExtra("url", AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, params, false));
        intent.putExtra("id", row.optString("id"));
        startActivity(intent);
    }
}
