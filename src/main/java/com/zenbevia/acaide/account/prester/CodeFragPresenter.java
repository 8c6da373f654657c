/*
 * Contract for the fragment-side code login flow: request a verification code, send it, then
 * submit phone and code, with results reported to an attached CodeFragView.
 */
package com.zenbevia.acaide.account.prester;

import com.zenbevia.acaide.account.view.CodeFragView;
import com.zenbevia.work.checklist.presenter.BasePresenter;

public interface CodeFragPresenter extends BasePresenter<CodeFragView> {
    public void getVerfication(String phone, int position);

    /**
     * 初始化发送验证码
     * @param requestCode 为0时使用默认请求码
     */
    public void sendverificationinit(String phone,int action,int requestCode);

    /**
     * 校验登录是否成功
     */
    public void Register(String phone,String securityCode);
}
