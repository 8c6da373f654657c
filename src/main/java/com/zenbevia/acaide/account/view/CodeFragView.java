package com.zenbevia.acaide.account.view;

import com.zenbevia.server.RequestInterface;

/**
 * View of the code-login fragment; CodeLoginFragImpl passes each reply on by its request code.
 */
public interface CodeFragView extends RequestInterface {
    void showDialog();

    void dismissDialog();
}
