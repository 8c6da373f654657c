/*
 * Loads the department and ward list for a screen and reports it to a DataListener. Construction
 * first asks the server whether the logged-in user holds a tool permission. The answer is kept
 * both in isCheckTools and in Tools, and on success the ward list is requested. Replies arrive
 * through the three RequestInterface callbacks, which close the progress and refresh indicators
 * before routing by result code. initData puts a header entry first, built from the department and
 * ward last saved in Tools, followed by any server entries.
 */
package com.zenbevia.acaide.main.fragment.model;

import android.util.Log;
import android.view.View;

import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.Tools;
import com.zenbevia.work.report.PublicListener;
import com.zenbevia.work.report.model.TemplateDataBean;
import com.zenbevia.work.report.utils.ToolSeverUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartModel implements RequestInterface {

    /**
     * Result codes sent with outgoing requests so that the callbacks below can tell these replies
     * apart from the ward-list code 1006.
     */
    public static final int CHECK_SUCESS = 273;
    public static final int CHECK_TOOLS_PERMISSON = 131073;


    private DataListener mListener;
    private List<CompanyBean> list;
    /**
     * Entry whose permission is being checked. It is set by checkDoTaskPermission and handed to
     * startAction when the CHECK_SUCESS reply arrives.
     */
    CompanyBean.DetailsBean detailsBean;
    private ToolSeverUtils mUtils;
    Tools tools;
    /**
     * Mirrors the "isCheckTools" value in Tools. It stays false when there is no token, because
     * then no permission request is sent.
     */
    boolean isCheckTools;

    public DepartModel(DataListener listener) {
        this.mListener = listener;
        tools = MyAppliaction.getTools();
        // This runs before mUtils is assigned, which works because the permission request goes
        // through MainBizImpl rather than mUtils.
        checkToolsPermisson();
        mUtils = ToolSeverUtils.getInstace();

    }

    public void getTaskDeptDetail(int insId, String name) {
        mUtils.getTaskDeptDetail(1001, MyAppliaction.getTools().getValue("hospital"), insId, null , name,this);
    }

    public void getTaskWardInfoWorking() {
        mUtils.getTaskWardInfoWorking(1006, MyAppliaction.getTools().getValue("hospital"), this);
    }

    /**
     * Progress and pull-to-refresh are closed before the switch, so they end even for result codes
     * that are not handled.
     */
    @Override
    public void onRequestSucesss(int resultCode, JSONObject result) {
        mListener.dissmisPro();
        mListener.onRefreshComplete();
        switch (resultCode) {
            case 1006:
                Log.d("jsonjson", result.toString());
                initData(result);
                break;
            case CHECK_SUCESS:
                mListener.startAction(detailsBean);
                break;
            case CHECK_TOOLS_PERMISSON:
                // On permission success the ward list (code 1006) is requested, and in the
                // meantime initData(null) shows a list holding just the header entry. The 1006
                // reply later rebuilds the list with the server entries.
                isCheckTools = true;
                tools.putValue("isCheckTools", true);
                getTaskWardInfoWorking();
                initData(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestErro(String result, int resultCode) {
        mListener.dissmisPro();
        mListener.onRefreshComplete();

        switch (resultCode) {
            // A failed permission check is handled quietly: the flag is cleared and stored, and
            // the header-only list is still shown. Other codes show the server's message.
            case CHECK_TOOLS_PERMISSON:
                isCheckTools = false;
                tools.putValue("isCheckTools", false);
                initData(null);
                break;
            default:
                mListener.showToast(result);
                break;
        }
    }

    @Override
    public void onRequestFail(int resultCode) {
        mListener.dissmisPro();
        mListener.onRefreshComplete();
        switch (resultCode) {

            // Same fallback as onRequestErro. Other failures show a fixed network message instead.
            case CHECK_TOOLS_PERMISSON:
                isCheckTools = false;
                tools.putValue("isCheckTools", false);
                initData(null);
                break;
            default:
                mListener.showToast("亲,您的网络不顺畅哦!");
                break;
        }
    }

    public void initData(JSONObject object) {
        CompanyBean ward = new CompanyBean();
        // With more than one entry, the existing header object is kept and the list is cleared.
        // With zero or one entry, a fresh header is built, so a header-only list is rebuilt from
        // Tools each time.
        if (!ListUtils.isEmpty(list) && list.size() > 1) {
            // reuse the existing first entry and rebuild the rest
            ward = list.get(0);
            list.clear();
        } else {
            list = new ArrayList<>();
            // The header is filled from Tools only when a department id above zero and a non-empty
            // department name were saved; otherwise it stays an empty CompanyBean. The branch name
            // is read from "locationBranchName", and saveDepartData stores it under
            // "branchname_save_name".
            if (tools.getValue_int("depart_save_id") > 0) {
                if (!AbStrUtil.isEmpty(tools.getValue("depart_save_name"))) {
                    ward.setDeptName(tools.getValue("depart_save_name"));
                    ward.setDeptId(tools.getValue_int("depart_save_id"));
                    ward.setWardName(tools.getValue("ward_save_name"));
                    ward.setWardId(tools.getValue_int("ward_save_id"));
                    ward.setBranchName(tools.getValue("locationBranchName"));
                    saveDepartData(ward);
                }
            }
        }

        if (object == null) {
            list.add(ward);
            mListener.ondataDepart(list, isCheckTools);
            return;
        }

        // Server entries are appended and then the header is inserted at index 0. Example: a list
        // of header plus 2 old entries, given a reply with 4 entries, becomes the header plus
        // those 4, 5 entries in all.
        List<CompanyBean> temp = GsonUtils.getList(object.optJSONArray("data").toString(), CompanyBean.class);
        list.addAll(temp);
        list.add(0, ward);
        mListener.ondataDepart(list, isCheckTools);
    }

    /**
     * 实施检查
     */
    public void checkDoTaskPermission(CompanyBean.DetailsBean bean) {
        mListener.showPro();
        detailsBean = bean;
        // The reply comes back with CHECK_SUCESS, which calls startAction with the bean stored
        // just above.
        mUtils.checkDoTaskPermission(bean.getTaskId(), bean.getWardId(), bean.getCheckType(), CHECK_SUCESS, this);

    }

    public void saveDepartData(CompanyBean bean) {
        tools.putValue("ward_save_name", bean.getWardName());
        tools.putValue("ward_save_id", bean.getWardId());
        tools.putValue("depart_save_id", bean.getDeptId());
        tools.putValue("depart_save_name", bean.getDeptName());
        tools.putValue("branchname_save_name", bean.getBranchName());
    }

    /**
     * 判断登陆后,台电权限
     */
    public void checkToolsPermisson() {

        // Without a login token no request is made, so no callback follows from here and initData
        // is not triggered by this path.
        if (AbStrUtil.isEmpty(tools.getValue("token"))) {
            isCheckTools = false;
            return;
        }
        JSONObject object=new JSONObject();
        try {
            object.put("toolsShort","PROBLEM_STANDING_BOOK");
            MainBizImpl.getInstance().onComomReq(this, CHECK_TOOLS_PERMISSON, object, "tools/checkToolsPermisson");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void refeshData() {
        if (ListUtils.isEmpty(list)) {
            return;
        }
        CompanyBean ward = list.get(0);
        // The existing header object is updated in place and the same list is re-sent. An empty
        // list means initData has not delivered anything yet, so nothing is sent.
        if (tools.getValue_int("depart_save_id") > 0) {
            //获取缓存的病房信息
            if (!AbStrUtil.isEmpty(tools.getValue("depart_save_name"))) {
                ward.setDeptName(tools.getValue("depart_save_name"));
                ward.setBranchName(tools.getValue("locationBranchName"));
                ward.setDeptId(tools.getValue_int("depart_save_id"));
                ward.setWardName(tools.getValue("ward_save_name"));
                ward.setWardId(tools.getValue_int("ward_save_id"));
            }
        }
        mListener.ondataDepart(list, isCheckTools);
    }

    public List<CompanyBean> getList() {
        return list;
    }

    public void setList(List<CompanyBean> list) {
        this.list = list;
    }

    public interface DataListener extends PublicListener {
        void ondataDepart(List<CompanyBean> list, boolean isCheckTools);

        void onRefreshComplete();

        void loadData(TemplateDataBean detailsBean);

        void startAction(CompanyBean.DetailsBean detailsBeans);
    }


    public void onClickLisnter(View v) {
    }


}
