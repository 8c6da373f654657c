/*
 * Lists the hand-hygiene observation forms from the local FORMS array, with no network call, and
 * opens the form the user taps. request builds rows whose indexId is the form's 1-based position
 * in FORMS. If the arguments hold an OriginTaskBean with toolsIds, only those forms are kept. The
 * rows go into the same onRequestSucesss path a server reply would use. onRowClick maps indexId to
 * a screen and passes on the title, the form number as taskType and, when present, the task bean.
 */
package com.zenbevia.work.handwash;

import android.content.Intent;
import android.os.Bundle;

import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.ServerListFragment;
import com.zenbevia.work.myTask.model.OriginTaskBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * "督查工具" of the hand-hygiene home: the observation forms (1 WHO通用, 2 实验室, 3 供应室, as the
 * unit and task pages number them); a tap opens that form. Opened from a task, only the task's
 * forms (originTaskBean.toolsIds) are listed and the form gets the task's originTaskBean.
 */
public class ProductionReportFragment extends ServerListFragment {
    /**
     * Order matters: each form's id is its index plus one, so 1, 2 and 3. Reordering the array
     * changes which ids toolsIds selects and which screen onRowClick opens.
     */
    static final String[] FORMS = {"WHO通用手卫生观察", "实验室手卫生观察", "供应室手卫生观察"};

    public static ProductionReportFragment newInstance(int toolsId, String toolsCode, OriginTaskBean originTaskBean) {
        ProductionReportFragment fragment = new ProductionReportFragment();
        Bundle args = toolArgs(toolsId, toolsCode);
        args.putSerializable("originTaskBean", originTaskBean);
        fragment.setArguments(args);
        return fragment;
    }

    OriginTaskBean origin() {
        return getArguments() == null ? null : (OriginTaskBean) getArguments().getSerializable("originTaskBean");
    }

    @Override
    protected void request() throws Exception {
        OriginTaskBean origin = origin();
        // A null list means no filter, so every form is listed. Entries are matched exactly as
        // split on commas with no trimming; "1,3" keeps the first and third forms.
        List<String> ids = origin == null || AbStrUtil.isEmpty(origin.getToolsIds()) ? null
                : Arrays.asList(origin.getToolsIds().split(","));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < FORMS.length; i++) {
            String id = String.valueOf(i + 1);
            if (ids != null && !ids.contains(id)) continue;
            rows.put(new JSONObject().put("indexId", i + 1).put("indexName", FORMS[i]));
        }
        // A single LOAD with every row at once, so no further pages are requested.
        onRequestSucesss(LOAD, new JSONObject().put("rows", rows));
    }

    @Override
    protected String emptyText() {
        return "暂无可用表格";
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("indexName");
    }

    @Override
    protected void onRowClick(JSONObject row) {
        int form = row.optInt("indexId");
        // 2 opens HandApplyRoomActivity and 3 opens HandWashTasksAllHosActivity. Any other value,
        // including 1 or a missing indexId read as 0, opens HandWashTasksActivity.
        Class<?> screen = form == 2 ? HandApplyRoomActivity.class
                : form == 3 ? HandWashTasksAllHosActivity.class : HandWashTasksActivity.class;
        Intent intent = new Intent(getActivity(), screen);
        intent.putExtra("title", row.optString("indexName"));
        intent.putExtra("taskType", form);
        // The extra is added only when a task bean was passed; otherwise the form screen gets no
        // originTaskBean at all.
        if (origin() != null) intent.putExtra("originTaskBean", origin());
        startActivity(intent);
    }
}
