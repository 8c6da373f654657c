/*
 * Presenter for phone and third-party login. WeChat login runs as a chain: testGet, given a URL
 * containing oauth2, reads the token reply and stores accessToken. It then calls itself for the
 * user profile and passes that profile to sumbmitThirdLogin, which posts it to account/thirdLogin
 * under LOGIN_SUCESS. onRequestSucesss routes replies by request code and hands the appType and
 * responsObj set during submission back with the login result. attachView must run before any
 * request.
 */
package com.zenbevia.acaide.account.prester.impl;

import android.content.Context;

import com.zenbevia.acaide.account.WxUtils;
import com.zenbevia.acaide.account.httpUtli.UserHttps;
import com.zenbevia.acaide.account.prester.PhonePresenter;
import com.zenbevia.acaide.account.view.PhoneView;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneImpl implements PhonePresenter, RequestInterface {
    /**
     * Request codes are FAST_LOGIN for the mobile lookup, LOGIN_SUCESS for third-party login and
     * USER_INITIALIZATION for user setup. onRequestSucesss sends only the first two to dedicated
     * view methods.
     */
    public static final int FAST_LOGIN = 110;
    public static final int LOGIN_SUCESS = 0;
    public static final int USER_INITIALIZATION = 1;

    UserHttps mUserHttps;
    PhoneView phoneView;
    /**
     * responsObj and appType are written by sumbmitThirdLogin and read back in onRequestSucesss,
     * so they hold the most recent submission.
     */
    String responsObj;
    String appType;
    /**
     * Token from the OAuth step, kept for the later profile step of testGet.
     */
    String accessToken;

    @Override
    public void userInitialization(String userId) {
        phoneView.showDialog();
        mUserHttps.userInitialization(userId, this, USER_INITIALIZATION);
    }

    @Override
    public String checkMobile(String mobile) {
        // Only emptiness is checked; mobile must not be null, because length() would throw.
        if (mobile.length() < 1) {
            return "请输入账号";
        }
        return "";
    }

    @Override
    public void testGet(RequestParams params, String url, Context context) {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The URL decides the stage: a URL without oauth2 marks the profile reply, which
                // is submitted; a URL with it marks the token reply.
                if (!url.contains("oauth2")) {
                    try {
                        JSONObject job = new JSONObject(responseInfo.result.toString());
                        sumbmitThirdLogin(job, "WeChat", accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jobInfos = new JSONObject(responseInfo.result.toString());
                        //缺少任一字段时抛出异常
                        accessToken = jobInfos.getString("access_token");
                        jobInfos.getString("expires_in");
                        jobInfos.getString("openid");
                        // The profile request is built from this token reply and sent to the
                        // WeChat userinfo endpoint, which re-enters testGet on the non-oauth2
                        // branch.
                        RequestParams userinfoParams = WxUtils.getWxUserinfo(jobInfos);
                        testGet(userinfoParams, "https://api.weixin.qq.com/sns/userinfo", context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(context, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, msg);
            }
        });
    }

    @Override
    public void sumbmitThirdLogin(JSONObject mUserInfo, String appType, String loginName) {
        // loginName is stored as accessToken, and nickname is copied to nickName. A profile
        // without nickname throws, and that is reported through onRequestErro under LOGIN_SUCESS
        // so the dialog closes.
        phoneView.saveValue("useraccount");
        this.appType = appType;
        phoneView.showDialog();
        try {
            mUserInfo.put("appType", appType);
            mUserInfo.put("accessToken", loginName);
            mUserInfo.put("nickName", mUserInfo.getString("nickname"));
            // The full submitted JSON is kept so that setLoginResult receives it along with the
            // reply.
            responsObj = mUserInfo.toString();
            MainBizImpl.getInstance().onComomReq(this, LOGIN_SUCESS, mUserInfo, "account/thirdLogin");
        } catch (Exception e) {
            e.printStackTrace();
            onRequestErro(e.getMessage(), LOGIN_SUCESS);
        }
    }

    @Override
    public void getPhoneNumber(String accessToken) {
        phoneView.showDialog();
        try {
            JSONObject mUserInfo = new JSONObject();
            mUserInfo.put("accessToken", accessToken);
            MainBizImpl.getInstance().onComomReq(this, FAST_LOGIN, mUserInfo, "account/getMobile");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject response) {
        if (phoneView == null) {
            return;
        }
        phoneView.dismissDialog();
        // LOGIN_SUCESS is 0, so any reply sent under code 0 ends in setLoginResult.
        switch (requestCode) {
            case FAST_LOGIN:
                phoneView.startActivtyHospital(response);
                break;
            case LOGIN_SUCESS:
                phoneView.setLoginResult(response, appType, responsObj);
                break;
            default:
                phoneView.onRequestSucesss(requestCode, response);
                break;
        }
    }

    @Override
    public void onRequestErro(String errStr, int requestCode) {
        if (phoneView == null) {
            return;
        }
        phoneView.dismissDialog();
        phoneView.onRequestErro(errStr, requestCode);
    }

    @Override
    public void onRequestFail(int requestCode) {
        if (phoneView == null) {
            return;
        }
        phoneView.dismissDialog();
        phoneView.onRequestFail(requestCode);
    }

    @Override
    public void attachView(PhoneView view) {
        phoneView = view;
        mUserHttps = UserHttps.getInstace();
    }

    @Override
    public void detachView() {
        phoneView = null;
    }
}
