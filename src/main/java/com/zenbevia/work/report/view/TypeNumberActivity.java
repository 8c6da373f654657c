/*
 * Shows the caller's JobListVo items in an expandable list grouped by answer type name, lets rows
 * be deleted, and returns what remains. setData makes one pass and starts a new group whenever the
 * next item's answer type name differs from the current header's name, so only neighbouring items
 * share a group. The back key and the back actions return the list with RESULT_OK; the confirm
 * button returns it with result code 1.
 */
package com.zenbevia.work.report.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.base.BaseActivity;
import com.zenbevia.gk.R;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.work.report.adapter.ForTypeAdepter;

import drawthink.expandablerecyclerview.bean.GroupItem;
import drawthink.expandablerecyclerview.bean.RecyclerViewData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//问题类别Activity
public class TypeNumberActivity extends BaseActivity implements View.OnClickListener, ForTypeAdepter.DeleteLisrter {

    /**
     * Read from the "isAll" extra, default true; when true, confirm accepts an empty list.
     */
    boolean isAll;
    ForTypeAdepter adapter;
    List<RecyclerViewData> mDates = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    RecyclerView mRecyclerview;
    CommonTopView topView;
    Button btnNext;
    /**
     * Shared by deleteData, which removes from it, and by both exits, which return it.
     */
    List<JobListVo> strList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_number_type);
        initView();
    }

    /**
     * 得到控件
     */
    private void initView() {
        // The intent must have extras, and setData calls strList.size(), so a list under "data" is
        // required.
        if (this.getIntent().getExtras().getSerializable("data") != null) {
            Bundle bundle = this.getIntent().getExtras();
            strList = (List<JobListVo>) bundle.getSerializable("data");
            isAll = bundle.getBoolean("isAll", true);
        }

        mRecyclerview =   (RecyclerView) this.findView(R.id.list);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        topView =   (CommonTopView) this.findView(R.id.topView);
        btnNext =   (Button) this.findView(R.id.btn_next);
        topView.setLeftClick(this);
        btnNext.setText("确定");
        topView.setRigtext("添加");
        topView.setRightColor(this, R.color.top_color);
        topView.onRightClick(this, this);
        setData(strList);
        btnNext.setOnClickListener(this);
    }

    //展示数据
    private void setData(List<JobListVo> strList) {
        // Example with answer type names A, A, B, A: i=0 starts header A with count 1, and i=1
        // makes count 2; the next item is B, so A gets taskNum 2. B becomes a group of 1, then A
        // another group of 1, giving three groups.
        List<JobListVo> infos = new ArrayList<>();
        JobListVo sopBean = null;
        int count = 0;
        for (int i = 0; i < strList.size(); i++) {
            if (count == 0) {
                // Each group needs its own list because RecyclerViewData keeps the list it was
                // given; the first group uses the empty list created above.
                if (!ListUtils.isEmpty(infos)) infos = new ArrayList<>();
                sopBean = setFristBean(strList.get(i));
            }
            infos.add(strList.get(i));
            count++;
            if (i == strList.size() - 1
                    || !sopBean.getName().equals(strList.get(i + 1).getAnswerTypeName())) {
                sopBean.setTaskNum(count);
                mDates.add(new RecyclerViewData(sopBean, infos, true));
                count = 0;
            }
        }
        if (adapter == null) {
            adapter = new ForTypeAdepter(this, mDates,this);
            mRecyclerview.setAdapter(adapter);
        } else adapter.notifyRecyclerViewData();

    }

    /**
     * The header only carries the group name; setData fills in its task count when the group
     * closes.
     */
    private JobListVo setFristBean(JobListVo bean) {
        JobListVo sopBean = new JobListVo();
        sopBean.setName(bean.getAnswerTypeName());
        return sopBean;
    }//为展示列表添加分组的头字段

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the current list as a result instead of cancelling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) strList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void submit() {
        // An empty list blocks confirming only when isAll is false.
        if (ListUtils.isEmpty(strList)&&!isAll) {
            ToastUtil.showMessage("请选择问题类别！");
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) strList);
        intent.putExtras(bundle);
        // Result code 1 differs from the RESULT_OK (-1) set by back(), so the caller can tell
        // confirm from back.
        setResult(1, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.rl_back:
            case R.id.submit:
                back();
                break;
            case R.id.btn_next:
                submit();
                break;
            default:
                break;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void deleteData(JobListVo data, int fatherPosition, int childPosition) {
        RecyclerViewData viewData = mDates.get(fatherPosition);
        GroupItem datum = viewData.getGroupItem();
        List<JobListVo> infos = datum.getChildDatas();
        if (ListUtils.isEmpty(strList)) return;
        strList.remove(data);
        infos.remove(data);
        if ((datum.getGroupData()) instanceof JobListVo) {
            JobListVo datumBean = (JobListVo) datum.getGroupData();
            datumBean.setTaskNum(datumBean.getTaskNum() - 1);
        }
        // Removing a group shifts later group positions, so the adapter gets the updated mDates.
        if (ListUtils.isEmpty(infos)) mDates.remove(fatherPosition);
        adapter.setmList(mDates);
    }
}
