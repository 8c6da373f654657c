/*
 * Backs the recently-used list, which is only fetched when a token and a hospital are stored.
 * Responses are dispatched on the tag: 1002 for list pages, 131168 for forbidding an item, 1305
 * for toggling an item's common flag, 120 for entry info and 274 for report counts.
 * setOrRemoveUserCommonIndex and delete both record deletePosition and send the same request. Each
 * toggle also logs an analytics event through MobclickAgent with the context given at
 * construction.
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

import org.json.JSONException;
import org.json.JSONObject;

public class RecentlyModel implements  RequestInterface{

    private  DataListener mListener;
    ComPanyLable comPanyLable;
    Tools tools;
    ToolSeverUtils mUtils;
    /**
     * The list that the 1305 and 131168 branches read. Callers replace it through setTheCurList.
     */
    private List<TheUseBean> theCurList=new ArrayList<>();
    int page=1;
    StartIntentBean startIntentBean;
    /**
     * Set by both setOrRemoveUserCommonIndex and delete, and read in the 1305 branch to find the
     * item to flip.
     */
    int deletePosition;
    Context context;
    public RecentlyModel(Context context,DataListener listener, ComPanyLable comPanyLable){
       this.mListener=listener;
       this.comPanyLable=comPanyLable;
       this.context=context;
       this.tools=MyAppliaction.getTools();
       mUtils=ToolSeverUtils.getInstace();

   }

    public interface DataListener extends PublicListener{

        void loadData(String jsonFieilds);

        void startIntentCH(StartIntentBean bean);

        void setDeletRes(List<TheUseBean> dataList);

        void onRefreshComplete();

        void noData(int deletePosition);
        void toHome(JSONObject object);

    }
    @Override
    public void onRequestSucesss(int tag, JSONObject object) {
        mListener.dissmisPro();
        mListener.onRefreshComplete();
        switch (tag){
            case 1002:
                    // Missing rows give an empty string and leave page unchanged. Otherwise the
                    // rows are passed on and page advances by one.
                    if(object.optJSONArray("rows")==null){
                        mListener.loadData("");
                    }else{
                        String json=object.optJSONArray("rows").toString();
                        mListener.loadData(json);
                        page++;
                    }
                break;
            // Answer to deletTasks; the current list is passed on without being changed.
            case 131168:
                mListener.setDeletRes(theCurList);
                break;
            case 1305:
                // Throws if deletePosition is outside theCurList. The event's action label is
                // chosen from the current isCommon value before it is flipped, and the same
                // source-page label is used in both branches. noData then receives the position.
                if(theCurList.get(deletePosition).getIsCommon()==1){
                    Map mapSign = AbViewUtil.getMapSign();
                    mapSign.put("Um_Key_AddOrCancel", "从常用中移除");
                    mapSign.put("Um_Key_SourcePage", "首页最近使用");
                    MobclickAgent.onEvent(context, "Um_Event_MyTools", mapSign);
                    mListener.showToast("已从我的常用中移除！");
                    theCurList.get(deletePosition).setIsCommon(0);
                }else {
                    Map mapSign = AbViewUtil.getMapSign();
                    mapSign.put("Um_Key_AddOrCancel", "添加到常用");
                    mapSign.put("Um_Key_SourcePage", "首页最近使用");
                    MobclickAgent.onEvent(context, "Um_Event_MyTools", mapSign);
                    mListener.showToast("已添加到我的常用！");
                    theCurList.get(deletePosition).setIsCommon(1);
                }
                mListener.noData(deletePosition);
                break;
            // Only the server reply is passed on; this model keeps no record of which table was
            // requested.
            case 120:
                mListener.toHome(object);
                break;
            // The response must contain a data object; a missing count becomes 0.
            case 274:
                int datasu =    object.optJSONObject("data").optInt("count");
                startIntentBean.setCount(datasu);
                mListener.startIntentCH(startIntentBean);
                break;
        }
    }

    public void onClickLisnter(View view){
    }
    public void getData() {
        // When the token or hospital is empty, nothing happens at all: no progress, no request and
        // no callback.
        if(!AbStrUtil.isEmpty(tools.getValue("token"))&&!AbStrUtil.isEmpty(tools.getValue("hospital"))) {
            searchHistoryIndexListByUser();
        }
    }

    public void searchHistoryIndexListByUser() {
        mListener.showPro();
        mUtils.searchHistoryIndexListByUser(1002,comPanyLable,page,this);
    }
    /**
     * Sends the table's tool and index-library ids with the remaining three arguments set to 0.
     */
    public void getIndexEntryInfo(TheUseBean table){
        mListener.showPro();
        ChecklistSeverUtils.getInstace().getIndexEntryInfo(table.getToolsId(),table.getIndexLibId(),0,0,0,this);
    }

    public void setOrRemoveUserCommonIndex(TheUseBean dataPopu, int position) {
        deletePosition=position;
        mListener.showPro();
        ChecklistSeverUtils.getInstace().setOrRemoveUserCommonIndex(dataPopu,this);
    }
    /**
     * Makes exactly the same call as setOrRemoveUserCommonIndex, after recording the position.
     */
    public void delete(TheUseBean dataPopu, int position){
        deletePosition=position;
        mListener.showPro();
        ChecklistSeverUtils.getInstace().setOrRemoveUserCommonIndex(dataPopu,this);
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

    @Override
    public void onRequestErro(String erroStr,int tag) {
        mListener.dissmisPro();
        mListener.showToast(erroStr);
        mListener.onRefreshComplete();
    }

    @Override
    public void onRequestFail(int tag) {
        mListener.dissmisPro();
        mListener.showToast("亲,您的网络不顺畅哦!");
        mListener.onRefreshComplete();
    }

    public List<TheUseBean> getTheCurList() {
        return theCurList;
    }

    public void setTheCurList(List<TheUseBean> theCurList) {
        this.theCurList = theCurList;
    }

    /**
     * Stores the bean so the count from the tag-274 response can be written into it.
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
    int deletTaskId;
    /**
     * Stores indexId as deletTaskId, builds the request with isForbidden set to 1, and sends it
     * under tag 131168. If a put throws, the request goes out with the fields added so far.
     */
    public void deletTasks(int  id, int indexId)  {
        JSONObject mJsonObj = new JSONObject();
        try {
            deletTaskId=indexId;
            mJsonObj.put("id", id);
            mJsonObj.put("userId", tools.getValue("user_id"));
            mJsonObj.put("comId", tools.getValue("hospital"));
            mJsonObj.put("isForbidden", 1);
        } catch  (JSONException  e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, 131168,mJsonObj,"index/setIndexForbiddenState");
    }

    public int getDeletTaskId() {
        return deletTaskId;
    }

    public void setDeletTaskId(int deletTaskId) {
        this.deletTaskId = deletTaskId;
    }

}
