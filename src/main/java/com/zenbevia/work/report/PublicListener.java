package com.zenbevia.work.report;

/** What every view model asks of its screen: a progress dialog and short messages. */
public interface PublicListener {

    void showPro();

    void dissmisPro();

    void showToast(String msg);
}
