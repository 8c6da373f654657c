/*
 * Serializable, cloneable bag of filter and query state: time ranges, department and area id
 * strings, tool and status selections, list positions, boolean display switches and several result
 * lists. It has no logic beyond accessors; callers fill the fields they need and leave the rest at
 * their defaults. clone produces a shallow copy, so a caller can branch a filter set and change
 * its scalar fields without touching the original, while lists, the map, the array and bean fields
 * stay shared.
 */
package com.zenbevia.vo;

import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.model.ToolBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ComonFilterVo implements Serializable, Cloneable {
    /**
     * Fields without a modifier are package-private, so other classes in com.zenbevia.vo can read
     * and write them without the accessors below.
     */
    String beginTimeStr, endTimeStr, cnName, ctxValue, toolsCode, superStates;//专项检查
    String startTime, endTime, departIds, departNames,timeRange;//统计查询时间段
    String ids;//专项和意识调查编号
    String areaIds;
    String indexLibIdStr, maxScore, minScore;//是否有此项 多分类
    String statusTxt;//任务执行情况的状态1-4
    /**
     * These boxed Integers stay null until set, which lets callers tell an unset value from 0; the
     * int fields nearby cannot.
     */
    Integer problemState, toolsType;//专项检查
    /**
     * Setters for booleans named with an is prefix drop it, so setMr writes isMr and isMr() reads
     * it.
     */
    boolean isMr,isLh;//是否昨日
    int toolsId, checkType;
    boolean isProblem, isWhhoh, isStudus, isWhS, isshowData, isXhrecord;//专项检查明细
    Integer pos1;
    /**
     * Starts at -1 rather than 0, so a fresh object returns -1 from getPos2 until setPos2 is
     * called.
     */
    int Pos2 = -1;
    String answerType;//统计查询
    String answerSubType;
    List<JobListVo> answerTypeList;
    List<ReformVo> reformVoList;//整改待办、验收待办、问题处理
    String superSubStatesDd, superSubStatesResult, superSubStatesName;
    /**
     * Private, unlike most fields here, so only getIndexLibList and setIndexLibList reach it.
     */
    private List<Integer> indexLibList;//多分类
    boolean isXH, isWs;
    Integer hasAttach;//专项列表筛选参数
    Integer showDataType;//专项列表筛选参数
    /**
     * showTools is the only boolean in the class that starts true; every other boolean starts
     * false.
     */
    boolean showTools = true, isType;//是否显示筛选工具类
    int supervisorState;//滚动抽查图表中下标
    List<SupervisionBean> checkList;//检查列表
    String searchTag;//统计查询   1:专项  2:意识问卷   3问题数
    /**
     * The array is stored and returned by reference, so a caller's changes to its elements show up
     * in this object and in any clone.
     */
    String[] status2;//经营管理状态 123
    /**
     * Starts as an empty string, as does taskTypeId, so a fresh object returns "" from the getter
     * instead of null.
     */
    String taskTypeName = "";//任务类型
    String taskIds;//任务执行情况查询
    List<NewDepartVos.DataBean.ChildrenBean> webDates;//部门列表
    String taskTypeId = "";//任务类型筛选条件
    boolean isOwrnTime;//是否为自定义时间过
    /**
     * A fresh object returns 0 from getResultPos, unlike Pos2, which starts at -1.
     */
    int resultPos;
    String jointSupervisor;//选属于我的联合督导
    // 多分类对对象
    private List<ToolBean> indexLibId;
    boolean showTools2;
    /**
     * The map, like the lists, is held by reference and is not duplicated by clone.
     */
    Map<String, List<ChrangeTwoChildren>> maps;

    NewDepartVos.DataBean.ChildrenBean departBean;

    /**
     * Boxed, so it stays null until setBizType is called.
     */
    Integer bizType;//协同审查的任务类型

    public int getSupervisorState() {
        return supervisorState;
    }

    public void setSupervisorState(int supervisorState) {
        this.supervisorState = supervisorState;
    }

    public String getTaskTypeId() {
        return taskTypeId;
    }

    public void setTaskTypeId(String taskTypeId) {
        this.taskTypeId = taskTypeId;
    }

    public String getDepartIds() {
        return departIds;
    }

    public void setDepartIds(String departIds) {
        this.departIds = departIds;
    }

    public String getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(String areaIds) {
        this.areaIds = areaIds;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getToolsCode() {
        return toolsCode;
    }

    public Integer getToolsType() {
        return toolsType;
    }

    public Integer getProblemState() {
        return problemState;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public boolean isMr() {
        return isMr;
    }

    public void setMr(boolean mr) {
        isMr = mr;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public boolean isLh() {
        return isLh;
    }

    public void setLh(boolean lh) {
        isLh = lh;
    }

    public void setProblemState(Integer problemState) {
        this.problemState = problemState;
    }

    public void setToolsType(Integer toolsType) {
        this.toolsType = toolsType;
    }

    public void setBeginTimeStr(String beginTimeStr) {
        this.beginTimeStr = beginTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public int getToolsId() {
        return toolsId;
    }

    public void setToolsId(int toolsId) {
        this.toolsId = toolsId;
    }

    public String getBeginTimeStr() {
        return beginTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setToolsCode(String toolsCode) {
        this.toolsCode = toolsCode;
    }

    public String getSuperStates() {
        return superStates;
    }

    public String getSuperSubStatesName() {
        return superSubStatesName;
    }

    public void setSuperSubStatesName(String superSubStatesName) {
        this.superSubStatesName = superSubStatesName;
    }

    public void setSuperStates(String superStates) {
        this.superStates = superStates;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getCtxValue() {
        return ctxValue;
    }

    public void setCtxValue(String ctxValue) {
        this.ctxValue = ctxValue;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isProblem() {
        return isProblem;
    }

    public void setProblem(boolean problem) {
        isProblem = problem;
    }

    public Integer getPos1() {
        return pos1;
    }

    public void setPos1(Integer pos1) {
        this.pos1 = pos1;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public int getPos2() {
        return Pos2;
    }

    public void setPos2(int pos2) {
        Pos2 = pos2;
    }

    public List<SupervisionBean> getCheckList() {
        return checkList;
    }

    public void setCheckList(List<SupervisionBean> checkList) {
        this.checkList = checkList;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public String getDepartNames() {
        return departNames;
    }

    public void setDepartNames(String departNames) {
        this.departNames = departNames;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public boolean isWhS() {
        return isWhS;
    }

    /**
     * The parameter shares the field's name, so the this qualifier is what makes the assignment
     * reach the field.
     */
    public void setWhS(boolean isWhS) {
        this.isWhS = isWhS;
    }

    public String getIndexLibIdStr() {
        return indexLibIdStr;
    }

    public void setIndexLibIdStr(String indexLibIdStr) {
        this.indexLibIdStr = indexLibIdStr;
    }

    public String getAnswerType() {
        return answerType;
    }

    public boolean isXhrecord() {
        return isXhrecord;
    }

    /**
     * The field already carries the is prefix, so the accessor pair is isIsshowData and
     * setIsshowData.
     */
    public boolean isIsshowData() {
        return isshowData;
    }

    public void setIsshowData(boolean isshowData) {
        this.isshowData = isshowData;
    }

    public boolean isType() {
        return isType;
    }

    public void setType(boolean type) {
        isType = type;
    }

    public void setXhrecord(boolean xhrecord) {
        isXhrecord = xhrecord;
    }

    public String getAnswerSubType() {
        return answerSubType;
    }

    public void setAnswerSubType(String answerSubType) {
        this.answerSubType = answerSubType;
    }

    public List<JobListVo> getAnswerTypeList() {
        return answerTypeList;
    }

    public void setAnswerTypeList(List<JobListVo> answerTypeList) {
        // Stores the caller's list itself, so later changes the caller makes to it are seen
        // through getAnswerTypeList.
        this.answerTypeList = answerTypeList;
    }

    public List<ReformVo> getReformVoList() {
        return reformVoList;
    }

    public void setReformVoList(List<ReformVo> reformVoList) {
        this.reformVoList = reformVoList;
    }

    public String getSuperSubStatesDd() {
        return superSubStatesDd;
    }

    public String getSuperSubStatesResult() {
        return superSubStatesResult;
    }

    public void setSuperSubStatesDd(String superSubStatesDd) {
        this.superSubStatesDd = superSubStatesDd;
    }

    public void setSuperSubStatesResult(String superSubStatesResult) {
        this.superSubStatesResult = superSubStatesResult;
    }

    public List<Integer> getIndexLibList() {
        return indexLibList;
    }

    public void setIndexLibList(List<Integer> indexLibList) {
        this.indexLibList = indexLibList;
    }

    public boolean isXH() {
        return isXH;
    }

    public void setXH(boolean XH) {
        isXH = XH;
    }

    public boolean isWs() {
        return isWs;
    }

    public void setWs(boolean ws) {
        isWs = ws;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public String getMinScore() {
        return minScore;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    public void setMinScore(String minScore) {
        this.minScore = minScore;
    }

    public boolean isShowTools() {
        return showTools;
    }

    public boolean isWhhoh() {
        return isWhhoh;
    }

    public boolean isStudus() {
        return isStudus;
    }

    public void setStudus(boolean studus) {
        isStudus = studus;
    }

    public Integer getShowDataType() {
        return showDataType;
    }

    public Integer getHasAttach() {
        return hasAttach;
    }

    public String getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(String taskIds) {
        this.taskIds = taskIds;
    }

    public void setHasAttach(Integer hasAttach) {
        this.hasAttach = hasAttach;
    }

    public void setShowDataType(Integer showDataType) {
        this.showDataType = showDataType;
    }

    public String[] getStatus2() {
        return status2;
    }

    public void setShowTools(boolean showTools) {
        this.showTools = showTools;
    }

    public void setWhhoh(boolean whhoh) {
        isWhhoh = whhoh;
    }

    public void setStatus2(String[] status2) {
        this.status2 = status2;
    }

    public String getStatusTxt() {
        return statusTxt;
    }

    public void setStatusTxt(String statusTxt) {
        this.statusTxt = statusTxt;
    }

    public List<NewDepartVos.DataBean.ChildrenBean> getWebDates() {
        return webDates;
    }

    public String getTaskTypeName() {
        return taskTypeName;
    }

    public void setTaskTypeName(String taskTypeName) {
        this.taskTypeName = taskTypeName;
    }

    public void setWebDates(List<NewDepartVos.DataBean.ChildrenBean> webDates) {
        this.webDates = webDates;
    }


    public boolean isOwrnTime() {
        return isOwrnTime;
    }

    public void setOwrnTime(boolean owrnTime) {
        isOwrnTime = owrnTime;
    }

    public int getResultPos() {
        return resultPos;
    }

    public void setResultPos(int resultPos) {
        this.resultPos = resultPos;
    }

    /**
     * indexLibId, indexLibList and indexLibIdStr are separate fields; setting one does not update
     * the others.
     */
    public List<ToolBean> getIndexLibId() {
        return indexLibId;
    }

    public void setIndexLibId(List<ToolBean> indexLibId) {
        this.indexLibId = indexLibId;
    }

    public boolean isShowTools2() {
        return showTools2;
    }

    public void setShowTools2(boolean showTools2) {
        this.showTools2 = showTools2;
    }

    public Map<String, List<ChrangeTwoChildren>> getMaps() {
        return maps;
    }

    public void setMaps(Map<String, List<ChrangeTwoChildren>> maps) {
        this.maps = maps;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Held by reference like webDates, so a clone and its original point to the same bean.
     */
    public NewDepartVos.DataBean.ChildrenBean getDepartBean() {
        return departBean;
    }

    public void setDepartBean(NewDepartVos.DataBean.ChildrenBean departBean) {
        this.departBean = departBean;
    }

    public String getJointSupervisor() {
        return jointSupervisor;
    }

    public void setJointSupervisor(String jointSupervisor) {
        this.jointSupervisor = jointSupervisor;
    }

    public Integer getBizType() {
        return bizType;
    }

    public void setBizType(Integer bizType) {
        this.bizType = bizType;
    }
}
