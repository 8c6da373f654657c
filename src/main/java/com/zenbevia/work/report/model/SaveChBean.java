/*
 * Serializable holder of time strings: a start time and a begin-time string, an end time and an
 * end-time string, and a timeRange string. Each is stored and returned as given. Nothing here
 * parses them, checks their format, or keeps the start and end pairs or the range in step.
 */
package com.zenbevia.work.report.model;

import java.io.Serializable;

public class SaveChBean implements Serializable {
    private String beginTimeStr;
    private String endTime;
    private String endTimeStr;
    private String startTime;
    private String timeRange;

    public String getBeginTimeStr() {
        return beginTimeStr;
    }

    public void setBeginTimeStr(String beginTimeStr) {
        this.beginTimeStr = beginTimeStr;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }
}
