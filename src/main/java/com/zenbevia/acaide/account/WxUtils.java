package com.zenbevia.acaide.account;

import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

/**
 * Query parameters of WeChat's OAuth requests (sns/oauth2/access_token, then sns/userinfo).
 */
public class WxUtils {
    /** The same WeChat app id and secret the application registers with. */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * @param resp the WeChat auth reply (SendAuth.Resp as JSON); its "code" is exchanged for a token
     */
    public static RequestParams getWxInfo(JSONObject resp) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("appid", APP_ID);
        params.addQueryStringParameter("secret", APP_SECRET);
        params.addQueryStringParameter("code", resp.optString("code"));
        params.addQueryStringParameter("grant_type", "authorization_code");
        return params;
    }

    /**
     * @param token the access-token reply, with access_token and openid
     */
    public static RequestParams getWxUserinfo(JSONObject token) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("access_token", token.optString("access_token"));
        params.addQueryStringParameter("openid", token.optString("openid"));
        return params;
    }
}
