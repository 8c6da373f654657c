/*
 * Shows a paged, pull-to-refresh list of rectification problem records fetched from the server,
 * filtered by a shared ComonFilterVo that the user can narrow in a separate filter screen or
 * switch between open and closed records with two radio buttons. Every load serializes that filter
 * to JSON in getTaskList, and onGetDataSuc appends each returned page to dataBeanList. Any filter
 * change resets page to 1 and clears the list before reloading. A delete sends request code
 * 131168; its success removes the row locally and broadcasts "add_listdata", which this activity
 * also listens for and answers by reloading from page 1. getLocalTask queries locally stored tasks
 * with the same filter fields.
 */
package com.zenbevia.work.problems_xh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.adapter.HospitalSteeringXhAdapter;
import com.zenbevia.adapter.OnItemClick;
import com.zenbevia.base.BasepulltorefreshFilterActivity;
import com.zenbevia.dialog.DeletDialog2;
import com.zenbevia.dialog.FeedbackFilterActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.logic.DataBaseHelper;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.vo.NewDepartVos;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.work.task.Tasker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题整改的历史记录列表
 */
public class ProblemHistoryXhActivity extends BasepulltorefreshFilterActivity<ProblemDataXhVo> implements RequestInterface, CommonTopView.RadioLinenter, OnItemClick {
    /**
     * The exact listener instance is kept so that onDestroy can unregister the same object that
     * initChildView registered.
     */
    private EventManager.OnNotifyListener onNotifyListener;
    /**
     * Shared filter state: the request body, the filter screen's input and the radio tabs all read
     * or change this one object.
     */
    ComonFilterVo filterVo;
    /**
     * Reloads from the first page, since the new filter invalidates every page loaded so far.
     */
    protected void onFilterConfirm() {
        adapter.notifyDataSetChanged();
        page = 1;
        dataBeanList.clear();
        getListData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4 matches the startActivityForResult call in the "筛选" handler; the returned object
        // replaces the whole filter rather than merging into it.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            filterVo = (ComonFilterVo) data.getExtras().getSerializable("data");
            try {
                onFilterConfirm();//隐患筛选确认按钮
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void init() {
        super.init();
    }





    /**
     * Joins the chosen units into comma-separated strings. Entries with ward ids add to areaIds
     * and departNames only; the others also add a department id. Example: [{wardIds "5", wordName
     * "A"}, {wordDepartId 7, wordName "B", name "C", id 9}] gives areaIds "5,7", departNames
     * "A,B-C", departIds "9". An empty list leaves all three empty.
     */
    public void onMutiChooseUnit(List<NewDepartVos.DataBean.ChildrenBean> childrenListNames) {
        String areaIds = "", departIds = "", departNames = "";
        for (int i = 0; i < childrenListNames.size(); i++) {
            NewDepartVos.DataBean.ChildrenBean data = childrenListNames.get(i);
            if (i == childrenListNames.size() - 1) {
                if (data.getWardIds() != null) {
                    areaIds += data.getWardIds();
                    departNames += data.getWordName();
                } else {
                    areaIds += data.getWordDepartId();
                    departNames += data.getWordName() + "-" + data.getName();
                    departIds += data.getId();
                }
            } else {
                if (data.getWardIds() != null) {
                    areaIds += data.getWardIds() + ",";
                    departNames += data.getWordName() + ",";
                } else {
                    areaIds += data.getWordDepartId() + ",";
                    departNames += data.getWordName() + "-" + data.getName() + ",";
                    departIds += data.getId() + ",";
                }
            }
        }
        // When the last entry has ward ids, departIds still ends with the comma added by an
        // earlier entry, e.g. "9," becomes "9"; areaIds needs no trim because every last entry
        // appends without a comma.
        if (departIds.endsWith(",")) {
            departIds = departIds.substring(0, departIds.length() - 1);
        }
        filterVo.setAreaIds(areaIds);
        filterVo.setDepartIds(departIds);
        filterVo.setDepartNames(departNames);
    }

    HospitalSteeringXhAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.hand_history_task;
    }

    @Override
    protected int getListViewId() {
        return R.id.listView;
    }

    @Override
    protected void initChildView() {
        // Expects the starting intent to carry extras. A filter passed in has its unit selection
        // converted to id strings and superStates fixed to "2,3,4,5,6,7"; without one, an empty
        // filter is used.
        if (getIntent().getExtras().getSerializable("filterVo") != null) {
            filterVo = (ComonFilterVo) getIntent().getExtras().getSerializable("filterVo");
            if (filterVo.getWebDates() != null && filterVo.getWebDates().size() > 0) {
                onMutiChooseUnit(filterVo.getWebDates());
            }
            filterVo.setSuperStates("2,3,4,5,6,7");
        } else {
            filterVo = new ComonFilterVo();
        }
        // Starts on the not-closed tab, the same tag the rb_no button sets.
        filterVo.setSearchTag("TAG_NOT_CLOSE");
        CommonTopView topView = (CommonTopView) findView(R.id.topView);
        topView.setRadioCenterVisibity(true, this);
        topView.init(this);
        topView.setRigtext("筛选");

        // These flags are serialized into every request body by getTaskList.
        filterVo.setShowTools(false);
        filterVo.setWs(true);
        filterVo.setXhrecord(false);
        filterVo.setXH(true);
        filterVo.setType(false);

        listView.setEmptyView(findView(R.id.layout_empty));
        // The callback receives the position stored by setDeletPosition and reads the id from the
        // list as it stands at confirm time.
        deleteDialog = new DeletDialog2(mcontext, "确认删除此任务？", position -> {
            deleteDialog.dismiss();
            deleteProblem(dataBeanList.get(position).getId());
        });
        // Sends the current filter, tagged with the "WS" tools code, to the filter screen; the
        // edited copy comes back through onActivityResult.
        topView.onRightClick(this, v -> {
            Intent intent = new Intent(this, FeedbackFilterActivity.class);
            filterVo.setToolsCode(getToolsShort());
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", filterVo);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4);
        });
        // The adapter gets this same list instance, so clearing or appending to dataBeanList is
        // what the list view shows after notifyDataSetChanged.
        dataBeanList = new ArrayList<ProblemDataXhVo>();
        adapter = new HospitalSteeringXhAdapter(mcontext, dataBeanList, true, this);
        listView.setAdapter(adapter);
        listView.getRefreshableView().setDividerHeight(AbViewUtil.dip2px(mcontext, 10));
        // The reload is posted to the list view so it runs on the UI thread regardless of which
        // thread raised the event.
        onNotifyListener = (eventId, eventString) -> {
            switch (eventString) {
                case "add_listdata":
                    listView.post(() -> {
                        page = 1;
                        dataBeanList.clear();
                        getListData();
                    });
                    break;
            }
        };
        EventManager.getInstance().registerListener(onNotifyListener);
        // First load, run only after the filter, adapter and listener are all in place.
        refreshData();
    }

    @Override
    public void getListData() {
        getTaskList();
    }

    DeletDialog2 deleteDialog;

    public void deleteProblem(long deleteTaskId) {
        // Kept so setDeletRes can find the matching row once the server answers.
        this.deleteTaskId = deleteTaskId;
        JSONObject object = new JSONObject();
        try {
            object.put("id", "" + deleteTaskId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 131168 is what onRequestSucesss checks to route the reply to setDeletRes.
        MainBizImpl.getInstance().onComomReq(ProblemHistoryXhActivity.this, 131168, object, "pdcaFlow/deletePdcaFlowResult");
    }

    private long deleteTaskId;

    void refreshData() {
        page = 1;
        dataBeanList.clear();
        getListData();
    }

    @Override
    protected void onDestroy() {
        EventManager.getInstance().unRegisterListener(onNotifyListener);
        super.onDestroy();
    }

    public void getTaskList() {
        showprocessdialog();
        JSONObject object = null;
        try {
            // Starts from the filter's own JSON, so its fields go out as sent and the puts below
            // add or override keys.
            object = new JSONObject(TaskUtils.gson.toJson(filterVo));
            object.put("comId", tools.getValue("hospital"));
            object.put("operId", tools.getValue("user_id"));
            object.put("postId", tools.getValue("postid"));
            // JSONObject.put with a null value removes the key, so an empty id list leaves deptIds
            // or wardIds out of the body instead of sending an empty string.
            object.put("deptIds", AbStrUtil.isEmpty(filterVo.getDepartIds()) ? null : filterVo.getDepartIds());
            object.put("wardIds", AbStrUtil.isEmpty(filterVo.getAreaIds()) ? null : filterVo.getAreaIds());
            // The closed tab sends the result sub-states; every other tag sends the Dd sub-states.
            object.put("superSubStates", AbStrUtil.getNotNullStr(filterVo.getSearchTag()).equals("TAG_ALL_CLOSE") ? filterVo.getSuperSubStatesResult() : filterVo.getSuperSubStatesDd());
            // Maps checkType to toolsTypes: 10 to 2, 20 to 1, 30 to 3. Any other value adds no
            // toolsTypes key here.
            if (filterVo.getCheckType() == 10) {
                object.put("toolsTypes", 2);
            } else if (filterVo.getCheckType() == 20) {
                object.put("toolsTypes", 1);
            } else if (filterVo.getCheckType() == 30) {
                object.put("toolsTypes", 3);
            }
            object.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, 273, object, "pdcaFlow/searchPage");
    }

    @Override
    public void onRequestSucesss(int reqCode, JSONObject object) {
        // Replies with other codes are left to the superclass.
        super.onRequestSucesss(reqCode, object);
        if (reqCode == 131168) {
            setDeletRes(object);
        }
    }

    @Override
    protected void onGetDataSuc(JSONObject object) {
        // Rows come from data.rows; each call appends them, so the caller must have cleared the
        // list for a fresh first page.
        List<ProblemDataXhVo> vos = GsonUtils.getList(object.optJSONObject("data").optJSONArray("rows").toString(), ProblemDataXhVo.class);
        // Ten or more rows enable pull-up loading of the next page; fewer, e.g. 7, are treated as
        // the last page and allow only pull-down refresh.
        if (vos.size() >= 10) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
        dataBeanList.addAll(vos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetDataErr() {
        // On failure the list keeps what it already holds and is only redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public String getToolsShort() {
        // This code is written into the filter before it is handed to the filter screen.
        return "WS";
    }

    /**
     * Always returns a list, sorted by taskTime descending; each optional filter field adds one
     * AND condition to the query on the user's mobile number.
     */
    public List<TaskVo> getLocalTask(int type) {
        Tasker.getAllDbTask();
        List<TaskVo> list = null;
        try {
            Selector selector = Selector.from(TaskVo.class).where("mobile", "=", MyAppliaction.getConstantValue("mobile"));
            if (type != -1) {//-1 时不按状态筛选
                selector = selector.and(WhereBuilder.b("status", "=", type));
            }
            // Comma-separated ids are split into an IN list, e.g. "3,8" matches deptId 3 or 8.
            if (!AbStrUtil.isEmpty(filterVo.getDepartIds())) {
                selector = selector.and(WhereBuilder.b("deptId", "in", filterVo.getDepartIds().split(",")));
            }
            if (!AbStrUtil.isEmpty(filterVo.getCnName())) {
                selector = selector.and(WhereBuilder.b("userName", "like", "%" + filterVo.getCnName() + "%"));
            }
            if (!AbStrUtil.isEmpty(filterVo.getAreaIds())) {
                selector = selector.and(WhereBuilder.b("wardId", "in", filterVo.getAreaIds().split(",")));
            }
            // A task type of "0" means no type filter.
            if (!AbStrUtil.isEmpty(filterVo.getTaskTypeId()) && !filterVo.getTaskTypeId().equals("0")) {
                selector = selector.and(WhereBuilder.b("taskType", "=", filterVo.getTaskTypeId()));
            }
            // A checkType of 0 means no check-type filter.
            if (filterVo.getCheckType() != 0) {
                selector = selector.and(WhereBuilder.b("checkType", "=", filterVo.getCheckType()));
            }
            String startTime = filterVo.getStartTime();
            String endTime = filterVo.getEndTime();
            // With both dates, the range covers whole days. With only a start date, the raw date
            // string is compared against taskTime; an end date alone covers its whole day.
            if (!AbStrUtil.isEmpty(startTime) && !AbStrUtil.isEmpty(endTime)) {
                selector = selector.and(WhereBuilder.b("taskTime", "between", new String[]{startTime + " 00:00:00", endTime + " 23:59:59"}));
            } else if (!AbStrUtil.isEmpty(startTime)) {
                selector = selector.and(WhereBuilder.b("taskTime", ">=", startTime));
            } else if (!AbStrUtil.isEmpty(endTime)) {
                selector = selector.and(WhereBuilder.b("taskTime", "<=", endTime + " 23:59:59"));
            }
            list = DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).findAll(selector.orderBy("taskTime", true));
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            // A DbException or a null result gives an empty list, so callers never receive null.
            if (list == null) {
                list = new ArrayList<>();
            }
            return list;
        }
    }

    private void onTaskClick(ProblemDataXhVo task) {
        int postId = AbStrUtil.getNotNullInt(tools.getValue("postid"));
        // Records whose superState is at most 1 and whose sub-state is 102 open the consulting
        // detail, unless isPostId accepts the user's post id.
        if ((AbStrUtil.getNotNullInt(task.getSuperState()) <= 1 && AbStrUtil.getNotNullInt(task.getSuperSubState()) == 102 && !AbStrUtil.isPostId(postId))) {
            Intent intent = new Intent(this, ConsultingDetailAcivity.class);
            intent.putExtra("id", task.getId());
            intent.putExtra("wardId", task.getWardId());
            startActivity(intent);
        } else if (AbStrUtil.getNotNullInt(task.getSuperSubState()) == 611 || AbStrUtil.getNotNullInt(task.getSuperSubState()) == 621) {
            Map<String, String> key = new HashMap<>();
            key.put("entryTaskId", task.getId() + "");
            String url = AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, key, false);
            Intent intent = new Intent(this, WebMainActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("id", task.getId() + "");
            startActivity(intent);
        } else {
            // Every remaining record opens the progress screen with request code 2.
            Intent intent = new Intent(this, ProblemProgressXHAcivity.class);
            intent.putExtra("data", task);
            startActivityForResult(intent, 2);
        }
    }

    protected void setDeletRes(JSONObject object) {
        // Removes the first row with the deleted id; the loop breaks right after remove, because
        // continuing a for-each over a modified ArrayList throws ConcurrentModificationException.
        for (ProblemDataXhVo vo : dataBeanList) {
            if (vo.getId() == deleteTaskId) {
                dataBeanList.remove(vo);
                adapter.notifyDataSetChanged();
                // This activity's own listener also receives the event and reloads from page 1.
                EventManager.getInstance().notify("", "add_listdata");
                break;
            }
        }
    }

    @Override
    public void radioLinenter(int id) {
        // Each tab sets both the search tag and the record flag, then reloads from page 1.
        switch (id) {
            case R.id.rb_no:
                filterVo.setSearchTag("TAG_NOT_CLOSE");
                filterVo.setXhrecord(false);
                refreshData();
                break;
            case R.id.rb_yes:
                filterVo.setSearchTag("TAG_ALL_CLOSE");
                filterVo.setXhrecord(true);
                refreshData();
                break;
        }
    }

    @Override
    public void OnItemClick(int pos, View view) {
        // Adapter positions index directly into dataBeanList because both share one list.
        onTaskClick(dataBeanList.get(pos));
    }

    @Override
    public void OnremoveUserByQccenter(int pos) {
        // The position is stored on the dialog so its confirm callback knows which row to delete.
        deleteDialog.show();
        deleteDialog.setDeletPosition(pos);
    }
}
