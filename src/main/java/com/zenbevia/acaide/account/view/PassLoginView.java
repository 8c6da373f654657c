package com.zenbevia.acaide.account.view;

import com.zenbevia.server.RequestInterface;

/**
 * View of the password login; PasswordLoginImpl passes the login reply on by its request code.
 */
public interface PassLoginView extends RequestInterface {
    void showDialog();

    void dismissDialog();
}
