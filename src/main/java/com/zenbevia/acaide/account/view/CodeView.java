package com.zenbevia.acaide.account.view;

import com.zenbevia.server.RequestInterface;

/**
 * View of the SMS-code login screen; CodeLoginImpl passes each reply on by its request code.
 */
public interface CodeView extends RequestInterface {
    void showDialog();

    void dismissDialog();
}
