package com.zenbevia.acaide.account.view;

import com.zenbevia.server.RequestInterface;

/**
 * View of the certification form (PerfaceActivity); PerfaceImpl passes each reply on by its
 * request code.
 */
public interface PerfaceView extends RequestInterface {
    void showDialog();

    void dismissDialog();
}
