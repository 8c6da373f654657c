/*
 * Shows one status tab of PDCA improvement tasks as a paged pull-to-refresh list, and lets the
 * user delete tasks and open them. getListData calls getData, which takes the filter from the host
 * activity and sets the search tag for the current tab index through setStatusPos. It then posts
 * the query to pdcaFlow/searchPage with tag 273, and setSupervisionData puts the returned rows
 * into dataBeanList. Deleting a row goes adapter callback, then confirm dialog, then deletProblem,
 * then setDeletRes on tag 131168. The fields page, pos and dataBeanList are shared by all of
 * these. An EventManager listener reloads the list; it is registered in initChildView and removed
 * in onDestroy.
 */
package com.zenbevia.work.problems_xh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.adapter.HospitalSteeringXhAdapter;
import com.zenbevia.adapter.OnItemClick;
import com.zenbevia.base.BasepulllazyFragment;
import com.zenbevia.dialog.DeletDialog2;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.work.comon.BannerServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalSteeringXhFragment extends BasepulllazyFragment<ProblemDataXhVo> implements RequestInterface, OnItemClick {
    private HospitalSteeringXhAdapter adapter;
    /**
     * Tab index (0 to 4) that setStatusPos turns into a search tag; it comes from the "pos1"
     * argument and is replaced by onFilterConfirm.
     */
    int pos;
    /**
     * Only the value 7 lets OnItemClick open anything; for any other type, clicking a valid row
     * does nothing.
     */
    int type;
    int toolsId;

    private DeletDialog2 deleteDialog;//删除弹窗
    /**
     * Kept from the request until its success callback, so setDeletRes removes the row by id
     * rather than by a position that may have shifted.
     */
    private long deleteTaskId; //删除的任务ID
    private EventManager.OnNotifyListener onNotifyListener;
    private Context mContext;

    /**
     * The tab index is stored under "pos1", which is the key onAttach reads back.
     */
    public static HospitalSteeringXhFragment newInstance(int type, int toolsId, int pos) {
        HospitalSteeringXhFragment fragment = new HospitalSteeringXhFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("pos1", pos);
        bundle.putInt("toolsId", toolsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        Bundle b = getArguments();
        // With no arguments, pos, type and toolsId stay 0, so the first tab is shown and item
        // clicks do nothing.
        if (b != null) {
            pos = b.getInt("pos1", 0);
            type = b.getInt("type", 0);
            toolsId = b.getInt("toolsId", 0);
        }
    }

    @Override
    protected int getListViewId() {
        return R.id.listView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.platform_institute_fragment;
    }

    @Override
    protected void initChildView() {
        adapter = new HospitalSteeringXhAdapter(mContext, dataBeanList, true, this);
        listView.setAdapter(adapter);
        // The callback gets the position set through setDeletPosition; the list may have been
        // reloaded while the dialog was open, so the index is checked before it is used.
        deleteDialog = new DeletDialog2(mContext, "确认删除此任务？", position -> {
            deleteDialog.dismiss();
            if (dataBeanList != null && position >= 0 && position < dataBeanList.size()) {
                deletProblem(dataBeanList.get(position).getId());
            } else {
                ToastUtils.showToast(mContext, "数据已发生变化，请刷新后重试");
            }
        });
        onNotifyListener = (eventSource, eventName) -> {
            switch (eventName) {
                case "add_listdata":
                    // A full reset on the UI thread: back to page 1, clear, then reload.
                    // "update_one_listdata" reloads at the current page, so past page 1 the
                    // returned rows are appended to the existing ones.
                    listView.post(() -> {
                        page = 1;
                        dataBeanList.clear();
                        getListData();
                    });
                    break;

                case "update_one_listdata":
                    getListData();
                    break;
            }
        };
        EventManager.getInstance().registerListener(onNotifyListener);
        page = 1;
        getListData();

        setEmpertyTxt("还没有添加PDCA改进任务");
        setEmpertyIv(R.drawable.iv_kong);
        // The empty-state button opens a fixed sample task (WebUrl.ENTRYTASKID) in the same web
        // detail page that real tasks use.
        setSmlepeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转查看样例
                String entryTaskId = WebUrl.ENTRYTASKID;
                Map<String, String> map = new HashMap<>();
                map.put("entryTaskId", entryTaskId);
                String url = AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, map, false);
                Intent intent = new Intent(getActivity(), WebMainActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }, "去查看改进样例");
    }

    @Override
    public void onDestroy() {
        EventManager.getInstance().unRegisterListener(onNotifyListener);
        super.onDestroy();
    }

    @Override
    protected void getListData() {
        getData(pos);
    }

    //筛选弹窗确定
    public void onFilterConfirm(int confirm) {
        // The clear (or creation, if the list is null) happens before the reload, so the new tab's
        // first page replaces the old tab's rows.
        page = 1;
        pos = confirm;
        if (dataBeanList != null) {
            dataBeanList.clear();
        } else {
            dataBeanList = new ArrayList<>();
        }

        getListData();
    }

    //数据埋点-主页任务切换
    public void setStatusPos(ComonFilterVo vo, int pos) throws Exception {
        BuryingPointVo buryingPointVo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"), AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"), 1, tools.getValue("uuid"));
        if (pos == 0) {// 待办
            buryingPointVo.setEventCode("WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_BACKLOG");
            if (!AbStrUtil.isEmpty(tools.getValue("event_ws"))) {
                buryingPointVo.setTracingSequenceCode(tools.getValue("event_ws") + ",WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_BACKLOG");
            } else {
                buryingPointVo.setTracingSequenceCode("WORKSHOP,WORKSHOP_WS,WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_BACKLOG");
            }
            BannerServer.addEvent(buryingPointVo, this);
            vo.setSearchTag("TAG_BACKLOG");

        } else if (pos == 1) {//改进中
            buryingPointVo.setEventCode("WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_IMROVING");
            if (!AbStrUtil.isEmpty(tools.getValue("event_ws"))) {
                buryingPointVo.setTracingSequenceCode(tools.getValue("event_ws") + ",WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_IMROVING");
            } else {
                buryingPointVo.setTracingSequenceCode("WORKSHOP,WORKSHOP_WS,WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_IMROVING");
            }
            BannerServer.addEvent(buryingPointVo, this);
            vo.setSearchTag("TAG_IMROVING");

        } else if (pos == 2) {//逾期
            buryingPointVo.setEventCode("WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_OVERTIME");
            if (!AbStrUtil.isEmpty(tools.getValue("event_ws"))) {
                buryingPointVo.setTracingSequenceCode(tools.getValue("event_ws") + ",WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_OVERTIME");
            } else {
                buryingPointVo.setTracingSequenceCode("WORKSHOP,WORKSHOP_WS,WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_OVERTIME");
            }
            BannerServer.addEvent(buryingPointVo, this);

            vo.setSearchTag("TAG_OVERTIME");
            // These filter fields are set to null on the vo object, which may be the host
            // activity's own filter, so they stay cleared after this call.
            vo.setSuperSubStatesDd(null);
            vo.setSuperSubStatesName(null);
            vo.setReformVoList(null);//逾期固定某些值
        } else if (pos == 3) {
            buryingPointVo.setEventCode("WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_CLOSE");
            if (!AbStrUtil.isEmpty(tools.getValue("event_ws"))) {
                buryingPointVo.setTracingSequenceCode(tools.getValue("event_ws") + ",WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_CLOSE");
            } else {
                buryingPointVo.setTracingSequenceCode("WORKSHOP,WORKSHOP_WS,WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_CLOSE");
            }
            BannerServer.addEvent(buryingPointVo, this);

            vo.setSearchTag("TAG_CLOSE");
        } else if (pos == 4) {//仅记录
            buryingPointVo.setEventCode("WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_ONLY_RECORD");
            if (!AbStrUtil.isEmpty(tools.getValue("event_ws"))) {
                buryingPointVo.setTracingSequenceCode(tools.getValue("event_ws") + ",WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_ONLY_RECORD");
            } else {
                buryingPointVo.setTracingSequenceCode("WORKSHOP,WORKSHOP_WS,WORKSHOP_WS_VIEW_DATA_SWITCH_TAG_ONLY_RECORD");
            }
            BannerServer.addEvent(buryingPointVo, this);

            vo.setSearchTag("TAG_ONLY_RECORD");
        } else {
            vo.setSearchTag(null);
        }
    }

    private void getData(int pos) {
        showUncacleBleProcessdialog();
        ComonFilterVo vo;
        // The host's filter carries the conditions chosen elsewhere; any other context sends a
        // default filter.
        if (mContext instanceof SupervisorHomeXHActivity) {
            vo = ((SupervisorHomeXHActivity) mContext).getFilterVo();
        } else {
            vo = new ComonFilterVo();
        }

        JSONObject data = null;
        // An exception here is only printed and the request below is still sent, with data null if
        // the conversion had not finished, or partly filled if a later put failed.
        try {
            setStatusPos(vo, pos);
            data = new JSONObject(TaskUtils.gson.toJson(vo));
            data.put("comId", tools.getValue("hospital"));
            data.put("operId", tools.getValue("user_id"));
            data.put("postId", tools.getValue("postid"));
            // Putting null into a JSONObject removes the key, so empty department or ward groups
            // are left out of the request.
            data.put("deptIds", AbStrUtil.isEmpty(vo.getDepartIds()) ? null : vo.getDepartIds()); // 次要条件 科室ID组
            data.put("wardIds", AbStrUtil.isEmpty(vo.getAreaIds()) ? null : vo.getAreaIds()); //科室区域id集合

            // The closed tab filters on the result states; every other tab filters on the Dd
            // states.
            data.put("superSubStates", "TAG_CLOSE".equals(vo.getSearchTag()) ? vo.getSuperSubStatesResult() : vo.getSuperSubStatesDd()); //任务状态
            // Maps check type 10 to 2, 20 to 1 and 30 to 3; any other value sends an empty string.
            if (vo.getCheckType() == 10) {
                data.put("toolsTypes", 2);
            } else if (vo.getCheckType() == 20) {
                data.put("toolsTypes", 1);
            } else if (vo.getCheckType() == 30) {
                data.put("toolsTypes", 3);
            } else {
                data.put("toolsTypes", "");
            }
            data.put("page", page);// 当前页码
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, 273, data, "pdcaFlow/searchPage");
    }

    public void deletProblem(long taskId) {
        deleteTaskId = taskId;
        JSONObject data = new JSONObject();
        try {
            data.put("id", taskId + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, 131168, data, "pdcaFlow/deletePdcaFlowResult");
    }

    protected void setSupervisionData(JSONObject response) {
        // Page 1 replaces the list; later pages append to it.
        if (page == 1) {
            dataBeanList.clear();
        }
        JSONObject resultobj = response.optJSONObject("data");
        // Expects the response to hold data.rows as a JSON array.
        String result = resultobj.optJSONArray("rows").toString();
        List list = GsonUtils.getList(result, ProblemDataXhVo.class);
        // With 10 or more rows, pull-up stays on to load the next page; a shorter page leaves only
        // pull-down refresh.
        if (list.size() >= 10) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
        dataBeanList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestSucesss(int tag, JSONObject response) {
        super.onRequestSucesss(tag, response);
        // Only the delete reply is handled here; every other tag is left to the base class.
        if (tag == 131168) {
            setDeletRes();
        }
    }

    @Override
    public void onRequestErro(String msg, int tag) {
        super.onRequestErro(msg, tag);
        dismissdialog();
        ToastUtils.showToast(getActivity(), msg);
    }

    @Override
    public void onRequestFail(int tag) {
        super.onRequestFail(tag);
        dismissdialog();
        // Failures with tag 4116 close the progress dialog but show no toast.
        if (tag == 4116) {
            return;
        }
        ToastUtils.showToast(getActivity(), "亲,您的网络不顺畅哦!");
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onGetDataSuc(JSONObject response) {
        setSupervisionData(response);
        // Counts refresh only after a first-page load, and only when the host is
        // SupervisorHomeXHActivity.
        if (page == 1 && getActivity() instanceof SupervisorHomeXHActivity) {
            ((SupervisorHomeXHActivity) getActivity()).getTypeDataCount();
        }
    }

    @Override
    public void OnItemClick(int pos, View v) {

        // Rows that are inside the range but clicked while type is not 7 get no response and no
        // toast.
        if (dataBeanList != null && pos >= 0 && pos < dataBeanList.size()) {
            ProblemDataXhVo listdata = dataBeanList.get(pos);
            if (type == 7) {
                int id = AbStrUtil.getNotNullInt(tools.getValue("postid"));
                int superSubState = AbStrUtil.getNotNullInt(listdata.getSuperSubState());
                // A row with super state 1 or lower and sub-state 102, for a post id that
                // AbStrUtil.isPostId does not accept, opens the consulting detail screen instead.
                if (AbStrUtil.getNotNullInt(listdata.getSuperState()) <= 1 && (AbStrUtil.getNotNullInt(listdata.getSuperSubState()) == 102 && (!AbStrUtil.isPostId(id)))) {

                    Intent intent = new Intent(mContext, ConsultingDetailAcivity.class);
                    intent.putExtra("id", listdata.getId());
                    intent.putExtra("wardId", listdata.getWardId());//需要wardId
                    startActivity(intent);
                    return;
                }
                //让完成看到详情
                if (isDetails(listdata)) {
                    String entryTaskId = listdata.getId() + "";
                    Map<String, String> map = new HashMap<>();
                    map.put("entryTaskId", entryTaskId);
                    String url = AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, map, false);
                    Intent intent = new Intent(mContext, WebMainActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("id", listdata.getId() + "");
                    startActivity(intent);
                    return;
                }

                listdata.setToolsId(toolsId);
                Intent intent = new Intent(mContext, ProblemProgressXHAcivity.class);
                intent.putExtra("data", listdata);
                // Started from the activity, so result code 2 goes to the activity, not to this
                // fragment's onActivityResult.
                getActivity().startActivityForResult(intent, 2);
            }

        } else {
            ToastUtils.showToast(mContext, "数据已发生变化，请刷新后重试");
        }
    }



    private boolean isDetails(ProblemDataXhVo p) {
        int superSubState = AbStrUtil.getNotNullInt(p.getSuperSubState());
        if (superSubState == 611 || superSubState == 621) {
            return true;
        }
        return false;
    }

    @Override
    public void addLoacl() {

    }

    @Override
    public void OnremoveUserByQccenter(int pos) {
        // The dialog's confirm callback reads the position set here.
        deleteDialog.show();
        deleteDialog.setDeletPosition(pos);
    }

    /**
     * Removes only the first row whose id matches deleteTaskId; if the row is already gone, the
     * list is left as it is. The host counts are refreshed either way.
     */
    protected void setDeletRes() {
        Iterator<ProblemDataXhVo> iterator = dataBeanList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == deleteTaskId) {
                iterator.remove();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
        if (getActivity() instanceof SupervisorHomeXHActivity) {
            ((SupervisorHomeXHActivity) getActivity()).getTypeDataCount();

        }
    }

    @Override
    public void onRefreshAdapter() {

        // Clears the list only while on page 1, so a later page keeps the rows already loaded.
        if (page == 1) {
            dataBeanList.clear();
        }
        adapter.notifyDataSetChanged();
    }
}
