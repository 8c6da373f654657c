/*
 * Presenter for the code-login screen. It sends verification, code-check, register and code-fetch
 * requests through UserHttps and passes each reply to the attached CodeView with the request code
 * it was sent under. Those codes let the view tell replies apart: CODE_SUCESS is 0x100 (256),
 * REGSTER_SUCESS is 258 and VERIFY_CODE is 0x150 (336). attachView must come before any request,
 * because it fetches the UserHttps instance.
 */
package com.zenbevia.acaide.account.prester.impl;

import com.zenbevia.acaide.account.httpUtli.UserHttps;
import com.zenbevia.acaide.account.prester.CodePresenter;
import com.zenbevia.acaide.account.view.CodeView;
import com.zenbevia.server.RequestInterface;

import org.json.JSONObject;

public class CodeLoginImpl implements CodePresenter, RequestInterface {
    UserHttps userHttps;
    CodeView codeView;
    private final String SCENETYPE ="1";

    /**
     * 校验验证码是否成功
     */
    public static final int CODE_SUCESS=0X100;
    /**
     * 校验登录成功
     */
    public static final int REGSTER_SUCESS=CODE_SUCESS+2;
    /**
     * 校检验证码
     */
    public static final int VERIFY_CODE=CODE_SUCESS+0x50;
    /**
     * Every callback closes the dialog before forwarding, and does nothing once detachView has
     * cleared codeView.
     */
    @Override
    public void onRequestSucesss(int requestCode, JSONObject response) {
        if (codeView != null) {
            codeView.dismissDialog();
            codeView.onRequestSucesss(requestCode,response);
        }
    }

    @Override
    public void onRequestErro(String errStr, int requestCode) {
        if (codeView != null) {
            codeView.dismissDialog();
            codeView.onRequestErro(errStr, requestCode);
        }
    }

    @Override
    public void onRequestFail(int requestCode) {
        if (codeView != null) {
            codeView.dismissDialog();
            codeView.onRequestFail(requestCode);
        }
    }
    @Override
    public void attachView(CodeView view) {
        codeView=view;
        userHttps = UserHttps.getInstace();
    }

    @Override
    public void detachView() {
        codeView=null;
    }

    @Override
    public void sendverificationinit(String phone,int action,int requestCode) {
        // Zero selects CODE_SUCESS as the reply code; any non-zero code is kept.
        userHttps.sendverificationinit(phone,action,requestCode==0? CODE_SUCESS:requestCode,this);
    }

    @Override
    public void checkVerifyCode(String phone, String securityCode) {
        // Unlike sendverificationinit, this shows the dialog, so codeView must be attached or a
        // NullPointerException is thrown here.
        codeView.showDialog();
        userHttps.checkVerifyCode(phone, securityCode,  VERIFY_CODE, this);
    }

    @Override
    public void Register(String phone, String securityCode) {
        codeView.showDialog();
        userHttps.Register(phone, securityCode, SCENETYPE, REGSTER_SUCESS, this);
    }
    @Override
    public void getVerfication(String phone, int position) {
        codeView.showDialog();
        userHttps.getVerfication(phone, position, this);
    }
}
