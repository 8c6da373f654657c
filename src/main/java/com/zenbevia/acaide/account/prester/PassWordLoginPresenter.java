package com.zenbevia.acaide.account.prester;

import com.zenbevia.acaide.account.view.PassLoginView;
import com.zenbevia.work.checklist.presenter.BasePresenter;

/**
 * Presenter of the password login.
 */
public interface PassWordLoginPresenter extends BasePresenter<PassLoginView> {
    /**
     * @return the error text, or "" when the password is acceptable
     */
    String checkLoginInfo(String password);

    void LoginRequest(String phone, String password);
}
