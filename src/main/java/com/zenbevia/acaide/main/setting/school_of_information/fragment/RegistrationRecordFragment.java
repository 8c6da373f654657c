/*
 * Lists type-6 notices for the logged-in user's mobile number, fetched from
 * notice/searchNoticeInfos one page at a time. Each reply is added to dataBeanList. addFristData
 * then keeps a made-up title row ("任务名称"/"发布时间") at index 0, and the adapter draws it as a column
 * header. Tapping a real row builds a URL from that notice's fields and opens it in
 * WebMainActivity.
 */
package com.zenbevia.acaide.main.setting.school_of_information.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.school_of_information.NoticeModel;
import com.zenbevia.acaide.main.setting.school_of_information.adapter.SchoolInformationAdapter;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ParamsUtil;
import com.zenbevia.version.WebUrl;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名记录 .
 */

public class RegistrationRecordFragment extends BaseSchoolFragment<NoticeModel> {
    /**
     * Request code sent with every request from this fragment.
     */
    private static final int CHECK_UPDATE_SUCCESS = 4098;
    /**
     * Notice type sent to the server so that only this kind of notice is returned.
     */
    private static final int NOTICETYPE = 6;
    SchoolInformationAdapter adapter ;
    /**
     * Hides the inherited page; the code here reads and writes super.page, so requests use the
     * base fragment's counter.
     */
    public int page;

    @Override
    public void viewCreated(View view, Bundle savedInstanceState) {
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 1 is the inserted title row
                if (position == 1){
                    return;
                }
                // Row positions map to list index position-1. Position 1 is the title row at index
                // 0, so position 2 opens the first real notice at index 1.
                Map<String ,Object> map = new HashMap<String ,Object>();
                String id2 = "Province_show";
                map.put("entryId", id2);
                map.put("id", dataBeanList.get(position-1).getId());// keyid
                map.put("title", dataBeanList.get(position-1).getNoticeTitle());// 标题
                map.put("signUp", dataBeanList.get(position-1).getSignUp());// 是否报名
                map.put("noticeType", dataBeanList.get(position-1).getNoticeType());// 通知类型
                map.put("endTime", dataBeanList.get(position-1).getEndTimeStr());// endTime截止时间
                map.put("back", 1);
                map.put("source", "0");
                String url = ParamsUtil.getUrl(WebUrl.PROVINCE_SHOW_URL,map);

                Intent intent = new Intent();
                intent.setClass(getActivity(), WebMainActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        // If rows are already held, the title row is checked and the list is shown again without a
        // request.
        if ( dataBeanList.size() <= 0){
            super.page=1;
            getData();
        }else {
            addFristData();
            adapter = new SchoolInformationAdapter(mContext,dataBeanList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void getListData() {
        getData();
    }


    /**
     * Does nothing on an empty list. The title row is added only when the first title lacks
     * "任务名称", so repeated calls never stack title rows; a real notice whose title contains that
     * text would also stop it from being added.
     */
    public  void  addFristData(){
        if (dataBeanList.size()<=0){
            return;
        }
        String title = dataBeanList.get(0).getNoticeTitle() ;
        if (!title.contains("任务名称")){
            NoticeModel bean = new NoticeModel() ;
            bean.setNoticeTitle("任务名称");
            bean.setStartTimeStr("发布时间");
            dataBeanList.add(0,bean);
        }
    }

    private void getData() {
        showUncacleBleProcessdialog();
        JSONObject object = new JSONObject();
        try {
            object.put("noticeType", NOTICETYPE);
            // The mobile number is read from the stored "username" value.
            object.put("mobile", tools.getValue("username"));
            object.put("page", super.page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the request is sent even if one of the puts failed.
        MainBizImpl.getInstance().onComomReq(this, CHECK_UPDATE_SUCCESS, object, "notice/searchNoticeInfos");
    }

    @Override
    protected void onGetDataSuc(JSONObject jsonObject) {
        List<NoticeModel> bean = GsonUtils.getList(jsonObject.optJSONArray("data").toString(), NoticeModel.class);
        // A null or short page (under 10 rows) ends pull-up loading; a full page of 10 or more
        // allows both directions.
        if (bean==null||bean.size() < 10){
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // Rows are added after any title row already at index 0. For an empty list, the title row
        // is added afterwards, so a first page of 10 notices gives 11 rows.
        dataBeanList.addAll(bean);
        if (adapter==null){
            addFristData();
            adapter =new SchoolInformationAdapter(mContext, dataBeanList);
            listView.setAdapter(adapter);
        }else{
            addFristData();
            // Gives the adapter the same list object, now holding the added rows.
            adapter.setList(dataBeanList);
        }
    }
}
