/*
 * Serializable data holders for one task's execution list, filled from response text by
 * GsonUtils.getList in ExecuteActivity. The outer class describes one department and ward entry:
 * its ids and names, its total and finished index counts, a finish state, a date range, hcName and
 * hasCheckIndex. Each entry carries a list of ExecuteChindBean items, one per index, holding
 * check, rule, tool, count and record fields together with a list of picked media. The classes
 * only store values and have no logic or checks of their own.
 */
package com.zenbevia.work.myTask.model;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ExecuteActivity reads getWardId from a tapped row and passes it to UnitDetailActivity, so wardId
 * must identify the ward within the task.
 */
public class ExecuteBean implements Serializable {

    private int deptId;
    private String deptName;
    private int wardId;
    private String wardName;
    /**
     * Stored separately from finishIndexCnt; neither setter checks the finished count against this
     * total.
     */
    private int totalIndexCnt;
    private int finishIndexCnt;
    /**
     * Kept as a plain int code; the class does not restrict which values it may hold.
     */
    private int finishState;
    /**
     * Package-private like endDate, so code in the same package can set these two without the
     * setters.
     */
    String startDate;
    String endDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getWardId() {
        return wardId;
    }

    public void setWardId(int wardId) {
        this.wardId = wardId;
    }

    public String getWardName() {
        return wardName;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public int getTotalIndexCnt() {
        return totalIndexCnt;
    }

    public void setTotalIndexCnt(int totalIndexCnt) {
        this.totalIndexCnt = totalIndexCnt;
    }

    public int getFinishIndexCnt() {
        return finishIndexCnt;
    }

    public String getHcName() {
        return hcName;
    }

    public void setHcName(String hcName) {
        this.hcName = hcName;
    }

    public void setFinishIndexCnt(int finishIndexCnt) {
        this.finishIndexCnt = finishIndexCnt;
    }

    public int getFinishState() {
        return finishState;
    }

    public void setFinishState(int finishState) {
        this.finishState = finishState;
    }

    /**
     * Null until set, so callers must check before looping over it.
     */
    private List<ExecuteChindBean> deptIndexList;
    private int hasCheckIndex;
    /**
     * Declared after its getter and setter, which Java allows because fields are visible across
     * the whole class body.
     */
    private String hcName;

    public List<ExecuteChindBean> getDeptIndexList() {
        return deptIndexList;
    }

    public void setDeptIndexList(List<ExecuteChindBean> deptIndexList) {
        this.deptIndexList = deptIndexList;
    }

    public int getHasCheckIndex() {
        return hasCheckIndex;
    }

    public void setHasCheckIndex(int hasCheckIndex) {
        this.hasCheckIndex = hasCheckIndex;
    }

    /**
     * One index row under an entry; it is static, so it can be created without an outer
     * ExecuteBean.
     */
    public  static class ExecuteChindBean implements Serializable {

        int indexType;
        int ifCheck;
        int checkType;
        String checkTypeTxt;
        int taskRuleType;
        String taskRuleTypeTxt;
        /**
         * Boxed Integer, so it stays null when unset, while every int field here defaults to 0.
         */
        Integer isTaskStart;
        int isFinished;
        int finishCnt;
        int unitType;
        int toolType;
        /**
         * Held as a single string, and resultIds likewise; nothing here splits or parses it.
         */
        String toolIds;
        String resultIds;
        int totalCnt;
        /**
         * Long ids here and in taskToolId, so values past the int range still fit.
         */
        long taskId;
        int requirCnt;
        String recordId;
        String remark;
        String comId;
        String toolsShort;
        int toolsId;
        int isDelet;
        String toolName;
        /**
         * A per-index end date, separate from the outer entry's date range.
         */
        String endDate;
        int wardId;
        long taskToolId;
        /**
         * Starts as an empty list so callers can add media at once, but setFilelist may replace it
         * with null.
         */
        List<LocalMedia> filelist = new ArrayList<>();

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        /**
         * Declared mid-class like the outer hcName; it is stored separately from the parent
         * entry's value.
         */
        String hcName;
        public String getHcName() {
            return hcName;
        }

        public void setHcName(String hcName) {
            this.hcName = hcName;
        }

        public String getToolName() {
            return toolName;
        }

        public void setToolName(String toolName) {
            this.toolName = toolName;
        }

        public String getResultIds() {
            return resultIds;
        }

        public void setResultIds(String resultIds) {
            this.resultIds = resultIds;
        }

        public int getToolType() {
            return toolType;
        }

        public void setToolType(int toolType) {
            this.toolType = toolType;
        }

        public String getToolIds() {
            return toolIds;
        }

        public void setToolIds(String toolIds) {
            this.toolIds = toolIds;
        }

        public int getIndexType() {
            return indexType;
        }

        public void setIndexType(int indexType) {
            this.indexType = indexType;
        }

        public int getIfCheck() {
            return ifCheck;
        }

        public void setIfCheck(int ifCheck) {
            this.ifCheck = ifCheck;
        }

        public int getIsFinished() {
            return isFinished;
        }

        public void setIsFinished(int isFinished) {
            this.isFinished = isFinished;
        }

        public int getFinishCnt() {
            return finishCnt;
        }

        public void setFinishCnt(int finishCnt) {
            this.finishCnt = finishCnt;
        }

        public int getTotalCnt() {
            return totalCnt;
        }

        public void setTotalCnt(int totalCnt) {
            this.totalCnt = totalCnt;
        }

        public long getTaskToolId() {
            return taskToolId;
        }

        public void setTaskToolId(long taskToolId) {
            this.taskToolId = taskToolId;
        }

        public int getWardId() {
            return wardId;
        }

        public void setWardId(int wardId) {
            this.wardId = wardId;
        }

        public List<LocalMedia> getFilelist() {
            return filelist;
        }

        public void setFilelist(List<LocalMedia> filelist) {
            this.filelist = filelist;
        }

        public int getTaskRuleType() {
            return taskRuleType;
        }

        public void setTaskRuleType(int taskRuleType) {
            this.taskRuleType = taskRuleType;
        }

        public String getTaskRuleTypeTxt() {
            return taskRuleTypeTxt;
        }

        public void setTaskRuleTypeTxt(String taskRuleTypeTxt) {
            this.taskRuleTypeTxt = taskRuleTypeTxt;
        }

        public Integer getIsTaskStart() {
            return isTaskStart;
        }

        public void setIsTaskStart(Integer isTaskStart) {
            this.isTaskStart = isTaskStart;
        }

        public String getCheckTypeTxt() {
            return checkTypeTxt;
        }

        public void setCheckTypeTxt(String checkTypeTxt) {
            this.checkTypeTxt = checkTypeTxt;
        }

        public int getCheckType() {
            return checkType;
        }

        public void setCheckType(int checkType) {
            this.checkType = checkType;
        }

        public int getRequirCnt() {
            return requirCnt;
        }

        public void setRequirCnt(int requirCnt) {
            this.requirCnt = requirCnt;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public long getTaskId() {
            return taskId;
        }

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public String getComId() {
            return comId;
        }

        public void setComId(String comId) {
            this.comId = comId;
        }

        public String getToolsShort() {
            return toolsShort;
        }

        public void setToolsShort(String toolsShort) {
            this.toolsShort = toolsShort;
        }

        public int getToolsId() {
            return toolsId;
        }

        public void setToolsId(int toolsId) {
            this.toolsId = toolsId;
        }

        public int getUnitType() {
            return unitType;
        }

        public void setUnitType(int unitType) {
            this.unitType = unitType;
        }

        public int getIsDelet() {
            return isDelet;
        }

        public void setIsDelet(int isDelet) {
            this.isDelet = isDelet;
        }
    }
}
