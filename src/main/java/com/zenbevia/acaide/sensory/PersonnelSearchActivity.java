package com.zenbevia.acaide.sensory;

import com.zenbevia.utils.AbStrUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members of the quality-control network whose name matches the "name" extra.
 */
public class PersonnelSearchActivity extends OrganizationPersonnelActivity {

    @Override
    protected String getScreenTitle() {
        return "人员搜索";
    }

    @Override
    protected void putQuery(JSONObject job) throws JSONException {
        job.put("searchStr", AbStrUtil.getNotNullStr(getIntent().getStringExtra("name")));
    }
}
