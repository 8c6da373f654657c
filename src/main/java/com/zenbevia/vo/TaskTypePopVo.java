/*
 * Tool-type entry holding an app code, icon, show flag, open state, int tools id, tools name and
 * short name. Only toolsName, toolsShort and openState can be changed; the others are read-only.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class TaskTypePopVo implements Serializable {
    private String appCode;
    private String icon;
    /**
     * isShow and openState are ints, not booleans, so code tests them against numbers whose
     * meaning is not defined here.
     */
    private int isShow;
    private int openState;
    private int toolsId;
    private String toolsName;
    private String toolsShort;

    public void setToolsName(String toolsName) {
        this.toolsName = toolsName;
    }

    public void setToolsShort(String toolsShort) {
        this.toolsShort = toolsShort;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsShow() {
        return isShow;
    }

    public int getOpenState() {
        return openState;
    }

    public void setOpenState(int openState) {
        this.openState = openState;
    }

    public int getToolsId() {
        return toolsId;
    }

    public String getToolsName() {
        return toolsName;
    }

    public String getToolsShort() {
        return toolsShort;
    }
}
