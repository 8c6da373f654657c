/*
 * Same code-login contract as the fragment variant, but bound to CodeView, and adding
 * checkVerifyCode so a code can be validated on its own before Register submits phone and code.
 */
package com.zenbevia.acaide.account.prester;

import com.zenbevia.acaide.account.view.CodeView;
import com.zenbevia.work.checklist.presenter.BasePresenter;

public interface CodePresenter extends BasePresenter<CodeView> {
    public void getVerfication(String phone, int position);

    /**
     * 初始化发送验证码
     * @param requestCode 为0时使用默认请求码
     */
    public void sendverificationinit(String phone, int action, int requestCode);

    /**
     * 校验验证码是否成功
     */
    public void checkVerifyCode(String phone,String securityCode);
    /**
     * 校验登录是否成功
     */
    public void Register(String phone,String securityCode);
}
