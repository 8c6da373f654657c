/*
 * Serves both as a server payload and as a local database row. Its fields fall into two groups.
 * The camelCase ones, such as deptId, wardId, taskTime and status, mostly have a getter and
 * setter. The snake_case ones, such as check_content, deal_suggest and exist_problem, have setters
 * only. Getter-less fields are read back only through reflection, which covers the database layer
 * and serialization. Counts and codes are ints that read 0 when unset, while timeIndex is a boxed
 * Integer that can be null.
 */
package com.zenbevia.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;

/** A hand-hygiene record, from the server or stored locally (DbUtils table task_vo, key dbid). */
@Table(name = "task_vo")
public class TaskVo implements Serializable {
    /**
     * A String while wardId is an int, so code comparing them needs equals for the department and
     * == for the ward.
     */
    private String deptId;
    private String feedBackName;
    private String planList;
    private String remark;
    private int wardId;
    private String mobile;
    private String taskTime;
    private int task_id;
    /**
     * Held as a String, not a number, so arithmetic needs parsing first.
     */
    private String timers;
    private String title;
    private String type;
    private String userName;
    /**
     * Defaults to 0, so an unset count and a real zero look the same.
     */
    private int failNum;
    private int checkType;
    private String checkTypeName;
    /**
     * The rates are Strings with getters only, so they carry whatever text was loaded and are
     * never computed here.
     */
    private String complianceRate;
    private String correctRate;
    private String deptName;
    /**
     * An int rather than a boolean; with no setter, it keeps the loaded value or 0.
     */
    private int hasFile;
    private int status;
    private String superStateName;
    private int tasktype;
    private String tasktypeName;
    private int toolsId;
    private String wardName;
    /**
     * The snake_case fields below have setters only. Within this class they are written but never
     * read back, so their values leave only through reflection, such as the database layer or
     * serialization.
     */
    private String check_content;
    private String deal_suggest;
    private String equipExamineStr;
    private String equip_examine;
    private String exist_problem;
    private String feedback_obj;
    /**
     * An int, while is_training beside it is a String, so the two are set with different types.
     */
    private int is_feedback_department;
    private String is_training;
    private String reasonIds;
    /**
     * Boxed Integer, so it stays null until setTimeIndex is called, and setTimeIndex(null) clears
     * it again.
     */
    private Integer timeIndex;
    private String training_recycle;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getFeedBackName() {
        return feedBackName;
    }

    public void setFeedBackName(String feedBackName) {
        this.feedBackName = feedBackName;
    }

    public String getPlanList() {
        return planList;
    }

    public void setPlanList(String planList) {
        this.planList = planList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getWardId() {
        return wardId;
    }

    public void setWardId(int wardId) {
        this.wardId = wardId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTimers() {
        return timers;
    }

    public void setTimers(String timers) {
        this.timers = timers;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getFailNum() {
        return failNum;
    }

    public void setFailNum(int failNum) {
        this.failNum = failNum;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public void setCheckTypeName(String checkTypeName) {
        this.checkTypeName = checkTypeName;
    }

    /** The task (and its indicator) this record was made for, 0 when none. */
    private long originTaskId;
    private long originTaskToolId;

    /**
     * Both origin ids have setters but no getters, so they are read back only through reflection.
     */
    public void setOriginTaskId(long originTaskId) {
        this.originTaskId = originTaskId;
    }

    public void setOriginTaskToolId(long originTaskToolId) {
        this.originTaskToolId = originTaskToolId;
    }

    public String getCheckTypeName() {
        return checkTypeName;
    }

    public String getComplianceRate() {
        return complianceRate;
    }

    public String getCorrectRate() {
        return correctRate;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getHasFile() {
        return hasFile;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSuperStateName() {
        return superStateName;
    }

    public int getTasktype() {
        return tasktype;
    }

    public void setTasktype(int tasktype) {
        this.tasktype = tasktype;
    }

    public String getTasktypeName() {
        return tasktypeName;
    }

    public void setTasktypeName(String tasktypeName) {
        this.tasktypeName = tasktypeName;
    }

    public int getToolsId() {
        return toolsId;
    }

    public void setToolsId(int toolsId) {
        this.toolsId = toolsId;
    }

    public String getWardName() {
        return wardName;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public void setCheck_content(String check_content) {
        this.check_content = check_content;
    }

    public void setDeal_suggest(String deal_suggest) {
        this.deal_suggest = deal_suggest;
    }

    public void setEquipExamineStr(String equipExamineStr) {
        this.equipExamineStr = equipExamineStr;
    }

    public void setEquip_examine(String equip_examine) {
        this.equip_examine = equip_examine;
    }

    public void setExist_problem(String exist_problem) {
        this.exist_problem = exist_problem;
    }

    public void setFeedback_obj(String feedback_obj) {
        this.feedback_obj = feedback_obj;
    }

    public void setIs_feedback_department(int is_feedback_department) {
        this.is_feedback_department = is_feedback_department;
    }

    public void setIs_training(String is_training) {
        this.is_training = is_training;
    }

    public void setReasonIds(String reasonIds) {
        this.reasonIds = reasonIds;
    }

    public void setTimeIndex(Integer timeIndex) {
        this.timeIndex = timeIndex;
    }

    public void setTraining_recycle(String training_recycle) {
        this.training_recycle = training_recycle;
    }

    /**
     * Has no getter or setter, so only reflection reads or writes it, whether the DbUtils layer or
     * serialization. A new instance holds 0.
     */
    @Id(column = "dbid")
    private int dbid;
}
