/*
 * Lists the current user's exam records and opens a record's web page when its row is tapped.
 * getData sends the current SchoolVo filter, the user id and the page number to
 * taskV2/queryMyExmRecord. onGetDataSuc adds each reply to the rows already held and sets the
 * paging mode and the download button. The download button opens the record page with the filter
 * as parameters and taskType "2".
 */
package com.zenbevia.acaide.main.setting.school_of_information.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.school_of_information.PersonCertModel;
import com.zenbevia.acaide.main.setting.school_of_information.SchoolOfInformationActivity;
import com.zenbevia.acaide.main.setting.school_of_information.adapter.TestRecordAdapter;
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

/**
 * 考试记录 .
 */

public class TestRecordFragment extends BaseSchoolFragment<PersonCertModel> implements
       View.OnClickListener {
	TestRecordAdapter adapter ;
	@Override
	 public void viewCreated(View view, Bundle savedInstanceState) {
		// Grey background with no dividers between rows, for this list's card-style rows.
		linearLayout.setBackgroundResource(R.color.grey_bg);
		listView.getRefreshableView().setDividerHeight(0);
		tvDownload.setOnClickListener(this);
		// Rows already held are shown again without a request; otherwise loading restarts from
		// page 1 with a fresh adapter.
		if (ListUtils.isEmpty(dataBeanList)) {
			page=1;
			adapter = null;
			getData();
		} else {
			adapter = new TestRecordAdapter(mContext, dataBeanList);
			listView.setAdapter(adapter);
			if (!ListUtils.isEmpty(dataBeanList)){
				tvDownload.setVisibility(View.VISIBLE);
			}else {
				tvDownload.setVisibility(View.GONE);
			}
		}
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the pull-to-refresh header, so position 1 is index 0.
				PersonCertModel bean = dataBeanList.get(position-1);
				// Rows with an empty openUrl do nothing when tapped.
				if (!AbStrUtil.isEmpty(bean.getOpenUrl())){
					Intent intent = new Intent(getActivity(), WebMainActivity.class);
					intent.putExtra("url", bean.getOpenUrl());
					startActivity(intent);
				}
			}
		});
	 }
	@Override
	protected void getListData() {
		getData();
	}

	@Override
	protected void onGetDataSuc(JSONObject jsonObject) {
		List<PersonCertModel> beans = GsonUtils.getList(jsonObject.optJSONArray("data").toString(), PersonCertModel.class);
		// Fewer than 10 rows means the last page, so pull-up loading turns off; for example, 4
		// rows give PULL_DOWN_TO_REFRESH.
		if (ListUtils.isEmpty(beans)||beans.size() < 10){
			listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}else {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		// Hidden only for an empty first page inside SchoolOfInformationActivity; shown in every
		// other case.
		if (page==1&&ListUtils.isEmpty(beans)&&getActivity() instanceof SchoolOfInformationActivity){
			tvDownload.setVisibility(View.GONE);
		}else {
			tvDownload.setVisibility(View.VISIBLE);
		}
		// Replies are added to the existing rows, so each further page extends the list.
		dataBeanList.addAll(beans) ;
		if (adapter==null){
			adapter =new TestRecordAdapter(mContext, dataBeanList);
			listView.setAdapter(adapter);
		}else{
			adapter.setList(dataBeanList);
		}
	}

	private void getData() {
		showUncacleBleProcessdialog();
		try {
			// If building the JSON fails, the error is only printed and no request is sent.
			JSONObject object = new JSONObject(TaskUtils.gson.toJson(mSchoolVo));
			object.put("userId", MyAppliaction.getTools().getValue("user_id"));
			object.put("page", page);
			MainBizImpl.getInstance().onComomReq(this, 4098, object, "taskV2/queryMyExmRecord");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		SchoolVo schoolVo = getmSchoolVo();
		switch (v.getId()) {
			case R.id.tv_download:
				Intent intent = new Intent(getActivity(), WebMainActivity.class);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", tools.getValue("user_id"));
				// Same web page as the certificate export, told apart by this taskType.
				map.put("taskType", "2");
				map.put("dateType", schoolVo.getDateType() != null ? schoolVo.getDateType() + "" : null);//日期选择
				map.put("beginTimeStr", schoolVo.getBeginTimeStr());  //开始时间
				map.put("endTimeStr", schoolVo.getEndTimeStr());   //结束时间
				map.put("taskState", schoolVo.getTaskState());        // 任务状态
				map.put("taskRang", schoolVo.getTaskRang());          //任务范围
				String url = AbStrUtil.getUrl(WebUrl.STUDY_EXAM_RECORD,map,true);
				intent.putExtra("url", url);
				startActivity(intent);
				break;
		}
	}
}
