/*
 * Serves a unit's check-index detail screen for one task. It fetches the unit's index detail,
 * checks whether the user may act on an item, sends a reminder for the unit, and submits edited
 * items. The constructor runs the detail query at once, using the given name as keywords. Each
 * request passes this model as its callback, so responses arrive in onRequestSucesss keyed by
 * request code. Every response first dismisses progress and ends the refresh.
 */
package com.zenbevia.work.myTask.viewmodel;

import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.work.myTask.model.ExecuteBean;
import com.zenbevia.work.problems_xh.ProblemSeverXhUtils;
import com.zenbevia.work.report.PublicListener;
import com.zenbevia.work.report.utils.ToolSeverUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnitDetailModel implements RequestInterface {
    public static final int SUCESS = 0x110;
    public static final int CHECK_SUCESS = 0x111;
    public static final int SEND_SUCESS = 0x112;
    private DataListener mListener;
    ToolSeverUtils mUtils;
    long taskId;
    int wardId;
    int searchTag;
    /**
     * Item from the last checkDoTaskPermission call. A CHECK_SUCESS response hands this item to
     * startAction, so a second call made before the response arrives replaces it.
     */
    ExecuteBean.ExecuteChindBean info;
    /**
     * The unit (wardId) is sent as the unit id in every request below.
     */
    public UnitDetailModel(DataListener listener, long taskId, int wardId,int searchTag,String  name) {
        this.mListener = listener;
        this.mUtils = ToolSeverUtils.getInstace();
        this.taskId=taskId;
        this.wardId = wardId;
        this.searchTag = searchTag;
        getData(name);
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject object) {
        mListener.dissmisPro();
        mListener.onRefreshComplete();
        switch (requestCode) {
            case SUCESS:
                // A response without a "data" object gives the view an empty JSONObject. Otherwise
                // the whole response, not just "data", is passed on.
                if (object.optJSONObject("data") == null)
                    mListener.loadData(new JSONObject());
                else {
                    mListener.loadData(object);
                }
                break;
            case CHECK_SUCESS:
                // The info field is set only by checkDoTaskPermission; while it is null, a
                // permission response does not call startAction.
                if (info != null)
                    mListener.startAction(info);
                break;
            case SEND_SUCESS:
                mListener.showToast(object.optString("msg"));
                break;
            case 131076:
                mListener.addSuccss(object.optString("msg"));
                break;

        }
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

    public void getDeptCheckIndexDetail(String keywords) {
        mListener.showPro();
        mUtils.getDeptCheckIndexDetail(taskId, keywords,wardId,searchTag,SUCESS,this);
    }

    public void checkDoTaskPermission (ExecuteBean.ExecuteChindBean execute){
        mListener.showPro();
        this.info=execute;
        mUtils.checkDoTaskPermission(taskId,wardId,execute.getCheckType(),CHECK_SUCESS,this);
    }

    public void getData(String  name) {
        getDeptCheckIndexDetail(name);
    }

    public void sendNotifyMsgByParam(){
        List<Integer> tags=new ArrayList<>();
        // The unit id is sent inside a one-element list of tags.
        tags.add(wardId);
        mListener.showPro();
        mUtils.sendNotifyMsgByParam(taskId,0,0,tags,SEND_SUCESS,this);
    }
    /**
     * 提交科室检查项，只提交 indexType 为 3 的项
     * @param execute 检查项列表
     */
    public void submitDeptCheckIndex(List<ExecuteBean.ExecuteChindBean> execute){
        mListener.showPro();
        // Filtering runs on the calling thread into a new local list, which the background task
        // then reads; the caller's list is not changed.
        final List<ExecuteBean.ExecuteChindBean>executeChindBeans=new ArrayList<>();
        for (ExecuteBean.ExecuteChindBean indexBean :execute){
            if (indexBean.getIndexType()== 3){
                executeChindBeans.add(indexBean);
            }
        }
        // The network submission runs on the shared thread pool, and its result comes back through
        // this model's callbacks.
        ThreadPoolUtil.getInstant().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        ProblemSeverXhUtils.getInstace().submitDeptCheckIndex(taskId,executeChindBeans, UnitDetailModel.this);
                    }
                });
    }

    public interface DataListener extends PublicListener {
        void loadData(JSONObject data);
        void nofiell(int position);
        void onRefreshComplete();
        void startAction(ExecuteBean.ExecuteChindBean info);
        void addSuccss(String msg);
    }
}
