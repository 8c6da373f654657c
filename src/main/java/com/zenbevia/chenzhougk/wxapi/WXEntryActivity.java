/*
 * Receives WeChat login and share results. It makes sure the app's WeChat API object exists before
 * asking it to dispatch the launching intent. Each response then becomes a toast, an EventManager
 * notification under "wx_author_suc" or "wx_share_file", or both, and the activity closes.
 */
package com.zenbevia.chenzhougk.wxapi;

import android.os.Bundle;

import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registration happens only while the shared API object is still null, so handleIntent
            // never runs on a missing instance; an exception from either step is only printed.
            if (MyAppliaction.getWxApi() == null) {
                MyAppliaction.getInstance().registToWX();
            }
            MyAppliaction.getWxApi().handleIntent(
                    getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Denied and cancelled results share this branch; any type other than share, login
                // included, is reported as a login failure.
                if (RETURN_MSG_TYPE_SHARE == resp.getType()) {

                    ToastUtil.showMessage("分享失败");
                } else {
                    ToastUtil.showMessage("登录失败");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        String code = ((SendAuth.Resp) resp).code;
                        EventManager.getInstance().notify(resp, "wx_author_suc");
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        EventManager.getInstance().notify(resp, "wx_share_file");
                        ToastUtil.showMessage("分享成功");
                        break;
                }
                break;
        }
        // Reached after every error code, including those the switch ignores, which produce no
        // toast or event; the activity always closes after a response.
        finish();
    }


}
