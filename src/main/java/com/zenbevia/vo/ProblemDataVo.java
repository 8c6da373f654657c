/*
 * Fully mutable record in which every field has a getter and setter. It holds an int id, a branch
 * name, department and ward each as an int id plus a name, a task time string, and an int tools
 * type. Int fields read 0 and strings read null until set, so 0 cannot be told apart from an unset
 * id.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class ProblemDataVo implements Serializable {
    private int id;
    private String branchName;
    private int deptId;
    private String deptName;
    /**
     * Stored as plain text, so no format is checked; whatever string is set is returned unchanged.
     */
    private String taskTime;
    private int toolsType;
    private int wardId;
    private String wardName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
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

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public int getToolsType() {
        return toolsType;
    }

    public void setToolsType(int toolsType) {
        this.toolsType = toolsType;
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
}
