package com.zenbevia.work.report.viewmodel;

import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.Tools;
import com.zenbevia.work.report.model.PeriodBean;
import com.zenbevia.work.report.model.ToolBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model of the tool picker (SelectToolActivity). It loads the tool types with their tools
 * (tools/getToolsTypeList), flattens them into one list where each type row is followed by its
 * tools (a tool's source is its type's id), and keeps which tools are checked.
 */
public class ToolModel implements RequestInterface {
    public static final int LOAD = 0;
    public static final int PERIOD = 113;

    public interface DataLitener {
        /** The periods the list can be narrowed to, for the period dialog. */
        void showDialog(List<PeriodBean> list);

        /** The tool types (each with its tools as children) arrived. */
        void setAdapter(List<ToolBean> list);

        void showPro();

        void dissmisPro();

        void showToast(String mess);
    }

    DataLitener listener;
    Tools tools;
    int tpId;
    /** Periods picked in the dialog's multi-select mode. */
    List<PeriodBean> list = new ArrayList<>();
    List<ToolBean> dataList = new ArrayList<>();

    public ToolModel(DataLitener listener, int tpId, int checkType, int searchMore) {
        this.listener = listener;
        this.tpId = tpId;
        this.tools = MyAppliaction.getTools();
        loadData(LOAD, 0, checkType, searchMore, "", null);
    }

    public void loadData(int code, int page, int checkType, int searchMore, String keyword, List<PeriodBean> periods) {
        listener.showPro();
        JSONObject obj = new JSONObject();
        try {
            obj.put("comId", tools.getValue("hospital"));
            obj.put("userId", tools.getValue("user_id"));
            obj.put("tpId", tpId);
            obj.put("checkType", checkType);
            obj.put("searchMore", searchMore);
            obj.put("page", page);
            if (!AbStrUtil.isEmpty(keyword)) obj.put("keyword", keyword);
            if (periods != null && !periods.isEmpty()) {
                obj.put("periods", new JSONArray(TaskUtils.gson.toJson(periods)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, code, obj, "tools/getToolsTypeList");
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        listener.dissmisPro();
        JSONArray types = json.optJSONArray("data");
        if (types != null) {
            listener.setAdapter(GsonUtils.getList(types.toString(), ToolBean.class));
        }
        JSONArray periods = json.optJSONArray("periods");
        if (code == LOAD && periods != null && periods.length() > 0) {
            listener.showDialog(GsonUtils.getList(periods.toString(), PeriodBean.class));
        }
    }

    @Override
    public void onRequestErro(String msg, int code) {
        listener.dissmisPro();
        listener.showToast(msg);
    }

    @Override
    public void onRequestFail(int code) {
        listener.dissmisPro();
        listener.showToast("亲,您的网络不顺畅哦!");
    }

    public List<PeriodBean> getList() {
        return list;
    }

    public List<ToolBean> getDataList() {
        return dataList;
    }

    /** Flattens the types: each type row, then its tools with source set to the type's id. */
    public List<ToolBean> getData(List<ToolBean> types) {
        dataList = new ArrayList<>();
        if (types == null) return dataList;
        for (ToolBean type : types) {
            dataList.add(type);
            if (type.getChildren() == null) continue;
            for (ToolBean tool : type.getChildren()) {
                tool.setSource(type.getId());
                dataList.add(tool);
            }
        }
        return dataList;
    }

    /** The checked tools (rows without children). */
    public List<ToolBean> getSelList() {
        List<ToolBean> sel = new ArrayList<>();
        for (ToolBean bean : dataList) {
            if ((bean.getChildren() == null || bean.getChildren().isEmpty()) && bean.isChecked()) sel.add(bean);
        }
        return sel;
    }

    /** Checks the listed tools, then each type whose tools are now all checked. */
    public void setSellIST(List<ToolBean> selected) {
        if (selected == null) return;
        for (ToolBean bean : dataList) {
            if ((bean.getChildren() == null || bean.getChildren().isEmpty()) && selected.contains(bean)) bean.setChecked(true);
        }
        for (ToolBean bean : dataList) {
            if (bean.getChildren() != null && !bean.getChildren().isEmpty()) {
                bean.setChecked(getIsAllBoolean(dataList, bean.getId()));
            }
        }
    }

    /** Sets every tool of the type with this id. */
    public void setIsAllBoolean(List<ToolBean> beans, boolean checked, String id) {
        for (ToolBean bean : beans) {
            if (id != null && id.equals(bean.getSource())) bean.setChecked(checked);
        }
    }

    /** True when every tool of the type {@code source} is checked. */
    public boolean getIsAllBoolean(List<ToolBean> beans, String source) {
        boolean any = false;
        for (ToolBean bean : beans) {
            if (source != null && source.equals(bean.getSource())) {
                any = true;
                if (!bean.isChecked()) return false;
            }
        }
        return any;
    }

    /** True when every period is checked. */
    public boolean getIsAllBoolean(List<PeriodBean> periods) {
        if (periods == null || periods.isEmpty()) return false;
        for (PeriodBean p : periods) {
            if (!p.isChecked()) return false;
        }
        return true;
    }

    /** Index of the type row a tool belongs to, or -1. */
    public int getIndexOf(List<ToolBean> beans, ToolBean tool) {
        for (int i = 0; i < beans.size(); i++) {
            ToolBean bean = beans.get(i);
            if (bean.getId() != null && bean.getId().equals(tool.getSource())
                    && bean.getChildren() != null && !bean.getChildren().isEmpty()) return i;
        }
        return -1;
    }

    public void setReleset() {
        for (ToolBean bean : dataList) bean.setChecked(false);
        list.clear();
    }
}
