/*
 * Presenter for the fragment code-login screen. It forwards verification-code, send and register
 * requests to the shared UserHttps instance with itself as callback, then relays each reply to the
 * attached CodeFragView after closing its progress dialog. attachView must run first, because it
 * is the only place userHttps is set. detachView clears the view so that late replies are dropped.
 */
package com.zenbevia.acaide.account.prester.impl;

import com.zenbevia.acaide.account.httpUtli.UserHttps;
import com.zenbevia.acaide.account.prester.CodeFragPresenter;
import com.zenbevia.acaide.account.view.CodeFragView;
import com.zenbevia.server.RequestInterface;

import org.json.JSONObject;

public class CodeLoginFragImpl implements CodeFragPresenter, RequestInterface {
    UserHttps userHttps;
    CodeFragView mCodeFragView;
    /**
     * Scene type sent with every Register call from this presenter.
     */
    private final String SCENETYPE = "1";

    /**
     * 校验验证码是否成功
     */
    public static final int CODE_SUCESS=0X100;
    /**
     * 校验登录成功
     */
    public static final int REGSTER_SUCESS=CODE_SUCESS+2;

    @Override
    public void onRequestSucesss(int requestCode, JSONObject response) {
        if (mCodeFragView != null) {
            mCodeFragView.dismissDialog();
            mCodeFragView.onRequestSucesss(requestCode, response);
        }
    }

    @Override
    public void onRequestErro(String errStr, int requestCode) {
        if (mCodeFragView != null) {
            mCodeFragView.dismissDialog();
            mCodeFragView.onRequestErro(errStr, requestCode);
        }
    }

    @Override
    public void onRequestFail(int requestCode) {
        if (mCodeFragView != null) {
            mCodeFragView.dismissDialog();
            mCodeFragView.onRequestFail(requestCode);
        }
    }

    @Override
    public void attachView(CodeFragView view) {
        mCodeFragView = view;
        userHttps = UserHttps.getInstace();
    }

    @Override
    public void detachView() {
        mCodeFragView = null;
    }

    @Override
    public void sendverificationinit(String phone, int action,int requestCode) {
        // A requestCode of 0 falls back to CODE_SUCESS (0x100, which is 256); any other value,
        // such as 5, is passed through so the view can tell replies apart.
        userHttps.sendverificationinit(phone, action, requestCode == 0 ? CODE_SUCESS : requestCode, this);
    }

    @Override
    public void Register(String phone, String securityCode) {
        userHttps.Register(phone, securityCode, SCENETYPE, REGSTER_SUCESS, this);
    }

    @Override
    public void getVerfication(String phone, int position) {
        // Only this request opens the dialog here, yet the callbacks dismiss it for every reply;
        // mCodeFragView must be attached before calling.
        mCodeFragView.showDialog();
        userHttps.getVerfication(phone, position, this);
    }
}
