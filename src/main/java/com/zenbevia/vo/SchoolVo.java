/*
 * Editable query settings: begin and end time strings, a boxed dateType, and task range and state
 * strings. endTime and startTime have setters but no getters, while beginTimeStr and endTimeStr
 * have both. The same range can therefore be held twice, and nothing here keeps the two copies in
 * step.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class SchoolVo implements Serializable {
    private String beginTimeStr;
    /**
     * Integer rather than int, so it is null until set and must be checked before unboxing.
     */
    private Integer dateType;
    private String endTimeStr;
    private String taskRang;
    private String taskState;
    private String endTime;
    private String startTime;

    public String getBeginTimeStr() {
        return beginTimeStr;
    }

    public void setBeginTimeStr(String beginTimeStr) {
        this.beginTimeStr = beginTimeStr;
    }

    public Integer getDateType() {
        return dateType;
    }

    public void setDateType(Integer dateType) {
        this.dateType = dateType;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getTaskRang() {
        return taskRang;
    }

    public void setTaskRang(String taskRang) {
        this.taskRang = taskRang;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
