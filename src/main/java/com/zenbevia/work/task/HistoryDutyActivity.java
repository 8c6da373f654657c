/*
 * Shows a paged, pull-to-refresh list of hand-hygiene tasks fetched from the server for the
 * current hospital, and lets the user delete entries after a confirmation dialog. getTaskList
 * requests one page using the inherited page counter, and onGetDataSuc appends that page's rows to
 * dataBeanList and turns pull-up loading on or off. Deleting stores the target id in deletTaskId
 * before sending request 131168, and the success callback removes the matching row. This shared
 * field means one delete should be in flight at a time. Filter confirmation, initial view setup
 * and the handler message each restart from page 1 with a cleared list.
 */
package com.zenbevia.work.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenbevia.adapter.OnItemClick;
import com.zenbevia.base.BasepulltorefreshFilterActivity;
import com.zenbevia.base.MyHandler;
import com.zenbevia.dialog.ComomDialog;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.TaskDataVo;
import com.zenbevia.vo.TaskVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史任务 类
 */
public class HistoryDutyActivity extends
        BasepulltorefreshFilterActivity<TaskVo> implements RequestInterface,
        OnItemClick {

    /**
     * Message code handled by myHandler: it closes the dialog, reloads the list and updates the
     * locally stored copy of the task passed in msg.obj.
     */
    private static final int TASKLIST_SUCESS = 0x501;
    BaseTaskAdapter adapter ;

    private MyHandler myHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.hand_history_task;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void init() {
        super.init();
        MobclickAgent.onEvent(this, "hygiene_historical_record","手卫生_历史记录");
        initMyHandler();
    }

    private void initMyHandler() {
        myHandler = new MyHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                // Messages are dropped once the activity reference kept by the handler has been
                // cleared.
                Activity mactivity = myHandler.mactivity.get();
                if (mactivity == null)
                    return;
                if(msg.what == TASKLIST_SUCESS){
                    dismissdialog();
                    TaskVo taskVo = (TaskVo) msg.obj;
                    refreshData();
                    TaskUtils.onUpdateTaskById(taskVo);
                }
            }


        };
    }

    protected void onFilterConfirm() {
        // Page and list are reset before fetching, so filtered results replace the old rows
        // instead of being appended to them.
        page = 1;
        dataBeanList.clear();
        getListData();
    }

    @Override
    protected void initChildView() {
        CommonTopView topView = (CommonTopView) findView(R.id.topView);
        topView.init(this);
        topView.setRigtext("筛选");
        listView.setEmptyView(findView(R.id.layout_empty));
        adapter = new BaseTaskAdapter(mcontext, dataBeanList, this);
        listView.setAdapter(adapter);
        // The gap between items is 10 dp, converted to pixels for the current screen density.
        listView.getRefreshableView().setDividerHeight(AbViewUtil.dip2px(mcontext, 10));
        refreshData();
    }

    @Override
    public void addLoacl(boolean isTask) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void getListData() {
        getTaskList();
    }

    void refreshData() {
        page = 1;
        resetListData();
        // Posted to the list view's queue so the adapter redraws after the list has been cleared.
        listView.post(() -> adapter.notifyDataSetChanged());
    }

    private void resetListData() {
        dataBeanList.clear();
        getListData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getToolsShort() {
        return "WHOHH";
    }


    public void getTaskList() {
        showUncacleBleProcessdialog();
        try {
            JSONObject object = new JSONObject();
            object.put("comId", tools.getValue("hospital"));
            object.put("page", page);
            // Request code 273 fetches the list. comId is the stored hospital value and page is
            // the page currently requested.
            MainBizImpl.getInstance().onComomReq(this, 273, object,
                    "handHygiene/getTaskList");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSucesss(int code, JSONObject results) {
        super.onRequestSucesss(code, results);
        dismissdialog(listView);
        // Only the delete response code is handled here. Other codes are left to the superclass
        // call above.
        if (code == 131168) {
            setDeletRes(results);
        }
    }

    @Override
    protected void onGetDataSuc(JSONObject results) {
        TaskDataVo dataVo = TaskUtils.gson.fromJson(results.optJSONObject("data").toString(), TaskDataVo.class);

        // Total is compared with the current page. For example, with total 3 and page 1, pull-up
        // stays enabled to load more; at page 3 only pull-down refresh remains.
        if (dataVo.getTotal() > page) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        dataBeanList.addAll(dataVo.getRows());

        adapter.setList(dataBeanList);
    }

    @Override
    public void onGetDataErr() {
        adapter.notifyDataSetChanged();
    }


    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    Dialog deletDialog;
    private int deletTaskId;

    void doDeleteTask(int position) {
        // Clamps an out-of-range position to the last index. For example, size 4 and position 6
        // become index 3.
        if (position >= dataBeanList.size()) {
            position = dataBeanList.size() - 1;
        }
        TaskVo vo = dataBeanList.get(position);
        deletTasks(vo.getTask_id(), vo.getType());
    }

    protected void setDeletRes(JSONObject res) {
        // Finds the row whose id was saved by deletTasks. The loop stops right after removing it,
        // since continuing to iterate a list just modified would throw.
        for (TaskVo vo2 : dataBeanList) {
            if (vo2.getTask_id() == deletTaskId) {
                dataBeanList.remove(vo2);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void deletTasks(int id, String type) {
        JSONObject obj = new JSONObject();
        try {
            // Saved before the request so the response handler knows which row to drop.
            deletTaskId = id;
            obj.put("id", id + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(HistoryDutyActivity.this,
                131168, obj, "handHygiene/deleteTask");

    }

    @Override
    public void OnItemClick(int position, View v) {
        TaskVo vo = dataBeanList.get(position);
        // A locally stored task with the same id takes precedence over the list row.
        if (TaskUtils.onFindTaskById(vo.getTask_id()) != null) {
            vo = TaskUtils.onFindTaskById(vo.getTask_id());
        }
        onTaskClick(vo, vo);
    }

    @Override
    public void OnremoveUserByQccenter(int position) {
        // Captured now so that confirming deletes the row that was pressed, even if the list
        // changes while the dialog is open.
        TaskVo target = dataBeanList.get(position);
        deletDialog = new ComomDialog(HistoryDutyActivity.this,
                "确认删除此记录？", R.style.SelectDialog, v -> {
            deletTasks(target.getTask_id(), target.getType());
            deletDialog.dismiss();
            deletDialog.cancel();
        });
        deletDialog.show();
    }

    private void onTaskClick(TaskVo vo, TaskVo vo2) {
    }

}
