/*
 * Carries the task an observation starts from, passed between screens as a Serializable extra or
 * fragment argument. Because of that, every field must stay serializable. Its getters and setters
 * are plain, and numeric fields default to 0.
 */
package com.zenbevia.work.myTask.model;

import java.io.Serializable;

public class OriginTaskBean implements Serializable {
    private int checkType;
    private String checkTypeTxt;
    private int deptId;
    private String deptName;
    private String hcName;
    /**
     * Task ids are longs while the department and ward ids are ints; keep these widths when
     * mapping JSON values.
     */
    private long originTaskId;
    private long originTaskToolId;
    private int wardId;
    private String wardName;
    /**
     * Comma-separated form numbers such as "1,3". ProductionReportFragment splits this value to
     * choose which forms to list, and a null or empty value lists them all.
     */
    private String toolsIds;

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public String getCheckTypeTxt() {
        return checkTypeTxt;
    }

    public void setCheckTypeTxt(String checkTypeTxt) {
        this.checkTypeTxt = checkTypeTxt;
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

    public String getHcName() {
        return hcName;
    }

    public void setHcName(String hcName) {
        this.hcName = hcName;
    }

    public long getOriginTaskId() {
        return originTaskId;
    }

    public void setOriginTaskId(long originTaskId) {
        this.originTaskId = originTaskId;
    }

    public long getOriginTaskToolId() {
        return originTaskToolId;
    }

    public void setOriginTaskToolId(long originTaskToolId) {
        this.originTaskToolId = originTaskToolId;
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

    public String getToolsIds() {
        return toolsIds;
    }

    public void setToolsIds(String toolsIds) {
        this.toolsIds = toolsIds;
    }
}
