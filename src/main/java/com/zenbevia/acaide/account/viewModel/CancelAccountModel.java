package com.zenbevia.acaide.account.viewModel;

import android.content.Context;

import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.vo.WebDate;
import com.zenbevia.work.report.PublicListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model of the cancel-account screen: loads the list of cancel reasons (a dictionary) as soon as
 * it is created and hands it to the screen.
 */
public class CancelAccountModel implements RequestInterface {
    /** Dictionary class of the cancel reasons. */
    public static final String REASON_CLASS = "CANCEL_ACCOUNT_REASON";
    private static final int GET_REASONS = 1;

    private final DataListener mListener;
    private List<WebDate> list = new ArrayList<>();

    public CancelAccountModel(Context context, DataListener listener) {
        this.mListener = listener;
        getReasons();
    }

    private void getReasons() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("classCode", REASON_CLASS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mListener.showPro();
        MainBizImpl.getInstance().onComomReq(this, GET_REASONS, obj, "common/getDictList");
    }

    public List<WebDate> getList() {
        return list;
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject result) {
        mListener.dissmisPro();
        if (requestCode == GET_REASONS) {
            JSONArray data = result.optJSONArray("data");
            list = data == null ? new ArrayList<>() : GsonUtils.getList(data.toString(), WebDate.class);
            mListener.setData(list);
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
        void setData(List<WebDate> list);
    }
}
