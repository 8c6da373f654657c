/*
 * Shows the user's pull-to-refresh list of common ("我的常用") inspection items and sends taps on them
 * to task, checklist, preview, report and supervision screens. Loaded pages reach
 * setSupervisionData through the onGetDataSuc hook, which appends rows to the inherited
 * dataBeanList. Every other server reply arrives in onRequestSucesss and is split by its request
 * code. Several fields carry state from a user action to its reply: deletePosition for a removal,
 * deletTaskId for a disable, and startIntentBean for a report-count lookup. Each reply therefore
 * depends on the action that set its field.
 */
package com.zenbevia.acaide.main.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.main.adapter.MoreAdapter;
import com.zenbevia.acaide.main.fragment.model.ComPanyLable;
import com.zenbevia.acaide.main.fragment.model.StartIntentBean;
import com.zenbevia.acaide.main.fragment.model.StartLister;
import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.acaide.main.setting.ModuUtils;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.base.BasepulltorefreshFragment;
import com.zenbevia.dialog.ComomDialog;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.CheckSheetActivity;
import com.zenbevia.work.checklist.ExperienceTableActivity;
import com.zenbevia.work.checklist.PreviewActivity;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.util.ChecklistSeverUtils;
import com.zenbevia.work.comon.BannerServer;
import com.zenbevia.work.handwash.HandApplyRoomActivity;
import com.zenbevia.work.handwash.HandSanitizerActivity;
import com.zenbevia.work.handwash.HandWashTasksActivity;
import com.zenbevia.work.handwash.HandWashTasksAllHosActivity;
import com.zenbevia.work.problems.SupervisorHomeActivity;
import com.zenbevia.work.problems_xh.SupervisorHomeXHActivity;
import com.zenbevia.work.report.utils.ToolSeverUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCYFragment extends BasepulltorefreshFragment<TheUseBean> implements RequestInterface, StartLister, MoreAdapter.OnItemClick, View.OnClickListener {

    /**
     * Set in onAttach and used as the context for the adapter, intents, dialogs, toasts and
     * analytics calls, so none of these work before the fragment is attached.
     */
    private Context mContext;

    private MoreAdapter adapter;
    /**
     * Filter sent with every page request in getData; created empty in initChildView and not
     * assigned anywhere else in this class.
     */
    ComPanyLable bean;
    TextView tvDc;
    Dialog deletDialog;

    /**
     * Held between startCH and the request-274 reply, which writes the returned count into it
     * before opening the report screen.
     */
    StartIntentBean startIntentBean;
    private EventManager.OnNotifyListener onNotifyListener;

    public static MyCYFragment newInstance() {
        //fragment创建完成
        MyCYFragment fragment = new MyCYFragment();
        fragment.setArguments(new Bundle());//把bundle放在这个fragment
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        getArguments();
    }

    @Override
    protected void initChildView() {
        bean = new ComPanyLable();
        adapter = new MoreAdapter(mContext, dataBeanList);
        listView.setAdapter(adapter);
        adapter.setOnItemClick(this);
        tvDc=(TextView)findView(R.id.tv_dc);
        tvDc.setOnClickListener(this);

        // An "add_listdata" event reloads from page 1. The reload is posted to the list view so it
        // runs on the UI thread, and the list is cleared first so the fresh rows replace the old
        // ones instead of being appended.
        onNotifyListener = (sender, event) -> {//监听的配置

            switch (event) {
                case "add_listdata":
                    listView.post(() ->{
                        page=1;
                        dataBeanList.clear();
                        getListData();
                    });
                    break;
            }
        };
        // Paired with the unRegisterListener call in onDestroy, so the listener only lives as long
        // as the fragment.
        EventManager.getInstance().registerListener(onNotifyListener);//用于接收通知listener

        // The first page is requested only once the list and adapter exist, because
        // setSupervisionData writes into both.
        page=1;
        getListData();
        setEmpertyTxt("暂无记录！");
        setEmpertyIv(R.drawable.iv_kong);
    }

    @Override
    public void onDestroy() {
        EventManager.getInstance().unRegisterListener(onNotifyListener);//注销listener
        super.onDestroy();
    }

    @Override
    public void onRequestSucesss(int what, JSONObject obj) {//请求成功回调
        super.onRequestSucesss(what, obj);
        // The progress dialog is closed for every reply code before the reply is dispatched.
        dismissdialog();
        switch (what) {
            // This reply carries data.indexEntryInfoList, which toHome opens in the preview
            // screen.
            case 120:{
                toHome(obj);
            }break;
            // Reply to the report-count request sent by startCH. The count is stored on the saved
            // startIntentBean and passed on to the report screen, so startCH must have set that
            // bean before this arrives.
            case 274:{
                int count= obj.optJSONObject("data").optInt("count");
                startIntentBean.setCount(count);
                startIntentCH(startIntentBean);
            }break;
            // The row removed is the one at the index OnSC recorded in deletePosition when the
            // user tapped.
            case 1305: {
                ToastUtils.showToast(mContext, "已从我的常用中移除！");
                dataBeanList.remove(deletePosition);
                adapter.setList(dataBeanList);
            } break;
            // Reply to the disable request sent by deletTasks; setDeletRes finds the disabled row
            // by the index library id saved in deletTaskId.
            case 131168: {//禁用
                setDeletRes(dataBeanList);
            }break;
        }
    }
    int deletePosition;
    /**
     * Removes the first row whose index library id equals deletTaskId. Returning right after
     * list.remove ends the for-each loop before its iterator advances again, which would throw on
     * the modified list. If that was the last row, page 1 is reloaded; otherwise only the adapter
     * is refreshed. If no row matches, nothing changes.
     */
    public void setDeletRes(List<TheUseBean> list) {
        for (TheUseBean bean : list) {
            if (bean.getIndexLibId() == deletTaskId) {
                list.remove(bean);
                if (ListUtils.isEmpty(list)) {
                    page = 1;
                    getListData();
                } else {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    /**
     * Records a tool-open analytics event, then opens CheckSheetActivity with the tool id, code,
     * name and the count fetched by startCH. A color extra is added only when ModuUtils.getHansMap
     * has an entry for the tool's short code.
     */
    private void startIntentCH(StartIntentBean bean) {
        Map mapSign = AbViewUtil.getMapSign();
        mapSign.put("Um_Key_ToolsName", bean.getToolsName());
        mapSign.put("Um_Key_SourcePage", "我的常用");
        MobclickAgent.onEvent(mContext, "Um_Event_Tools", mapSign);

        Intent intent = new Intent();
        intent.setClass(mContext, CheckSheetActivity.class);
        intent.putExtra("toolsId", bean.getToolsId());
        intent.putExtra("toolCode", bean.getToolsShort());
        intent.putExtra("title", bean.getToolsName());
        if (ModuUtils.getHansMap().get(bean.getToolsShort())!=null) {
            intent.putExtra("color", ((Integer) ModuUtils.getHansMap().get(bean.getToolsShort())).intValue());
        }
        intent.putExtra("count", bean.getCount());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }

    /**
     * Turns the indexEntryInfoList array in the reply's data object into IndexEntryInfo objects
     * and hands them to PreviewActivity as one serializable list under "list".
     */
    public void toHome(JSONObject obj) {
        String rows = obj.optJSONObject("data").optJSONArray("indexEntryInfoList").toString();
        List<IndexEntryInfo> indexEntryInfoList = GsonUtils.getList(rows, IndexEntryInfo.class);
        Intent intent = new Intent();
        intent.setClass(mContext, PreviewActivity.class);
        intent.putExtra("sourcePage", "我的常用");

        Bundle bundle= new Bundle();
        bundle.putSerializable("list",(Serializable) indexEntryInfoList);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    protected void getListData() {
        getData();
    }

    public interface FragmentInteraction {
        void process();
    }

    /**
     * 点击筛选
     */
    public void onFilterConfirm() {//点击筛选
        // Filtering restarts at page 1 with an empty list, so the filtered rows replace the old
        // ones rather than extending them.
        page = 1;
        dataBeanList.clear();
        getListData();
    }

    /**
     * Unlike onFilterConfirm, this keeps the current page number and the rows already in the list.
     */
    public void refreshData() {
        getListData();
    }

    private void getData() {
        showUncacleBleProcessdialog();
        // Sends request 273 with the filter bean and the current page number.
        ToolSeverUtils.getInstace().getUserCommonIndexList(273,bean, page, this);
    }

    protected void setSupervisionData(JSONObject obj) {
        // A showTastIndex of 1 shows the tv_dc entry that opens ExperienceTableActivity; any other
        // value, or a missing key, hides it.
        int showTastIndex = obj.optInt("showTastIndex", 0);//控制是否显示打分表
        tvDc.setVisibility(showTastIndex==1? View.VISIBLE:View.GONE);
        String rows = obj.optJSONArray("rows").toString();
        List<TheUseBean> dataBean = GsonUtils.getList(rows, TheUseBean.class);
        // An empty page allows pull-down only and returns without touching the list. A page of 10
        // or more rows allows pulling both ways so a further page can be requested; with fewer
        // rows, for example 9, only pull-down remains.
        if (ListUtils.isEmpty(dataBean)) {
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            return;
        } else if (dataBean.size() >= 10) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
        // Rows are appended, so any caller that starts over must clear dataBeanList first, as
        // onFilterConfirm and the event listener do.
        dataBeanList.addAll(dataBean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_cy_fragment;
    }

    @Override
    protected void onGetDataSuc(JSONObject obj) {
        setSupervisionData(obj);
    }

    @Override
    protected int getListViewId() {
        return R.id.listView;
    }

    @Override
    public void onRefreshAdapter() {
        // A refresh of page 1 discards the old rows; on later pages they are kept.
        if (page == 1) {
            dataBeanList.clear();
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void OnItemstart(TheUseBean bean, int pos) {//开始任务

        // With no saved token, the login screen is started through the activity with request code
        // 2 and no item screen opens. Otherwise a start event is recorded through BannerServer
        // before routing.
        if (AbStrUtil.isEmpty(tools.getValue("token"))) {
            Intent intent = new Intent(mContext, LoginPhoneActivity.class);
            intent.putExtra("institute", "institute");
            getActivity().startActivityForResult(intent, 2);
            return;
        }
        BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"),
                tools.getValue("username"), AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"),
                1, tools.getValue("uuid"));
        vo.setEventCode("HOME_START_SUPERVISOR_START");
        vo.setTracingSequenceCode("HOME,HOME_START_SUPERVISOR,HOME_START_SUPERVISOR_START");
        BannerServer.addEvent(vo, this);

        Intent intent = new Intent();
        // Two specific tool ids go to the hand-washing and hand-sanitizer task screens, and
        // toolsType 2 picks a hand-hygiene screen. Every other item opens CheckListSimpleActivity.
        if (bean.getToolsId() == 400520) {
            intent.putExtra("title", bean.getIndexName());
            intent.putExtra("taskType", bean.getIndexLibId());
            intent.putExtra("toolsId", bean.getToolsId());
            intent.setClass(mContext, HandWashTasksActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
            return;
        } else if (bean.getToolsId() == 400521) {
            intent.putExtra("title", bean.getIndexName());
            intent.putExtra("taskType", bean.getIndexLibId());
            intent.putExtra("toolsId", bean.getToolsId());
            intent.setClass(mContext, HandSanitizerActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
            return;
        } else if (bean.getToolsType() == 2) {
            intent.putExtra("title", bean.getIndexName());
            intent.putExtra("taskType", bean.getIndexLibId());
            // indexLibId 1 opens the hand-washing tasks, 2 the room application screen, and any
            // other value the all-hospital tasks screen. This branch passes no toolsId extra and
            // sets no anim_no transition.
            switch (bean.getIndexLibId()) {
                case 1:
                    intent.setClass(mContext, HandWashTasksActivity.class);
                    break;
                case 2:
                    intent.setClass(mContext, HandApplyRoomActivity.class);
                    break;
                default:
                    intent.setClass(mContext, HandWashTasksAllHosActivity.class);
                    break;
            }
            startActivity(intent);
        } else {
            // Checklist items also carry the tool code and ctx_type, which the other branches do
            // not send.
            intent.putExtra("indexLibId", bean.getIndexLibId());
            intent.putExtra("toolsId", bean.getToolsId());
            intent.putExtra("toolsCode", bean.getToolsShort());
            intent.putExtra("title", bean.getIndexName());
            intent.putExtra("ctx_type", bean.getCtxType());
            intent.setClass(mContext, CheckListSimpleActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        }
    }

    @Override
    public void OnSC(TheUseBean bean, int pos) {
        Map mapSign = AbViewUtil.getMapSign();
        mapSign.put("Um_Key_AddOrCancel", "从常用中移除");
        mapSign.put("Um_Key_SourcePage", "我的常用");
        MobclickAgent.onEvent(mContext, "Um_Event_MyTools", mapSign);
        // Saved for the removal reply, which deletes the row at this position.
        deletePosition = pos;
        setOrRemoveUserCommonIndex(bean);
    }

    public void setOrRemoveUserCommonIndex(TheUseBean bean) {
        showprocessdialog();
        ChecklistSeverUtils.getInstace().setOrRemoveUserCommonIndex(bean, this);
    }

    @Override
    public void OnItemAddPreview(TheUseBean bean, int pos) {
        getIndexEntryInfo(bean);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // rootView is still null before the view is built, so a visibility change that comes
        // earlier does not load anything. After that, each time the page becomes visible, page 1
        // is requested again.
        if (isVisibleToUser && rootView != null) {
            page = 1;
            getListData();
        }
    }

    @Override
    public void OnStartType(Object obj,int pos) {

        AbViewUtil.startIntent(getActivity(), obj, this);
    }

    @Override
    public void OnItem(TheUseBean bean,int pos) {

    }
    @Override
    public void OnDelete(TheUseBean bean,int pos) {
        // The task is disabled only after the user confirms; the click handler closes the dialog
        // it belongs to.
        deletDialog = new ComomDialog(mContext, "确认禁用该督查工具？", R.style.SelectDialog, v -> {
            doDeleteTask(bean, pos);
            deletDialog.dismiss();
        });
        deletDialog.show();
    }

    public void doDeleteTask(TheUseBean bean, int pos) {
        showprocessdialog();
        // Sends the row's id, but setDeletRes later matches the reply on the index library id.
        deletTasks(bean.getId(), bean.getIndexLibId());
    }

    int deletTaskId;
    /**
     * Builds a disable request with isForbidden set to 1 and the saved user and hospital ids, then
     * posts it to index/setIndexForbiddenState as request 131168. deletTaskId is set first so the
     * reply can find the row. A JSONException is only printed, and the request is still sent with
     * whatever fields were already put.
     */
    public void deletTasks(int id, int indexLibId) {
        JSONObject map = new JSONObject();
        try {
            deletTaskId=indexLibId;
            map.put("id", id);
            map.put("userId", tools.getValue("user_id"));
            map.put("comId", tools.getValue("hospital"));
            map.put("isForbidden", 1);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, 131168, map, "index/setIndexForbiddenState");
    }

    public void getIndexEntryInfo(TheUseBean bean) {
        showprocessdialog();
        // Asks for entry information for the row's tool and index library, with zero for each of
        // the other three arguments.
        ChecklistSeverUtils.getInstace().getIndexEntryInfo(bean.getToolsId(), bean.getIndexLibId(), 0, 0, 0, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_dc:{
                StartActivity(ExperienceTableActivity.class);
            }break;
        }
    }
    @Override
    public void startCH(StartIntentBean bean) {
        // The bean is kept so the request-274 reply can add the report example count to it and
        // open the report screen.
        startIntentBean = bean;
        showprocessdialog();
        SensoryServer.ReportExampleCount(274,startIntentBean.getToolsId(),this, "report/hasSummaryReportExampleCount");
    }

    @Override
    public void startWs(StartIntentBean bean) {
        Intent intent = new Intent();
        // An isPdcaVersion value of 1 selects SupervisorHomeXHActivity; any other value selects
        // SupervisorHomeActivity.
        if (tools.getValue_int("isPdcaVersion") == 1) {//是否是pdca版本
            intent.setClass(mContext, SupervisorHomeXHActivity.class);//pdca版本
        }
        else{
            intent.setClass(mContext, SupervisorHomeActivity.class);
        }
        intent.putExtra("toolsId", bean.getToolsId());
        intent.putExtra("toolCode", bean.getToolsShort());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }
}
