/*
 * Supplies the ServerListActivity hooks for one work-circle channel. getPath and getRequest
 * describe the article-list request, rowText gives each row its label, and onRowClick opens a
 * row's url in WebMainActivity with its title.
 */
package com.zenbevia.hospital.workcircle.fragment;

import android.content.Intent;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.ServerListActivity;

import org.json.JSONObject;

/**
 * The articles of one work-circle channel (extras "channelID", "channelName"), e.g. the knowledge
 * base; an article opens in the web screen.
 */
public class WorkCiecleChannelActivity extends ServerListActivity {

    @Override
    protected String getScreenTitle() {
        String name = getIntent().getStringExtra("channelName");
        // A missing or empty channelName gives a fixed default title.
        return AbStrUtil.isEmpty(name) ? "知识库" : name;
    }

    @Override
    protected String getPath() {
        return "workCircle/getChannelArticleList";
    }

    @Override
    protected JSONObject getRequest() throws Exception {
        // A missing channelID sends 0, and comId is the stored hospital value. page is always 1,
        // so only the first page is requested.
        return new JSONObject()
                .put("channelId", getIntent().getIntExtra("channelID", 0))
                .put("comId", tools.getValue("hospital"))
                .put("page", 1);
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("title");
    }

    @Override
    protected void onRowClick(JSONObject row) {
        // A row without a url does nothing when tapped.
        if (AbStrUtil.isEmpty(row.optString("url"))) return;
        Intent intent = new Intent(this, WebMainActivity.class);
        intent.putExtra("url", row.optString("url"));
        intent.putExtra("title", row.optString("title"));
        startActivity(intent);
    }
}
