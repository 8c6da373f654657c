/*
 * Carries the values of a report-filling request as plain mutable state: the reporting cycle,
 * template references, title and alias, start and end times kept as text, and the chosen
 * executors, units, index libraries and tool types. It has no logic or checks. Each setter stores
 * exactly what it is given and each getter hands back that same value, so one caller fills the
 * object field by field and another reads it, with no required order.
 */
package com.zenbevia.work.report.model;

import com.zenbevia.work.checklist.model.ToolsTypeBean;

import java.util.List;

/**
 * @desc : 填报申请实体类
 */
public class ReportApply {

    private int                 currentOrgType;
    private String              cycleFullName; //周期全称
    private int                 cycleType; //周期类型
    private String              cycleTypeValue; //周期类型值
    private int                 tpId;
    private int                 saleId;
    private String              rptTitle; //填报标题
    private String              rptTitleAlias;
    /**
     * Template reference held as text, while tpId is an int; nothing here links the two or checks
     * one against the other.
     */
    private String              commonTemplateId;
    /**
     * Start and end times stay as raw strings. Nothing here parses them or checks that start comes
     * before end, so their format and order rest with whoever sets them.
     */
    private String              startTimeStr; //开始时间
    private String              endTimeStr; //结束时间
    /**
     * Executors and units share the element type ChrangeTwoChildren; only the field name tells
     * which role a list plays.
     */
    private List<ChrangeTwoChildren> executorList; //指定填写人列表
    private List<ChrangeTwoChildren> unitList; //选中单位列表
    private List<ToolBean>      indexLibList; //选中指标库列表
    private int isCommonTp;
    public int getCurrentOrgType() {
        return currentOrgType;
    }

    public String getCycleFullName() {
        return cycleFullName;
    }

    public int getCycleType() {
        return cycleType;
    }

    public String getCycleTypeValue() {
        return cycleTypeValue;
    }

    public int getTpId() {
        return tpId;
    }

    public int getSaleId() {
        return saleId;
    }

    public String getRptTitle() {
        return rptTitle;
    }


    public String getCommonTemplateId() {
        return commonTemplateId;
    }

    public void setCommonTemplateId(String commonTemplateId) {
        this.commonTemplateId = commonTemplateId;
    }

    public String getRptTitleAlias() {
        return rptTitleAlias;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public List<ChrangeTwoChildren> getExecutorList() {
        return executorList;
    }

    public List<ChrangeTwoChildren> getUnitList() {
        return unitList;
    }

    public List<ToolBean> getIndexLibList() {
        return indexLibList;
    }

    public void setCurrentOrgType(int currentOrgType) {
        this.currentOrgType = currentOrgType;
    }

    public void setCycleFullName(String cycleFullName) {
        this.cycleFullName = cycleFullName;
    }

    public void setCycleType(int cycleType) {
        this.cycleType = cycleType;
    }

    public void setCycleTypeValue(String cycleTypeValue) {
        this.cycleTypeValue = cycleTypeValue;
    }

    public void setTpId(int tpId) {
        this.tpId = tpId;
    }

    public void setSaleId(int saleId) {
        this.saleId = saleId;
    }

    public void setRptTitle(String rptTitle) {
        this.rptTitle = rptTitle;
    }

    public void setRptTitleAlias(String rptTitleAlias) {
        this.rptTitleAlias = rptTitleAlias;
    }


    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list show through
     * getExecutorList. Null is stored and returned as null; unlike ToolBean.getChildren, there is
     * no empty-list default.
     */
    public void setExecutorList(List<ChrangeTwoChildren> executorList) {
        this.executorList = executorList;
    }

    public void setUnitList(List<ChrangeTwoChildren> unitList) {
        this.unitList = unitList;
    }

    public void setIndexLibList(List<ToolBean> indexLibList) {
        this.indexLibList = indexLibList;
    }

    public int getIsCommonTp() {
        return isCommonTp;
    }

    public void setIsCommonTp(int isCommonTp) {
        this.isCommonTp = isCommonTp;
    }

    private List<ToolsTypeBean> toolsTypeList;

    public List<ToolsTypeBean> getToolsTypeList() {
        return toolsTypeList;
    }

    public void setToolsTypeList(List<ToolsTypeBean> toolsTypeList) {
        this.toolsTypeList = toolsTypeList;
    }



}
