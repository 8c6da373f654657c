/*
 * Shows the current user's certificate list and lets them open one or export the records. On first
 * view (or when getListData is called) getData sends the current SchoolVo filter, the operator id
 * and the page number to task/getPersonCertList. The JSON reply arrives in onGetDataSuc, which
 * replaces the list, picks the paging mode and shows or hides the download button. Tapping a row
 * opens InformationDetailActivity, and the download button opens a web page built from the same
 * filter.
 */
package com.zenbevia.acaide.main.setting.school_of_information.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.school_of_information.InformationDetailActivity;
import com.zenbevia.acaide.main.setting.school_of_information.PersonCertModel;
import com.zenbevia.acaide.main.setting.school_of_information.SchoolOfInformationActivity;
import com.zenbevia.acaide.main.setting.school_of_information.adapter.MeCertificateAdapter;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.SchoolVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的证书 .
 */

public class MeCertificateFragment extends BaseSchoolFragment<PersonCertModel> implements
        AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Stays null until a reply has data to show; while null, onGetDataSuc creates and attaches a
	 * new adapter, otherwise it only notifies the existing one.
	 */
	MeCertificateAdapter adapter ;
	@Override
	 public void viewCreated(View view, Bundle savedInstanceState) {
		// Paging stays off until the first reply sets the mode from the size of the page received.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		tvDownload.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// If rows are already held, they are shown again without a network call; otherwise loading
		// restarts from page 1 with a fresh adapter.
		if (ListUtils.isEmpty(dataBeanList)) {
			page=1;
			adapter = null;
			getData();
		} else {
			adapter = new MeCertificateAdapter(mContext, dataBeanList);
			listView.setAdapter(adapter);
			if (!ListUtils.isEmpty(dataBeanList)){
				tvDownload.setVisibility(View.VISIBLE);
			}else {
				tvDownload.setVisibility(View.GONE);
			}
		}
	 }
	@Override
	protected void getListData() {
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, InformationDetailActivity.class);
		Bundle bundle = new Bundle();
		// The whole list and an index are passed so the detail screen can find the tapped item in
		// it; the cast needs the list implementation to be Serializable.
		bundle.putSerializable("m_list", (Serializable)dataBeanList);
		// The pull-to-refresh header takes adapter position 0, so tapping the first certificate
		// gives position 1 and index 0.
		bundle.putInt("position", position-1);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	private void getData() {
		showUncacleBleProcessdialog();
		try {
			// The request body starts from the Gson form of the current filter, so every filter
			// field is sent. If building the JSON fails, the error is only printed and no request
			// goes out.
			JSONObject object = new JSONObject(TaskUtils.gson.toJson(mSchoolVo));
			object.put("operId", MyAppliaction.getTools().getValue("user_id"));
			object.put("page", page);
			MainBizImpl.getInstance().onComomReq(this, 4098, object, "task/getPersonCertList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onGetDataSuc(JSONObject jsonObject) {
		// Each reply replaces the shown rows instead of adding to them.
		dataBeanList.clear();
		List<PersonCertModel> beans = GsonUtils.getList(jsonObject.optJSONArray("data").toString(), PersonCertModel.class);
		// A page with fewer than 10 rows is treated as the last, so only pull-down refresh stays
		// on. For example, 7 rows give PULL_DOWN_TO_REFRESH and 10 rows give BOTH.
		if (ListUtils.isEmpty(beans)||beans.size() < 10){
			listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}else {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		// The button is hidden only for an empty first page inside SchoolOfInformationActivity; in
		// every other case it is shown.
		if (page==1&&ListUtils.isEmpty(beans)&&getActivity() instanceof SchoolOfInformationActivity){
			tvDownload.setVisibility(View.GONE);
		}else {
			tvDownload.setVisibility(View.VISIBLE);
		}
		dataBeanList.addAll(beans) ;
		if (adapter==null){
			adapter =new MeCertificateAdapter(mContext, dataBeanList);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick( View v) {
		// A null dateType is sent as null; any other value is sent as its string form.
		SchoolVo schoolVo = getmSchoolVo();
		switch (v.getId()) {
			case R.id.tv_download:
				Intent intent = new Intent(getActivity(), WebMainActivity.class);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", tools.getValue("user_id"));
				// The web page and parameters are the same as in TestRecordFragment, except that
				// this taskType is "3" where that one sends "2".
				map.put("taskType", "3");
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
