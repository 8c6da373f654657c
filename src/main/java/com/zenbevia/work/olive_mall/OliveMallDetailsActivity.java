/*
 * Fills in ServerListActivity's hooks to list the user's olive (integral) records. A header above
 * the list shows the stored current balance. The request asks for the first 100 records only, and
 * each row shows its remark, a signed amount and its time.
 */
package com.zenbevia.work.olive_mall;

import android.os.Bundle;
import android.view.View;

import com.zenbevia.work.ServerListActivity;

import org.json.JSONObject;

/**
 * 橄榄明细: the user's olive (points) balance and the records that earned or spent them.
 */
public class OliveMallDetailsActivity extends ServerListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The balance comes from the stored "integral" value read once here, not from the records;
        // tvHead and tools come from the base class.
        tvHead.setVisibility(View.VISIBLE);
        tvHead.setText("当前橄榄：" + tools.getValue_int("integral"));
    }

    @Override
    protected String getScreenTitle() {
        return "橄榄明细";
    }

    @Override
    protected String getPath() {
        return "integral/getIntegralRecordList";
    }

    @Override
    protected JSONObject getRequest() throws Exception {
        JSONObject job = new JSONObject();
        // Only page 1 of at most 100 rows is requested, so older records beyond that are not
        // listed.
        job.put("page", 1);
        job.put("rows", 100);
        return job;
    }

    @Override
    protected String rowText(JSONObject row) {
        int integral = row.optInt("integral");
        // Only positive amounts get an explicit "+", so 5 shows "+5", -3 shows "-3", and 0 shows
        // "0".
        return row.optString("remark") + "  " + (integral > 0 ? "+" : "") + integral
                + "\n" + row.optString("addTimeStr");
    }

    /**
     * Rows have no detail screen; a tap does nothing.
     */
    @Override
    protected void onRowClick(JSONObject row) {
    }
}
