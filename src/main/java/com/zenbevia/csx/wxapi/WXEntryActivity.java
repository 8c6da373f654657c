/*
 * Handles WeChat responses the same way as the other WXEntryActivity but defines no onCreate of
 * its own, so how the launching intent reaches onResp is left to the inherited WXCallbackActivity.
 */
package com.zenbevia.csx.wxapi;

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
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Only a share-type response gets the share-failure text; every other type falls
                // to the login-failure message.
                if (RETURN_MSG_TYPE_SHARE == resp.getType()) {

                    ToastUtil.showMessage("分享失败");
                } else {
                    ToastUtil.showMessage("登录失败");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Successful responses of a type other than login or share produce no event or
                // toast, but finish still runs below.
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
        finish();
    }


}
