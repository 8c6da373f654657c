/*
 * Receives WeChat SDK callbacks through Umeng's WXCallbackActivity, turns each response into an
 * EventManager notification or a toast, and then finishes. A successful login passes the response
 * to "wx_author_suc" listeners, while a successful share notifies "wx_share_file" and toasts
 * success. A denied or cancelled share toasts a share failure, and a denied or cancelled response
 * of any other type toasts a login failure. Incoming requests are only displayed as text.
 */
package com.zenbevia.hnsrygk.wxapi;

import android.content.Intent;

import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    
    /**
     * Compared with BaseResp.getType() to decide between the login branch and the share branch.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享
    
    @Override
    public void onReq(BaseReq baseReq) {
    // Each incoming request is only shown to the user as its toString text and otherwise left
    // unhandled.
    ToastUtil.showMessage(baseReq.toString());
    }
    @Override
    public void onResp(BaseResp baseResp) {
        
        String result = "";
        
        // Error codes other than OK, AUTH_DENIED and USER_CANCEL match no case and finish
        // silently.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
        
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        // The cast expects a type-1 response to be a SendAuth.Resp; listeners
                        // receive the whole response instead of this code.
                        String code = ((SendAuth.Resp) baseResp).code;
                        EventManager.getInstance().notify(baseResp, "wx_author_suc");
                        
                        break;
                    
                    case RETURN_MSG_TYPE_SHARE:
                        result = "分享成功";
                        EventManager.getInstance().notify(baseResp,"wx_share_file");
                        ToastUtil.showMessage(result);
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_SHARE:
                        result = "分享失败";
                        ToastUtil.showMessage(result);
                        break;
                    
                    default:
                        result = "登录失败";
                        ToastUtil.showMessage(result);
                        break;
                }
                break;
        }
        
        // Called on every path so the activity closes after each response.
        finish();
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to WXCallbackActivity; nothing is added here.
        super.onActivityResult(requestCode, resultCode, data);
      
    }
}
