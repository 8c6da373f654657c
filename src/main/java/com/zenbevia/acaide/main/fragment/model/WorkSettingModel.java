/*
 * Drives the module setting screen through a fixed chain of requests. The constructor shows
 * progress and asks for the user's modules. That reply replaces datas, hands it to loadData and
 * requests all modules. The second reply hides progress and gives loadData2 only the modules whose
 * code is not already in datas. submit posts datas and on reply toasts and calls saveSucces, while
 * errors and failures hide progress and toast.
 */
package com.zenbevia.acaide.main.fragment.model;

import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.work.comon.BannerServer;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.work.report.PublicListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model of the workbench module settings: loads the user's chosen modules and then all modules
 * (the ones not chosen can be added), and saves the chosen list in its current order.
 */
public class WorkSettingModel implements RequestInterface {
    private final DataListener mListener;
    /** The chosen modules; the screen's grid and drag reorder work on this same list. */
    private List<ModuleBean> datas = new ArrayList<>();

    public WorkSettingModel(DataListener listener) {
        this.mListener = listener;
        // Progress stays up across both loads: the first reply does not hide it, only the LIST_BY
        // reply or an error does.
        mListener.showPro();
        BannerServer.listByUserId(this);
    }

    public List<ModuleBean> getDatas() {
        return datas;
    }

    public void submit() {
        mListener.showPro();
        BannerServer.saveModuleUser(datas, this);
    }

    private static List<ModuleBean> toList(JSONObject result) {
        // A reply without a data array yields an empty list rather than null, so datas and the
        // filter loop below never see null.
        JSONArray data = result.optJSONArray("data");
        return data == null ? new ArrayList<>() : GsonUtils.getList(data.toString(), ModuleBean.class);
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject result) {
        switch (requestCode) {
            case BannerServer.LIST_BY_USERID:
                // datas becomes a new list here, so a reference taken earlier through getDatas no
                // longer points at the chosen modules.
                datas = toList(result);
                mListener.loadData(datas);
                BannerServer.listModuleInfo(this);
                break;
            case BannerServer.LIST_BY:
                mListener.dissmisPro();
                List<ModuleBean> others = new ArrayList<>();
                for (ModuleBean bean : toList(result)) {
                    // contains uses ModuleBean.equals, so with chosen codes A and B and all
                    // modules A, B and C, only C reaches loadData2.
                    if (!datas.contains(bean)) {
                        others.add(bean);
                    }
                }
                mListener.loadData2(others);
                break;
            case BannerServer.SAVA_MODULE:
                mListener.dissmisPro();
                // Falls back to 保存成功 when the reply's msg is missing or empty.
                mListener.showToast(AbStrUtil.isEmpty(result.optString("msg")) ? "保存成功" : result.optString("msg"));
                mListener.saveSucces();
                break;
            default:
                mListener.dissmisPro();
                break;
        }
    }

    @Override
    public void onRequestErro(String msg, int requestCode) {
        mListener.dissmisPro();
        mListener.showToast(msg);
    }

    @Override
    public void onRequestFail(int requestCode) {
        mListener.dissmisPro();
        mListener.showToast("亲,您的网络不顺畅哦!");
    }

    public interface DataListener extends PublicListener {
        void loadData(List<ModuleBean> datas);

        void loadData2(List<ModuleBean> list);

        void saveSucces();
    }
}
