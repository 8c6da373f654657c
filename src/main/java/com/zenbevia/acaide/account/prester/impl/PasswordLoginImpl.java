/*
 * Presenter for password login. It validates the password locally, then sends phone and password
 * through UserHttps and hands the reply to the attached PassLoginView after closing its dialog.
 * The login endpoint path depends on WebUrl.isControl.
 */
package com.zenbevia.acaide.account.prester.impl;

import com.zenbevia.acaide.account.httpUtli.UserHttps;
import com.zenbevia.acaide.account.prester.PassWordLoginPresenter;
import com.zenbevia.acaide.account.view.PassLoginView;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;

import org.json.JSONObject;

public class PasswordLoginImpl implements PassWordLoginPresenter, RequestInterface {
    /**
     * Request code 0, under which the login reply comes back to the view.
     */
    public static final int LOGIN_SUCESS = 0X00;
    UserHttps mUserHttps;
    PassLoginView mPassLoginView;

    @Override
    public void attachView(PassLoginView view) {
        mPassLoginView = view;
        mUserHttps = UserHttps.getInstace();
    }

    @Override
    public void detachView() {
        mPassLoginView = null;
    }

    @Override
    public String checkLoginInfo(String password) {
        // An empty return means the password passed; otherwise it is the message to show. Length
        // is checked inclusively, so 6 and 16 characters pass while 5 or 17 fail.
        String errStr="";
        if (AbStrUtil.isEmpty(password)) {
            errStr = "请输入密码";
        }else if(!(password.length()>=6&&password.length()<=16)){
            errStr="密码长度6-16位";
        }
        return errStr;
    }

    @Override
    public void LoginRequest(String phone, String password) {
        // Opens the dialog that the callbacks dismiss, so the view must be attached.
        mPassLoginView.showDialog();
        mUserHttps.LoginRequest(phone, password,LOGIN_SUCESS, WebUrl.isControl?"account/checkAccountByQcCenter":"account/checkAccountV4", this);
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject response) {
        // Each callback checks for a detached view, since replies may arrive after detachView.
        if(mPassLoginView==null)
            return;
        mPassLoginView.dismissDialog();
        mPassLoginView.onRequestSucesss(requestCode, response);
    }

    @Override
    public void onRequestErro(String errStr, int requestCode) {
        if(mPassLoginView==null)
            return;
        mPassLoginView.dismissDialog();
        mPassLoginView.onRequestErro(errStr, requestCode);
    }

    @Override
    public void onRequestFail(int requestCode) {
        if(mPassLoginView==null)
            return;
        mPassLoginView.dismissDialog();
        mPassLoginView.onRequestFail(requestCode);
    }
}
