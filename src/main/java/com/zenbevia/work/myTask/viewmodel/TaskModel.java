/*
 * Backs a task list screen: it loads the task label list, builds a search filter, fetches task
 * pages and handles deletion results. The constructor first picks the time-range spinner options
 * for searchTimeType, then posts to the label endpoint. That response fills talbeList, asks the
 * view to build its popup, creates a ManagementBean for the current time type with order tag 2,
 * and runs the first page search. Each page search serializes the bean, adds the current PAGE, and
 * advances PAGE after a parsed result.
 */
package com.zenbevia.work.myTask.viewmodel;

import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.vo.SpinnerBean;
import com.zenbevia.work.myTask.model.ManagementBean;
import com.zenbevia.work.myTask.model.TableData;
import com.zenbevia.work.myTask.model.TaskManagementBean;
import com.zenbevia.work.myTask.model.TaskManagerDataBean;
import com.zenbevia.work.report.PublicListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskModel implements RequestInterface {
    public static final int SUCESS = 0X110;
    public static final int IS_RADIO_NUMBER_SEL = 0X110;
    private static final int SUCESS_SX = 0X200;
    public static final int DELETE_SUCESS = 0X113;
    private DataListener mListener;
    private int PAGE = 1;
    private int searchTimeType;
    List<SpinnerBean> beans;
    ManagementBean managementBean;
    List<TaskManagementBean> dataList;
    List<TableData>talbeList;
    /**
     * Index in dataList that is removed when a DELETE_SUCESS response arrives. It must point
     * inside dataList at that time.
     */
    int delePosition;

    public TaskModel(DataListener mListener, int searchTimeType) {
        this.mListener = mListener;
        this.searchTimeType = searchTimeType;
        setBeans();
        queryLabelTypeAndSupervisionType();

    }

    public int getPAGE() {
        return PAGE;
    }

    public int getSearchTimeType() {
        return searchTimeType;
    }

    public List<SpinnerBean> getBeans() {
        return beans;
    }

    public void setBeans() {
        // Looks up the spinner options keyed by the time type as a string; for example, type 1
        // reads key "1".
        this.beans = (List) AbStrUtil.getTimeData().get(searchTimeType+"");
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject object) {
        mListener.dissmisPro();
        mListener.onRefreshComplete();
        switch (requestCode) {
            case SUCESS:
                // An empty response text gives the view a blank TaskManagerDataBean and leaves
                // PAGE alone. Otherwise Gson parses the whole response and PAGE moves to the next
                // page.
                if (AbStrUtil.isEmpty(object.toString()))
                    mListener.loadData(new TaskManagerDataBean());
                else {
                    TaskManagerDataBean vo = (TaskManagerDataBean) GsonUtils.JsonToObject(object.toString(), TaskManagerDataBean.class);
                    mListener.loadData(vo);
                    PAGE++;
                }
                break;
            case DELETE_SUCESS:
                // Requires dataList to have been stored through setDataList, because the removal
                // happens on that stored list before nofiell redraws it.
                dataList.remove(delePosition);
                mListener.nofiell();
                mListener.showToast(object.optString("msg"));
                break;
            case SUCESS_SX:
                // Expects the label response to carry a "data" array. The parsed labels are stored
                // before initPop so the popup can read them through getTalbeList.
                talbeList = GsonUtils.getList(object.optJSONArray("data").toString(), TableData.class);
                mListener.initPop();
                managementBean = new ManagementBean(searchTimeType);
                managementBean.setOrderTag(2);
                searchManagementReport();
                break;
        }
    }

    public void queryLabelTypeAndSupervisionType() {
        mListener.showPro();
        JSONObject object=new JSONObject();
            MainBizImpl.getInstance().onComomReq(this,SUCESS_SX,object,"taskV2/getTaskLabelList");

    }
    public ManagementBean getBean() {
        return managementBean;
    }

    public void setBean(ManagementBean bean) {
        this.managementBean = bean;
    }

    public List<TaskManagementBean> getDataList() {
        // A null or empty stored list gives back a new empty list, so items added to that returned
        // list are not kept in the model.
        return ListUtils.isEmpty(dataList) ? new ArrayList<>() : dataList;
    }

    public void setDataList(List<TaskManagementBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Paired by position with getValueArr: the first label maps to 1, the second to 2 and the
     * third to 3.
     */
    public List<String> getKeyArr() {
        List<String> keyArr = new ArrayList<>();
        keyArr.add("待执行");
        keyArr.add("我发布");
        keyArr.add("抄送我");
        return keyArr;
    }

    public List<Integer> getValueArr() {
        List<Integer> keyArr = new ArrayList<>();
        keyArr.add(1);
        keyArr.add(2);
        keyArr.add(3);
        return keyArr;
    }

    public void setPAGE(int PAGE) {
        this.PAGE = PAGE;
    }

    public void setSearchTimeType(int searchTimeType) {
        this.searchTimeType = searchTimeType;
        // Only the existing filter bean is updated. The beans list is not reloaded, so setBeans
        // must be called to get the new type's spinner options.
        if(this.managementBean!=null)
            managementBean.setSearchTag(searchTimeType);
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

    public List<TableData> getTalbeList() {
        return talbeList;
    }

    public void searchManagementReport() {
        mListener.showPro();
        try {
            // Gson turns the filter bean into JSON and "page" is added; for example, PAGE 3
            // requests the third page. If the JSON cannot be built, the exception is printed and
            // no request is sent.
            JSONObject object = new JSONObject(TaskUtils.gson.toJson(managementBean));
            object.put("page", PAGE);
            MainBizImpl.getInstance().onComomReq(this, SUCESS, object, "taskV2/getTaskLisPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public interface DataListener extends PublicListener {
        void loadData(TaskManagerDataBean data);
        void initPop();
        void nofiell();
        void onRefreshComplete();
    }
}
