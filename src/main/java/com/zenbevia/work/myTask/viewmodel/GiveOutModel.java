/*
 * Drives a task's header view plus a paged list of check-index progress, and can also send tool
 * notifications or request index entry info. The constructor requests the header. When the header
 * carries a "data" object, the whole response goes to loadTale and getData asks for the current
 * PAGE of progress rows. PAGE rises after each page that returns a "rows" array. All responses
 * share one callback, told apart by request code, and each one first dismisses progress and ends
 * the refresh.
 */
package com.zenbevia.work.myTask.viewmodel;

import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.work.checklist.util.ChecklistSeverUtils;
import com.zenbevia.work.myTask.model.GiveContentBean;
import com.zenbevia.work.report.PublicListener;
import com.zenbevia.work.report.utils.ToolSeverUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GiveOutModel implements RequestInterface {
    public static final int SUCESS = 0x110;
    public static final int SUCESS_QY = 0x111;
    public static final int DELETE_SUCESS = 0x113;
    /**
     * Request code for sendNotifyMsgByTool. On success it only shows the server's "msg" text as a
     * toast.
     */
    public static final int NOTIFY_MSG_BY_TOOLSUCESS = 0x100;
    private DataListener mListener;
    ToolSeverUtils mUtils;
    long taskId;
    int searchTag;
    private int PAGE = 1;
    List<GiveContentBean> dataList = new ArrayList<>();

    public GiveOutModel(DataListener listener, long taskId, int searchTag) {
        this.mListener = listener;
        this.taskId = taskId;
        this.searchTag = searchTag;
        this.mUtils = ToolSeverUtils.getInstace();
        getDataQY();
    }

    public int getPAGE() {
        return PAGE;
    }
    public List<GiveContentBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<GiveContentBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject object) {
        mListener.dissmisPro();
        mListener.onRefreshComplete();
        switch (requestCode) {
            case NOTIFY_MSG_BY_TOOLSUCESS:
                mListener.showToast(object.optString("msg"));
				break;
            case SUCESS:
                if (object.optJSONArray("rows") == null)
                    mListener.loadData("");
                else {
                    String data = object.optJSONArray("rows").toString();
                    mListener.loadData(data);
                    // Example: after page 1 returns rows, PAGE becomes 2; a page with no "rows"
                    // leaves it unchanged.
                    PAGE++;
                }
                break;
            case SUCESS_QY:
                // Unlike ExecuteModel, a header with no "data" object is reported as an empty list
                // through loadData(""), and no list request is made.
                if (object.optJSONObject("data") == null)
                    mListener.loadData("");
                else {
                    mListener.loadTale(object);
                    getData();
                }
                break;
        }
    }

    public void setPAGE(int PAGE) {
        this.PAGE = PAGE;
    }

    @Override
    public void onRequestErro(String msg, int requestCode) {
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

    public void getIndexEntryInfo(TheUseBean theUseBean) {
        mListener.showPro();
        // Shows progress, and the outcome comes back through this model's callbacks, so the
        // indicator is dismissed and the refresh ended whichever callback fires.
        ChecklistSeverUtils.getInstace().getIndexEntryInfo(theUseBean.getToolsId(), theUseBean.getIndexLibId(), 0, 0, 0, this);
    }

    /**
     * Shows no progress indicator, though its response still goes through the callbacks that call
     * dissmisPro.
     */
    public void sendNotifyMsgByTool(long toolsId, long indexLibId, String empIds, int type) {
        mUtils.sendNotifyMsgByTool(toolsId,indexLibId,empIds,type, NOTIFY_MSG_BY_TOOLSUCESS,this);
    }

    public void getDataQY() {
        mListener.showPro();
        mUtils.getTaskInfoDetail(taskId, searchTag, SUCESS_QY, this);
    }

    public void getData(){
        mListener.showPro();
        mUtils.getCheckIndexProcess(taskId,searchTag,PAGE,SUCESS,this);
    }
    public interface DataListener extends PublicListener {
        void loadData(String data);

        void loadTale(JSONObject data);

        void nofiell(int position);

        void onRefreshComplete();


    }
}
