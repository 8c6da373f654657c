package com.zenbevia.acaide.main.fragment.model;

/**
 * Receives the "open this row's tool" action: AbViewUtil.startIntent sorts the row and calls
 * startWs for ward supervision, startCH for a checklist tool.
 */
public interface StartLister {
    void startCH(StartIntentBean bean);

    void startWs(StartIntentBean bean);
}
