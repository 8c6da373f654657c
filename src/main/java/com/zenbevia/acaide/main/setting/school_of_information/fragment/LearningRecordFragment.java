/*
 * Learning-record list: it asks "task/queryMyStudyRecordList" for pages of records and shows them
 * with LearningRecordAdapter. The request body is the current SchoolVo filter serialized to JSON,
 * plus the user id and the page number. The base class decides when the list is cleared, and
 * onGetDataSuc appends each page and turns pull-up on or off. Tapping a row opens its openUrl in
 * WebMainActivity, and the download button opens an export URL built from the same filter.
 */
package com.zenbevia.acaide.main.setting.school_of_information.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.school_of_information.PersonCertModel;
import com.zenbevia.acaide.main.setting.school_of_information.adapter.LearningRecordAdapter;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.SchoolVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningRecordFragment extends BaseSchoolFragment<PersonCertModel> implements View.OnClickListener {
    LearningRecordAdapter adapter;

    @Override
    public void viewCreated(View view, Bundle savedInstanceState) {
        // With no cached rows, the first page is fetched and the adapter is created when it
        // arrives. If rows survived, for example when the view is recreated, a new adapter is
        // attached to the existing list without a request.
        if (ListUtils.isEmpty(dataBeanList)) {
            page = 1;
            adapter = null;
            getData();
        } else {
            adapter = new LearningRecordAdapter(mContext, dataBeanList);
            listView.setAdapter(adapter);
            if (ListUtils.isEmpty(dataBeanList)) {
                tvDownload.setVisibility(View.GONE);
            } else
                tvDownload.setVisibility(View.VISIBLE);
        }
        tvDownload.setOnClickListener(this);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The pull-to-refresh list places a header before the data rows, so click position
                // 1 is element 0.
                PersonCertModel mList = dataBeanList.get(i - 1);
                if (!AbStrUtil.isEmpty(mList.getOpenUrl())) {
                    Intent intent = new Intent(getActivity(), WebMainActivity.class);
                    intent.putExtra("url", mList.getOpenUrl());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void getListData() {
        getData();
    }

    private void getData() {
        showUncacleBleProcessdialog();
        try {
            // Filter fields go first; userId and page are then added or overwritten on that JSON
            // object.
            JSONObject json = new JSONObject(TaskUtils.gson.toJson(mSchoolVo));
            json.put("userId", MyAppliaction.getTools().getValue("user_id"));
            json.put("page", page);
            // The reply comes back to onRequestSucesss in the base class under
            // CHECK_UPDATE_SUCCESS.
            MainBizImpl.getInstance().onComomReq(this, CHECK_UPDATE_SUCCESS, json, "task/queryMyStudyRecordList");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onGetDataSuc(JSONObject jo) {
        List<PersonCertModel> modelList = GsonUtils.getList(jo.optJSONArray("data").toString(), PersonCertModel.class);
        // A page of 10 or more items allows a pull-up for the next page. A shorter or empty page
        // is taken as the last one, so only pull-down stays on.
        if (!ListUtils.isEmpty(modelList) && modelList.size() >= 10) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // The download button is hidden only when the first page comes back empty; an empty later
        // page leaves it visible.
        if (page == 1 && ListUtils.isEmpty(modelList)) {
            tvDownload.setVisibility(View.GONE);
        } else {
            tvDownload.setVisibility(View.VISIBLE);
        }
        // New items are appended; a first-page load has already been cleared in the base class.
        dataBeanList.addAll(modelList);
        // The adapter is created on the first response and then only notified, since it reads the
        // same list.
        if (adapter == null) {
            adapter = new LearningRecordAdapter(mContext, dataBeanList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        SchoolVo mSchoolVo = getmSchoolVo();
        if (view.getId() == R.id.tv_download) {
            Intent intent = new Intent(getActivity(), WebMainActivity.class);
            Map<String, String> params = new HashMap<>();
            params.put("userId", tools.getValue("user_id"));
            params.put("taskType", "1");
            // A null date type is sent as a null value rather than the text "null". taskType is
            // fixed to "1" for this screen.
            params.put("dateType", mSchoolVo.getDateType() != null ? mSchoolVo.getDateType() + "" : null);
            params.put("beginTimeStr", mSchoolVo.getBeginTimeStr());
            params.put("endTimeStr", mSchoolVo.getEndTimeStr());
            params.put("taskState", mSchoolVo.getTaskState());
            params.put("taskRang", mSchoolVo.getTaskRang());
            intent.putExtra("url", AbStrUtil.getUrl(WebUrl.STUDY_EXAM_RECORD, params, true));
            startActivity(intent);
        }
    }
}
