/*
 * Fetches a paged list of index tables for a company label and passes each server reply to a
 * DataListener, which owns all progress, toast and list UI. Every request passes this object as
 * the callback, and onRequestSucesss dispatches on the request code: 1002 for list pages, 1305 for
 * toggling the common flag, 131168 for the forbid request, 274 for a report count, and 120, which
 * goes straight to the listener. Some replies depend on state saved by the call that sent them:
 * deletePosition from setOrRemoveUserCommonIndex and startIntentBean from startCh. Each must be
 * set before its reply arrives.
 */
package com.zenbevia.acaide.main.fragment.model;

import android.content.Context;
import android.view.View;

import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.work.checklist.util.ChecklistSeverUtils;
import com.zenbevia.work.report.PublicListener;
import com.zenbevia.work.report.utils.ToolSeverUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheCourtModel implements RequestInterface {


    /**
     * Rows that the 1305 and 131168 replies read and change; list replies only pass JSON text to
     * the listener and do not add to this list, and setTheCurList replaces it.
     */
    private List<TheUseBean> theCurList = new ArrayList<>();
    private DataListener mListener;

    ComPanyLable comPanyLable;
    Context context;
    /**
     * Next page to request; starts at 1, grows by one after each reply that carries a rows array,
     * and is reset by callers through setPage.
     */
    int page = 1;
    Tools tools;
    ToolSeverUtils mUtils;
    /**
     * Row index saved by setOrRemoveUserCommonIndex and read when the 1305 reply arrives.
     */
    int deletePosition;
    StartIntentBean startIntentBean;

    public TheCourtModel(Context context, DataListener mListener, ComPanyLable comPanyLable) {
        this.mListener = mListener;
        this.comPanyLable = comPanyLable;
        mUtils = ToolSeverUtils.getInstace();
        tools = MyAppliaction.getTools();
        this.context = context;
        // Construction starts the first page request at once, so the listener must already be able
        // to show progress and take data.
        searchPlatformOrCompanyIndexList();
    }


    @Override
    public void onRequestSucesss(int requestCode, JSONObject jsonObject) {
        // Progress and refresh indicators are closed before the switch, so every success code ends
        // them, unknown codes included.
        mListener.dissmisPro();
        mListener.onRefreshComplete();
        switch (requestCode) {
            case 1002:
                JSONArray array;
                // A reply without a rows array yields an empty string and leaves page unchanged,
                // so the next load asks for the same page again.
                if (jsonObject.optJSONArray("rows") == null) {
                    mListener.loadData("");
                } else {
                    array = jsonObject.optJSONArray("rows");
                    String arry = array.toString();
                    mListener.loadData(arry);
                    // Page advances only after a page is delivered, e.g. page 1 delivered means
                    // the next call asks for page 2.
                    page++;
                }
                break;
            case 120:

                mListener.toHome(jsonObject);
                break;
            case 1305:

                // The flag is flipped locally after the server accepts the toggle: 1 becomes 0
                // with the removal event and toast, and any other value becomes 1 with the add
                // event and toast.
                if (theCurList.get(deletePosition).getIsCommon() == 1) {
                    Map<String, String> mapSing = AbViewUtil.getMapSign();
                    mapSing.put("Um_Key_AddOrCancel", "从常用中移除");
                    mapSing.put("Um_Key_SourcePage", "首页院内表格");
                    MobclickAgent.onEvent(context, "Um_Event_MyTools", mapSing);
                    mListener.showToast("已从我的常用中移除！");
                    theCurList.get(deletePosition).setIsCommon(0);
                } else {
                    Map<String, String> mapSing = AbViewUtil.getMapSign();
                    mapSing.put("Um_Key_AddOrCancel", "添加到常用");
                    mapSing.put("Um_Key_SourcePage", "首页院内表格");
                    MobclickAgent.onEvent(context, "Um_Event_MyTools", mapSing);
                    mListener.showToast("已添加到我的常用！");
                    theCurList.get(deletePosition).setIsCommon(1);
                }

                // The listener gets the saved position so it can redraw that one row.
                mListener.noData(deletePosition);
                break;

            case 131168:

                mListener.setDeletRes(theCurList);
                break;

            case 274:
                // The count is stored on the bean that startCh saved, and only then does the
                // listener open the tool with it.
                int count = jsonObject.optJSONObject("data").optInt("count");
                startIntentBean.setCount(count);
                mListener.startIntentCH(startIntentBean);
                break;
            default:
                break;
        }
    }

    public void doDeleteTask(TheUseBean theUseBean, int position) {
        mListener.showPro();
        deletTasks(theUseBean.getId(), theUseBean.getIndexLibId());
    }

    public void deletTasks(int id, int deletTaskId) {
        JSONObject json = new JSONObject();
        try {

            // The index library id is kept so the caller can read it back through getDeletTaskId
            // after the reply.
            this.deletTaskId = deletTaskId;
            json.put("id", id);
            json.put("userId", tools.getValue("user_id"));
            json.put("comId", tools.getValue("hospital"));
            json.put("isForbidden", 1);
        } catch (JSONException e) {
            // A JSONException is only logged; the request below is still sent with the fields
            // already put.
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, 131168, json, "index/setIndexForbiddenState");
    }


    int deletTaskId;

    public int getDeletTaskId() {
        return deletTaskId;
    }

    public void setDeletTaskId(int deletTaskId) {
        this.deletTaskId = deletTaskId;
    }

    public void getData() {
        searchPlatformOrCompanyIndexList();
    }

    public void searchPlatformOrCompanyIndexList() {
        // Without a stored token or hospital the call returns before showing progress, so nothing
        // is requested and no callback fires.
        if (AbStrUtil.isEmpty(tools.getValue("token")) || AbStrUtil.isEmpty(tools.getValue("hospital"))) {
            return;
        }
        mListener.showPro();
        mUtils.searchPlatformOrCompanyIndexList(1002, comPanyLable, page, this);
    }

    public void getIndexEntryInfo(TheUseBean theUseBean) {
        mListener.showPro();
        ChecklistSeverUtils.getInstace().getIndexEntryInfo(theUseBean.getToolsId(), theUseBean.getIndexLibId(), 0, 0, 0, this);
    }

    public void setOrRemoveUserCommonIndex(TheUseBean theUseBean, int position) {
        // The position is stored before the request so the 1305 reply toggles the right row.
        deletePosition = position;
        mListener.showPro();
        ChecklistSeverUtils.getInstace().setOrRemoveUserCommonIndex(theUseBean, this);
    }

    public void onClickLisnter(View view) {

    }

    @Override
    public void onRequestErro(String msg, int requestCode) {
        // Errors and failures close the same indicators as success, so the UI does not stay busy
        // after a reply.
        mListener.dissmisPro();
        mListener.showToast(msg);
        mListener.onRefreshComplete();
    }

    @Override
    public void onRequestFail(int requestCode) {
        mListener.dissmisPro();
        mListener.showToast("亲,您的网络不顺畅哦!");
        mListener.onRefreshComplete();
    }

    public void setComPanyLable(ComPanyLable comPanyLable) {
        this.comPanyLable = comPanyLable;
    }

    public ComPanyLable getComPanyLable() {
        return comPanyLable;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<TheUseBean> getTheCurList() {
        return theCurList;
    }

    public void setTheCurList(List<TheUseBean> theCurList) {
        this.theCurList = theCurList;
    }

    public interface DataListener extends PublicListener {

        void loadData(String data);

        void onRefreshComplete();

        void toHome(JSONObject object);

        void startIntentCH(StartIntentBean startIntentBean);

        void noData(int position);

        void setDeletRes(List<TheUseBean> theCurList);

    }

    public void startCh(StartIntentBean startIntentBean) {
        this.startIntentBean = startIntentBean;
        mListener.showPro();
        // The bean is stored first because the 274 reply, not this call, carries the count needed
        // to open the tool.
        SensoryServer.ReportExampleCount(274, startIntentBean.toolsId, this, "report/hasSummaryReportExampleCount");
    }
}
