/*
 * Receives WeChat SDK results, turns them into app events and toasts, then closes itself. onResp
 * branches first on errCode and then on getType(). A successful share broadcasts "wx_share_file".
 * A successful login broadcasts the whole response as "wx_author_suc" through EventManager.
 */
package com.zenbevia.ningyungk.wxapi;

import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 作用:微信回调主要用于用户登录及微信分享功能。
 */

public class WXEntryActivity extends WXCallbackActivity {
    //返回登录和分享消息类型
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Cancel and denied share one branch; other error codes show nothing, but finish() below
        // still runs.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_SHARE:

                        //分享成功
                        EventManager.getInstance().notify(baseResp, "wx_share_file");
                        ToastUtil.showMessage("分享成功");
                        break;
                    case RETURN_MSG_TYPE_LOGIN:
                        // The cast to SendAuth.Resp is reached only when the type equals
                        // RETURN_MSG_TYPE_LOGIN.
                        String code = ((SendAuth.Resp) baseResp).code;
                        //通知到微信登录的页面
                        EventManager.getInstance().notify(baseResp, "wx_author_suc");
                        break;

                }

                break;

            //用户取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //授权被拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    ToastUtil.showMessage("分享失败");
                } else {
                    ToastUtil.showMessage("登录失败");
                }
            }
            break;
            default:
                break;
        }

        // Runs for every response, so this callback screen closes whatever the result.
        finish();

    }

}
