/*
 * Shows a paged history of work-state applications for one user and lets the user open or delete
 * entries. initChildView reads the intent extras and loads page 1 through getTaskList, and
 * onGetDataSuc appends each returned page to the base class's dataBeanList, which the adapter
 * shares. Tapping a row opens DutyActivity for result, and a delete goes through a confirmation
 * dialog and the delete request. Both paths set isBack, reload from page 1 and may replace
 * workStateVo. On leaving, back() hands workStateVo back to the caller only when isBack is set.
 */
package com.zenbevia.acaide.main.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenbevia.acaide.R;
import com.zenbevia.adapter.OnItemClick;
import com.zenbevia.base.BasepulltorefreshFilterActivity;
import com.zenbevia.dialog.ComomDialog;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.CanBean;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.vo.DutyHistroyVo;
import com.zenbevia.work.task.DutyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DutyHistroyActivity extends BasepulltorefreshFilterActivity<DutyHistroyVo> implements RequestInterface, OnItemClick, View.OnClickListener {

    DutyAdapter adapter;
    /**
     * Record returned to the caller by back(). It starts from the "dutyHistroyVo" extra and is
     * replaced by DutyActivity's result or by the delete response.
     */
    DutyHistroyVo workStateVo;
    Dialog deletDialog;//删除对话框
    //       获取内容实体修改成功
    private final int MOD_SUCESS = 288;

    /**
     * Stays 0 when no "userId" extra is passed, and getTaskList then falls back to the stored
     * login id.
     */
    private long userId;

    /**
     * Marks that something changed; back() sets a result only when this is true.
     */
    boolean isBack;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void init() {
        super.init();
        MobclickAgent.onEvent(this, "hygiene_historical_record", "手卫生_历史记录");
    }

    /**
     * Resets to page 1 and clears the rows before fetching, because onGetDataSuc only appends.
     */
    protected void onFilterConfirm(ComonFilterVo vo) {
        page = 1;
        dataBeanList.clear();
        getListData();
    }



    @Override
    protected int getListViewId() {
        return R.id.listView;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.duty_histroy_activity;
    }


    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void initChildView() {
        ((CommonTopView) findView(R.id.topView)).setLeftClick(this);
        listView.setEmptyView(findView(R.id.layout_empty));
        // The adapter holds the same dataBeanList instance, and this activity receives its row
        // click and remove callbacks.
        adapter = new DutyAdapter(mcontext, dataBeanList, this);
        listView.setAdapter(adapter);
        listView.getRefreshableView().setDividerHeight(AbViewUtil.dip2px(mcontext, 10));
        // An explicit "isBack" extra lets the caller force a result even when nothing is changed
        // here.
        if (getIntent().hasExtra("isBack"))
            isBack = getIntent().getBooleanExtra("isBack", false);

        // "dutyHistroyVo" is read only when "userId" is present, so without it workStateVo stays
        // null until a result or delete supplies one.
        if (getIntent().hasExtra("userId")) {
            userId = getIntent().getLongExtra("userId", 0L);
            workStateVo = (DutyHistroyVo) getIntent().getSerializableExtra("dutyHistroyVo");
        }

        // Runs after the extras are read so the first request already carries the passed userId.
        refreshData();

    }

    @Override
    protected void getListData() {
        getTaskList();
    }

    /**
     * Same reset as onFilterConfirm. The notify is posted to the list view's queue, so the adapter
     * learns of the cleared list after the current call returns.
     */
    void refreshData() {
        page = 1;
        resetListData();
        listView.post(() -> adapter.notifyDataSetChanged());
    }

    private void resetListData() {
        dataBeanList.clear();
        getListData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 110 is the request code used in OnItemClick, and -1 is the value of Activity.RESULT_OK.
        if (requestCode == 110 && resultCode == -1) {
            isBack = true;
            // The record is replaced only when the result carries "data"; otherwise the old one is
            // kept, but isBack is still set and the list reloads.
            if (data != null && data.getExtras().getSerializable("data") != null) {
                workStateVo = (DutyHistroyVo) data.getExtras().getSerializable(
                        "data");
            }
            refreshData();
        }
    }

    public void getTaskList() {
        showprocessdialog();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("comId", tools.getValue("hospital"));
            // A passed userId above 0 wins; otherwise the logged-in user's stored "user_id" is
            // sent.
            jsonObject.put("userId", userId > 0 ? userId : tools.getValue("user_id"));
            jsonObject.put("page", page);
            MainBizImpl.getInstance().onComomReq(this, 273, jsonObject, "user/queryWorkStateApplicationHistory");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject jsonObject) {
        super.onRequestSucesss(requestCode, jsonObject);
        dismissdialog(listView);
        // After a delete, the server's "data" object becomes the record returned on back, and the
        // list reloads from page 1 so the removed row disappears.
        if (requestCode == MOD_SUCESS) {
            workStateVo = (DutyHistroyVo) GsonUtils.JsonToObject(jsonObject.optJSONObject("data").toString(), DutyHistroyVo.class);
            page = 1;
            dataBeanList.clear();
            getListData();
        }

    }

    @Override
    protected void onGetDataSuc(JSONObject jsonObject) {
        List<DutyHistroyVo> list = GsonUtils.getList(jsonObject.optJSONArray("data").toString(), DutyHistroyVo.class);
        // A page of 10 or more rows enables both pull directions so the next page can be loaded.
        // For example, 10 rows gives BOTH and 4 rows gives pull-down only.
        if (!ListUtils.isEmpty(list) && list.size()
                >= 10) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
        dataBeanList.addAll(list);
        adapter.setList(dataBeanList);
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    /*
     * 执行人员删除
     */
    void doDeleteUser(int position) {
        // A position past the end is clamped to the last row before the id is read.
        isBack = true;
        int temIndex = position < dataBeanList.size() ? position : dataBeanList.size() - 1;
        DutyHistroyVo workStateVo = dataBeanList.get(temIndex);
        // MOD_SUCESS is passed as the request code so the success handler recognises the delete.
        deleteUserWorkState(workStateVo.getId(), MOD_SUCESS);
    }


    /**
     * 删除用户工作状态
     */
    public void deleteUserWorkState(int id, int code) {
        showprocessdialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comId", tools.getValue("hospital"));
            // operId is the logged-in user, not the owner of the record being deleted.
            jsonObject.put("operId", tools.getValue("user_id"));
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this,  this, code, jsonObject, "user/deleteUserWorkState");

    }


    @Override
    public void OnItemClick(final int index, View v) {

        DutyHistroyVo workStateVo = dataBeanList.get(index);

        Intent intent = new Intent(this, DutyActivity.class);

        // Copies the three permission flags in the order auth, withdraw, delete for DutyActivity.
        CanBean canBean = new CanBean(workStateVo.getCanBeAuthed(), workStateVo.getCanBeWithdrawed(), workStateVo.getCanBeDeleted());
        Bundle bundle = new Bundle();
        bundle.putSerializable("canBean", canBean);
        intent.putExtra("workStateId", workStateVo.getId());
        intent.putExtra("userId", (long) workStateVo.getUserId());
        intent.putExtras(bundle);
        // Request code 110 is matched in onActivityResult.
        startActivityForResult(intent, 110);
    }

    @Override
    public void OnremoveUserByQccenter(final int index) {
        DutyHistroyVo workStateVo = dataBeanList.get(index);
        // Only rows flagged deletable get the confirmation dialog; every other row just gets a
        // toast explaining why it can't be deleted.
        if (workStateVo.getCanBeDeleted() == 1) {
            // 申请者删除
            deletDialog = new ComomDialog(this, "确认删除此申请？", R.style.SelectDialog, v -> {
                // The delete request is sent first, then the dialog is closed.
                doDeleteUser(index);
                deletDialog.dismiss();
                deletDialog.cancel();

            });
           deletDialog.show();
        } else {
            // Status 2 gets the under-review message, worded by whether the user has admin or post
            // permission. Any other status gets the already-approved message.
            if (workStateVo.getWorkStateAuthStatus() == 2) {
                ToastUtil.showMessage(hasHistoryPermission() ? "审核中，不支持删除，可以审核通过或者驳回。" : "审核中，不支持删除，可撤回修改");
            } else {
                ToastUtil.showMessage( "已通过，不支持删除，可联系管理员删除");
            }

        }
    }

    /*
    *管理员权限
     */
    private boolean hasHistoryPermission() {
        // True when is_admin is above 0 or the stored post id passes AbStrUtil.isPostIdzr.
        int isAdmin = AbStrUtil.getNotNullInt(tools.getValue("is_admin"));
//        岗位id
        int postId = AbStrUtil.getNotNullInt(tools.getValue("postid"));
//        是否是超级权限IsPermission
        return isAdmin > 0 || AbStrUtil.isPostIdzr(postId);
    }

    private void back() {
        // Without a record or a change, the activity finishes with no result set, so the caller
        // sees Activity's default RESULT_CANCELED.
        if (workStateVo != null && isBack) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", workStateVo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public String getToolsShort() {
        return "";
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Both the back icon and its surrounding container lead to the same back() path as the
        // system back key.
        if (id == R.id.img_back || id== R.id.rl_back) {
            back();
        }
    }

    @Override
    public void onGetDataErr() {

    }
}
