/*
 * Loads the platform tools list page by page under request tag 1002. Unlike MoreToolsModel, the
 * constructor sends nothing; the caller starts loading with getData. When the token or hospital
 * value is missing, the list request is sent without comPanyLable. Responses hide progress, end
 * the refresh and then dispatch on the tag to DataListener, as in the other models.
 */
package com.zenbevia.acaide.main.fragment.model;

import android.content.Context;
import android.view.View;

import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.work.checklist.util.ChecklistSeverUtils;
import com.zenbevia.work.report.PublicListener;
import com.zenbevia.work.report.utils.ToolSeverUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlatfromModel implements RequestInterface {

    private DataListener mListener;
    ComPanyLable comPanyLable;
    Tools tools;
    ToolSeverUtils mUtils;
    private List<TheUseBean> dataList = new ArrayList<>();
    Context context;
    /**
     * The next page to request. It increments only after a response with rows.
     */
    int page = 1;
    StartIntentBean startIntentBean;

    public PlatfromModel(Context context, DataListener listener, ComPanyLable comPanyLable) {
        this.mListener = listener;
        this.comPanyLable = comPanyLable;
        this.tools = MyAppliaction.getTools();
        mUtils = ToolSeverUtils.getInstace();
        this.context = context;

    }


    public interface DataListener extends PublicListener {
        /**
         * isClear is true for an empty server result and for the bundled asset JSON, and false
         * when server rows arrive.
         */
        void loadData(String string, boolean isClear);

        void startIntentCH(StartIntentBean bean);

        void toHome(JSONObject object, TheUseBean curTableBean);

        void onRefreshComplete();
    }

    @Override
    public void onRequestSucesss(int tag, JSONObject object) {
        mListener.dissmisPro();
        mListener.onRefreshComplete();
        switch (tag) {
            // Answer to getIndexEntryInfo, paired with the table stored at request time.
            case 120:
                mListener.toHome(object, curTableBean);
                break;
            // Expects a data object in the response; a missing count becomes 0.
            case 274:
                int datasu = object.optJSONObject("data").optInt("count");
                startIntentBean.setCount(datasu);
                mListener.startIntentCH(startIntentBean);
                break;
            case 1002:
                // No rows: the listener is told to clear with an empty string, and page is not
                // advanced.
                if (object.optJSONArray("rows") == null) {
                    mListener.loadData("", true);
                } else {
                    String json = object.optJSONArray("rows").toString();
                    mListener.loadData(json, false);
                    page++;
                }

                break;

        }

    }

    public void onClickLisnter(View view) {
    }


    public void getData() {
        searchPlatformOrCompanyIndexList();
    }

    public void searchPlatformOrCompanyIndexList() {
        mListener.showPro();
        // If either the token or the hospital is empty, the overload without comPanyLable is used.
        // Both branches use tag 1002 and the current page.
        if (AbStrUtil.isEmpty(tools.getValue("token")) || AbStrUtil.isEmpty(tools.getValue("hospital"))) {
            mUtils.searchPlatformOrCompanyIndexList(1002, page, this);
        } else {
            mUtils.searchPlatformOrCompanyIndexList(1002, comPanyLable, page, this);
        }
    }

    /**
     * Reads home_plat.json from the app assets and hands it to the listener with isClear set to
     * true, without a network request.
     */
    private void initData() {
        String json = AbStrUtil.getAssetsStr(context, "home_plat.json");
        mListener.loadData(json, true);
    }

    TheUseBean curTableBean;

    /**
     * curTableBean must be set before the request so the tag-120 response can return it.
     */
    public void getIndexEntryInfo(TheUseBean table) {
        curTableBean = table;
        mListener.showPro();
        ChecklistSeverUtils.getInstace().getIndexEntryInfo(table.getToolsId(), table.getIndexLibId(), 0, 0, 0, this);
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
    public void onRequestErro(String erroStr, int tag) {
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

    public List<TheUseBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<TheUseBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Keeps the bean so the tag-274 response can set its count before it is passed on.
     */
    public void startCh(StartIntentBean startIntentBean) {
        this.startIntentBean = startIntentBean;
        mListener.showPro();
        SensoryServer.ReportExampleCount(274, startIntentBean.toolsId, this, "report/hasSummaryReportExampleCount");
    }
}
