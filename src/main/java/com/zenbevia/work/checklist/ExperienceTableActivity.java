/*
 * Fills the ServerListActivity list with scoring sheets by index name, then on a tap fetches that
 * sheet's entries and opens PreviewActivity with them. The entry request has its own reply code,
 * so onRequestSucesss handles it first and passes every other code to the base class.
 */
package com.zenbevia.work.checklist;

import android.content.Intent;
import android.os.Bundle;

import com.zenbevia.utils.GsonUtils;
import com.zenbevia.work.ServerListActivity;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.util.ChecklistSeverUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The scoring sheets offered to try (体验打分表); a sheet opens its preview, as "我的常用" does.
 */
public class ExperienceTableActivity extends ServerListActivity {

    @Override
    protected String getScreenTitle() {
        return "体验打分表";
    }

    @Override
    protected String getPath() {
        return "index/getTastIndexList";
    }

    @Override
    protected JSONObject getRequest() throws Exception {
        JSONObject job = new JSONObject();
        job.put("page", 1);
        // Asks for the first 100 sheets in one page; any beyond that are not listed.
        job.put("rows", 100);
        return job;
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("indexName");
    }

    @Override
    protected void onRowClick(JSONObject row) {
        showprocessdialog();
        // The toolsId and indexLibId come from the tapped row; the three trailing zeros are passed
        // as given.
        ChecklistSeverUtils.getInstace().getIndexEntryInfo(row.optInt("toolsId"), row.optInt("indexLibId"), 0, 0, 0, this);
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        if (code == ChecklistSeverUtils.GET_INDEX_ENTRYINFO) {
            dismissdialog();
            JSONObject data = json.optJSONObject("data");
            JSONArray entries = data == null ? null : data.optJSONArray("indexEntryInfoList");
            // A reply without the entry list closes the dialog and opens nothing.
            if (entries == null) return;
            List<IndexEntryInfo> list = GsonUtils.getList(entries.toString(), IndexEntryInfo.class);
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("sourcePage", "体验打分表");
            Bundle bundle = new Bundle();
            // The cast throws ClassCastException if the list returned is not Serializable.
            bundle.putSerializable("list", (Serializable) list);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
        super.onRequestSucesss(code, json);
    }
}
