package com.zenbevia.work.report.model;

import java.io.Serializable;

/** State of a report application as the server returns it: state 3 carries the URL of the finished report. */
public class DetailBean implements Serializable {
    private int state;
    private String openUrl;

    public int getState() {
        return state;
    }

    public String getOpenUrl() {
        return openUrl;
    }
}
