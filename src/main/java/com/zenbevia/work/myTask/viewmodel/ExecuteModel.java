/*
 * Loads a task's header details and then a paged list of its rows, passing raw JSON to a view
 * through DataListener. The constructor sends the header request. When that request succeeds, it
 * starts the first list request. Each list page that returns a "rows" array advances PAGE, so the
 * next getData call fetches the following page. Every response, success or failure, first
 * dismisses the progress indicator and ends the refresh state.
 */
package com.zenbevia.work.myTask.viewmodel;

import com.zenbevia.server.RequestInterface;
import com.zenbevia.work.myTask.model.ExecuteBean;
import com.zenbevia.work.report.PublicListener;
import com.zenbevia.work.report.utils.ToolSeverUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExecuteModel implements RequestInterface {
    public static final int SUCESS = 0x110;
    public static final int SUCESS_QY = 0x111;
    public static final int DELETE_SUCESS = 0x113;

    private DataListener mListener;
    ToolSeverUtils mUtils;
    long taskId;
    int searchTag;
    /**
     * Next page to request. It starts at 1 and goes up by one after each page that returns rows;
     * setPAGE lets a caller reset it before reloading.
     */
    private int PAGE = 1;
    List<ExecuteBean> dataList = new ArrayList<>();

    public ExecuteModel(DataListener mListener, long taskId, int searchTag) {
        this.mListener = mListener;
        this.taskId = taskId;
        this.searchTag = searchTag;
        mUtils = ToolSeverUtils.getInstace();
        getDataQY();
    }

    public int getPAGE() {
        return PAGE;
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject object) {
        mListener.dissmisPro();
        mListener.onRefreshComplete();
        switch (requestCode) {
            case SUCESS:
                // A missing "rows" array gives loadData("") and leaves PAGE unchanged, so the next
                // getData call asks for the same page again.
                if (object.optJSONArray("rows") == null)
                    mListener.loadData("");
                else {
                    String data = object.optJSONArray("rows").toString();
                    mListener.loadData(data);
                    PAGE++;
                }
                break;
            case SUCESS_QY:
                // When "data" is absent, the view gets an empty object and no list request
                // follows. Otherwise the whole response, not just "data", goes to the view, and
                // the first list page is requested with a null tools name.
                if (object.optJSONObject("data") == null)
                    mListener.loadTale(new JSONObject());
                else {
                    mListener.loadTale(object);
                    getData(null);
                }
                break;
        }


    }

    public List<ExecuteBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<ExecuteBean> dataList) {
        this.dataList = dataList;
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

    public void getDataQY() {
        mListener.showPro();
        mUtils.getTaskInfoDetail(taskId, searchTag, SUCESS_QY, this);
    }

    public void getData(String toolsName) {
        mListener.showPro();
        mUtils.getForDeptTaskDetailPage(toolsName, taskId, searchTag, PAGE, SUCESS, this);
    }


    public interface DataListener extends PublicListener {
        void loadData(String data);

        void loadTale(JSONObject data);

        void nofiell(int position);

        void onRefreshComplete();
    }
}
