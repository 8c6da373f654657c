/*
 * Fills the ServerListActivity hooks for a person picker: the title, the server path, a request
 * that names the hospital as comId, the row text and the pick action.
 */
package com.zenbevia.work.checklist.azlist;

import android.content.Intent;

import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.work.ServerListActivity;
import com.zenbevia.work.checklist.model.UserPhoneBean;

import org.json.JSONObject;

/**
 * Picks the person a sheet is about from the hospital's supervised staff. The chosen person goes
 * back under "data" with RESULT_OK.
 */
public class CenterHintActivity extends ServerListActivity {

    @Override
    protected String getScreenTitle() {
        return "选择人员";
    }

    @Override
    protected String getPath() {
        return "user/getComSupervisedUserList";
    }

    @Override
    protected JSONObject getRequest() throws Exception {
        return new JSONObject().put("comId", tools.getValue("hospital"));
    }

    @Override
    protected String rowText(JSONObject row) {
        String jobNumber = row.optString("jobNumber");
        // A name with job number 12 reads as the name followed by "  工号：12"; without a job number,
        // only the name shows.
        return row.optString("cnName") + (AbStrUtil.isEmpty(jobNumber) ? "" : "  工号：" + jobNumber);
    }

    @Override
    protected void onRowClick(JSONObject row) {
        // Gson turns the row's JSON into a UserPhoneBean before it is returned.
        UserPhoneBean bean = GsonUtils.JsonToObject(row.toString(), UserPhoneBean.class);
        Intent intent = new Intent();
        intent.putExtra("data", bean);
        setResult(RESULT_OK, intent);
        finish();
    }
}
