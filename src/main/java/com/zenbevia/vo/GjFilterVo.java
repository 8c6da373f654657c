/*
 * Mutable filter settings. It holds a time range twice, as endTime/startTime and as
 * endTimeStr/startTimeStr, plus index library choices as an id string and a ToolBean list, a task
 * type id and name, a tools type, a ward id with a display name, and two flags. Every field has a
 * setter, but endTimeStr and startTimeStr have no getter, so within this class they are only
 * written. Because it is Serializable, the whole filter can be passed or stored as one object.
 */
package com.zenbevia.vo;

import com.zenbevia.work.report.model.ToolBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GjFilterVo implements Serializable {
    private String endTime;
    private String indexLibIdStr;
    /**
     * Starts empty rather than null, but setIndexLibList stores whatever reference it is given,
     * null included. getIndexLibList returns that same list, so callers who change it change the
     * filter.
     */
    private List<ToolBean> indexLibList = new ArrayList<>();
    /**
     * Boxed Integer, so null is a state distinct from 0; unboxing it into an int without a null
     * check throws NullPointerException.
     */
    private Integer isUserOnly;
    private int pos2;
    private String startTime;
    private String taskTypeId;
    private String taskTypeName;
    private int toolsType;
    private String wardAndDepartName;
    private int wardId;
    private boolean ch;
    private String endTimeStr;
    private String startTimeStr;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIndexLibIdStr() {
        return indexLibIdStr;
    }

    public void setIndexLibIdStr(String indexLibIdStr) {
        this.indexLibIdStr = indexLibIdStr;
    }

    public List<ToolBean> getIndexLibList() {
        return indexLibList;
    }

    public void setIndexLibList(List<ToolBean> indexLibList) {
        this.indexLibList = indexLibList;
    }

    public Integer getIsUserOnly() {
        return isUserOnly;
    }

    public void setIsUserOnly(Integer isUserOnly) {
        this.isUserOnly = isUserOnly;
    }

    public int getPos2() {
        return pos2;
    }

    public void setPos2(int pos2) {
        this.pos2 = pos2;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTaskTypeId() {
        return taskTypeId;
    }

    public void setTaskTypeId(String taskTypeId) {
        this.taskTypeId = taskTypeId;
    }

    public String getTaskTypeName() {
        return taskTypeName;
    }

    public void setTaskTypeName(String taskTypeName) {
        this.taskTypeName = taskTypeName;
    }

    public int getToolsType() {
        return toolsType;
    }

    public String getWardAndDepartName() {
        return wardAndDepartName;
    }

    public int getWardId() {
        return wardId;
    }

    public boolean isCh() {
        return ch;
    }

    public void setCh(boolean ch) {
        this.ch = ch;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public void setToolsType(int toolsType) {
        this.toolsType = toolsType;
    }

    public void setWardAndDepartName(String wardAndDepartName) {
        this.wardAndDepartName = wardAndDepartName;
    }

    public void setWardId(int wardId) {
        this.wardId = wardId;
    }
}
