package com.zenbevia.acaide.account.prester;

import android.content.Context;

import com.zenbevia.acaide.account.view.PhoneView;
import com.zenbevia.work.checklist.presenter.BasePresenter;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

/**
 * Presenter of the one-key phone login, the WeChat login and the first-time user setup.
 */
public interface PhonePresenter extends BasePresenter<PhoneView> {
    void userInitialization(String userId);

    /**
     * @return the error text, or "" when the mobile is acceptable
     */
    String checkMobile(String mobile);

    /** GET to WeChat's OAuth API; an access-token reply leads to the user-info request. */
    void testGet(RequestParams params, String url, Context context);

    void sumbmitThirdLogin(JSONObject mUserInfo, String appType, String loginName);

    void getPhoneNumber(String accessToken);
}
