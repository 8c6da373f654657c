/*
 * Drives a tools list screen from server data. The constructor fetches the first page right away,
 * and getData chooses between the platform/company list and the user's history list from
 * comPanyLable.getIsSys(). Every request reports back through the RequestInterface callbacks.
 * Those callbacks first hide progress and end the refresh, then dispatch on the tag to
 * DataListener. Each request stores what its response will need, such as curTableBean,
 * startIntentBean or refeshPosition. So a second request of the same kind, sent before the first
 * answers, overwrites that value.
 */
package com.zenbevia.acaide.main.fragment.model;

import android.view.View;

import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.Tools;
import com.zenbevia.work.checklist.util.ChecklistSeverUtils;
import com.zenbevia.work.report.PublicListener;
import com.zenbevia.work.report.model.SearchManageBean;
import com.zenbevia.work.report.utils.ToolSeverUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreToolsModel implements RequestInterface {
    /**
     * Request tags that come back in onRequestSucesss. SUCESS is shared by both list requests, so
     * one branch handles either list, and DELETE_SUCESS tags the forbidden-state request.
     */
    public static final int SUCESS=0x110;
    public static final int DELETE_SUCESS=0x113;
    public static final int REFESH_SUCESS=0x117;
    /**
     * The page number sent with the next list request, starting at 1. It advances only when a
     * response carries rows, so callers reset it with setPAGE before reloading from the top.
     */
    private int PAGE=1;

    private  DataListener mListener;
    private ComPanyLable comPanyLable;
    ToolSeverUtils mUtils;
    SearchManageBean bean;
    List<TheUseBean> dataList=new ArrayList<>();
    Tools tools;
    /**
     * Holds the indexLibId of the last item passed to deletTasks, not its id.
     */
    int deletTaskId;
    /**
     * Index into dataList of the item whose common flag is being toggled. It is read when the 1305
     * response arrives.
     */
    int refeshPosition;
    StartIntentBean startIntentBean;
    /**
     * mListener and tools must be assigned before getData runs, because getData calls showPro and
     * reads comPanyLable straight away. A null comPanyLable therefore fails during construction.
     */
    public MoreToolsModel(DataListener listener,ComPanyLable comPanyLable,String title){
        this.mListener=listener;
        this.comPanyLable=comPanyLable;
        this.tools= MyAppliaction.getTools();
        mUtils=ToolSeverUtils.getInstace();
        getData();
    }

    public interface DataListener extends PublicListener{

        void loadData(String jsonFieilds);
        void startIntentCH(StartIntentBean bean);

        void setDeletRes(List<TheUseBean> dataList);

        void onRefreshComplete();
        void toHome(JSONObject object, TheUseBean curTableBean);
        void startToActivity(int id);
        void nofiell(int isCOmmon);
    }

    public int getPAGE() {
        return PAGE;
    }

    public ComPanyLable getComPanyLable() {
        return comPanyLable;
    }

    public void setComPanyLable(ComPanyLable comPanyLable) {
        this.comPanyLable = comPanyLable;
    }

    @Override
    public void onRequestSucesss( int tag,JSONObject object) {
        mListener.dissmisPro();
        mListener.onRefreshComplete();
        switch (tag){
            // Answer to getIndexEntryInfo. It passes along the curTableBean that was stored when
            // the request was sent.
            case 120:
                mListener.toHome(object,curTableBean);
                break;
            // Answer to startCh. The response must contain a data object; optInt gives 0 when
            // count is absent. The count is written into the stored startIntentBean before it is
            // handed on.
            case 274:
                int datasu =    object.optJSONObject("data").optInt("count");
                startIntentBean.setCount(datasu);
                mListener.startIntentCH(startIntentBean);
                break;
            case MoreToolsModel.SUCESS:
                // When rows are missing, the listener gets an empty string and PAGE stays put. For
                // example, if page 2 returns rows, PAGE becomes 3; if it returns none, PAGE stays
                // 2.
                if(object.optJSONArray("rows")==null){
                    mListener.loadData("");
                }else{
                    String json=object.optJSONArray("rows").toString();
                    mListener.loadData(json);
                    PAGE++;
                }
                break;
            case MoreToolsModel.DELETE_SUCESS:
                // The list is handed over as it is, and no item is removed here.
                mListener.setDeletRes(dataList);
                break;
            case 1305:
                // get throws if refeshPosition is outside dataList. The instanceof test is false
                // only for a null entry.
                if (dataList.get(refeshPosition) instanceof TheUseBean) {
                    TheUseBean bean = dataList.get(refeshPosition);
                    // Flips isCommon between 1 and 0 and shows the matching toast. Any value other
                    // than 1 counts as not common and becomes 1. The new value is then passed to
                    // nofiell.
                    if(bean.getIsCommon()==1){
                        mListener.showToast("已从我的常用中移除！");
                        bean.setIsCommon(0);
                    }else{
                        mListener.showToast("已添加到我的常用！");
                        bean.setIsCommon(1);
                    }
                    mListener.nofiell(bean.getIsCommon());
                }
                break;

        }



    }



    public SearchManageBean getBean() {
        return bean;
    }

    public void setBean(SearchManageBean bean) {
        this.bean = bean;
    }

    public List<TheUseBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<TheUseBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Parallel to getKeyArr: value i is the tab index for title i, so both lists must keep the
     * same length and order.
     */
    public List<Integer> getValueArr(){
        List<Integer> itemss=new ArrayList<>();
        itemss.add(0);
        itemss.add(1);
        itemss.add(2);
        return itemss;
    }
    public List<String> getKeyArr(){
        List<String> titles=new ArrayList<>();
        titles.add("平台表格");
        titles.add("院内表格");
        titles.add("最近使用");
        return titles;
    }

    public void setPAGE(int PAGE) {
        this.PAGE = PAGE;
    }

    @Override
    public void onRequestErro( String erroStr,int tag) {
        mListener.dissmisPro();
        mListener.showToast(erroStr);
        mListener.onRefreshComplete();
    }

    @Override
    public void onRequestFail(int tag ) {
        mListener.dissmisPro();
        mListener.showToast("亲,您的网络不顺畅哦!");
        mListener.onRefreshComplete();
    }
    TheUseBean curTableBean;
    /**
     * Stores table so the tag-120 response can pair it with the server reply. Tool and
     * index-library ids come from table, and the other three arguments are always 0.
     */
    public void getIndexEntryInfo(TheUseBean table,boolean isNew){
        curTableBean=table;
        mListener.showPro();
        ChecklistSeverUtils.getInstace().getIndexEntryInfo(table.getToolsId(),table.getIndexLibId(),0,0,0,this);
    }
    public void getIndexEntryInfo(TheUseBean table){
        curTableBean=table;
        mListener.showPro();
        ChecklistSeverUtils.getInstace().getIndexEntryInfo(table.getToolsId(),table.getIndexLibId(),0,0,0,this);
    }
    /**
     * The position is saved before the request so the 1305 branch knows which dataList item to
     * flip.
     */
    public void setOrRemoveUserCommonIndex(TheUseBean dataPopu, int position) {
        refeshPosition=position;
        mListener.showPro();
        ChecklistSeverUtils.getInstace().setOrRemoveUserCommonIndex(dataPopu,this);

    }



    /**
     * isSys 0 or 1 loads the platform or company list; any other value loads the user's history.
     */
    public void getData() {
        if(comPanyLable.getIsSys()==0||comPanyLable.getIsSys()==1){
            searchPlatformOrCompanyIndexList();
        }else {
            searchHistoryIndexListByUser();
        }

    }
    /**
     * Both list requests send the current PAGE and the same SUCESS tag.
     */
    public void searchPlatformOrCompanyIndexList() {
        mListener.showPro();

        mUtils.searchPlatformOrCompanyIndexList(SUCESS,comPanyLable,PAGE,this);
    }
    public void searchHistoryIndexListByUser() {
        mListener.showPro();
        mUtils.searchHistoryIndexListByUser(SUCESS,comPanyLable,PAGE,this);
    }
    /**
     * Only the clicked view's id is forwarded; the listener decides where to go.
     */
    public   void onClickTo(      View view){//点击
        mListener.startToActivity(view.getId());
    }


    /**
     * Stores the bean so the count from the tag-274 response can be attached to it.
     */
    public void startCh(StartIntentBean startIntentBean) {
        this.startIntentBean=startIntentBean;
        mListener.showPro();
        SensoryServer.ReportExampleCount(274,startIntentBean.toolsId,this,"report/hasSummaryReportExampleCount");
    }
    public void doDeleteTask(TheUseBean dataPopu, int position) {
        this.mListener.showPro();
        deletTasks(dataPopu.getId(),dataPopu.getIndexLibId());
    }
    /**
     * deletTaskId is set before the JSON is built. If put throws, the stack trace is printed and
     * the request is still sent with the fields added so far. isForbidden is set to 1 and the user
     * and hospital values come from stored Tools values.
     */
    public void deletTasks(int id, int indexLibId)  {
        JSONObject  mJsonObj = new JSONObject();
        try {
            deletTaskId=indexLibId;
            mJsonObj.put("id", id);
            mJsonObj.put("userId", tools.getValue( "user_id"));
            mJsonObj.put("comId", tools.getValue( "hospital"));
            mJsonObj.put("isForbidden", 1);
        } catch  (JSONException  e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, DELETE_SUCESS,mJsonObj,"index/setIndexForbiddenState");
    }

    public int getDeletTaskId() {
        return deletTaskId;
    }

    public void setDeletTaskId(int deletTaskId) {
        this.deletTaskId = deletTaskId;
    }

}
