package com.zenbevia.acaide.account.viewModel;

import android.content.Context;

import com.zenbevia.acaide.account.httpUtli.UserHttps;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.report.PublicListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model of the cancel-account code screen: sends the SMS code to the account's phone and deletes
 * the account with the chosen reason and that code.
 */
public class CancelAccountCodeModel implements RequestInterface {
    /** SMS scene of the account cancellation. */
    public static final int SCENE_CANCEL = 3;
    private static final int SEND_CODE = 1;
    private static final int DEL_ACCOUNT = 2;

    private final DataListener mListener;
    private final String phone;

    public CancelAccountCodeModel(Context context, String phone, DataListener listener) {
        this.phone = phone;
        this.mListener = listener;
    }

    public void sendverificationinit(String phone) {
        UserHttps.getInstace().sendverificationinit(phone, SCENE_CANCEL, SEND_CODE, this);
    }

    public void delAccount(String reasonId, String reason, String code) {
        if (AbStrUtil.isEmpty(code)) {
            mListener.showToast("请输入验证码");
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", phone);
            obj.put("reasonId", reasonId);
            obj.put("reason", reason);
            obj.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mListener.showPro();
        MainBizImpl.getInstance().onComomReq(this, DEL_ACCOUNT, obj, "user/cancelAccount");
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject result) {
        mListener.dissmisPro();
        switch (requestCode) {
            case SEND_CODE:
                mListener.startTime();
                mListener.showToast(AbStrUtil.isEmpty(result.optString("msg")) ? "验证码已发送" : result.optString("msg"));
                break;
            case DEL_ACCOUNT:
                mListener.showToast(AbStrUtil.isEmpty(result.optString("msg")) ? "账号已注销" : result.optString("msg"));
                mListener.delSucess();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestErro(String msg, int requestCode) {
        mListener.dissmisPro();
        if (requestCode == SEND_CODE) {
            mListener.cancelTime();
        }
        mListener.showToast(msg);
    }

    @Override
    public void onRequestFail(int requestCode) {
        mListener.dissmisPro();
        if (requestCode == SEND_CODE) {
            mListener.cancelTime();
        }
        mListener.showToast("亲,您的网络不顺畅哦!");
    }

    public interface DataListener extends PublicListener {
        void startTime();

        void cancelTime();

        void delSucess();
    }
}
