/*
 * Holds one certificate or task record as plain fields whose getters and setters store and return
 * values unchanged, with no validation and no links between fields. It is Serializable so a list
 * of records can travel as an intent extra. InformationDetailActivity reads such a list from the
 * key m_list and uses only fileId, both as the source for each pager page and as the suffix of the
 * image URL for saving and sharing. No serialVersionUID is declared, so Java derives one from the
 * class structure, and objects must be written and read with the same class definition.
 */
package com.zenbevia.acaide.main.setting.school_of_information;

import java.io.Serializable;

public class PersonCertModel implements Serializable{

    /**
     * name : string
     * organization : string
     * time : 0
     * timeStr : string
     * fileId : string
     */

    private String name;
    private String organization;
    /**
     * time is a long and timeStr is a separate String; setting one does not update the other.
     */
    private long time;
    private String timeStr;
    /**
     * InformationDetailActivity uses this as the image identifier for each pager page and appends
     * it to the base URL when saving or sharing.
     */
    private String fileId;
    private String issueUserName;
    /**
     * Int fields such as this default to 0 when never set, and String fields default to null.
     */
    private int myExamStatus;
    private int taskId;
    private String beginTimeStr;
    private String taskName;
    private String myExamStatusMsg;
    private String examStatusMsg;
    private String endTimeStr;
    private String taskRangMsg;
    private String openUrl;
    private int taskState;
    private String crsCover;
    private int crsRate;
    private String taskExmStateDesc;

    private String taskRang;
    private String startExamTimeStr;

    /**
     * Stored as text, not as a number, and not derived from the other time fields.
     */
    private String remainingTime;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getIssueUserName() {
        return issueUserName;
    }

    public void setIssueUserName(String issueUserName) {
        this.issueUserName = issueUserName;
    }

    public int getMyExamStatus() {
        return myExamStatus;
    }

    public void setMyExamStatus(int myExamStatus) {
        this.myExamStatus = myExamStatus;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getBeginTimeStr() {
        return beginTimeStr;
    }

    public void setBeginTimeStr(String beginTimeStr) {
        this.beginTimeStr = beginTimeStr;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getMyExamStatusMsg() {
        return myExamStatusMsg;
    }

    public void setMyExamStatusMsg(String myExamStatusMsg) {
        this.myExamStatusMsg = myExamStatusMsg;
    }

    public String getExamStatusMsg() {
        return examStatusMsg;
    }

    public void setExamStatusMsg(String examStatusMsg) {
        this.examStatusMsg = examStatusMsg;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getTaskRangMsg() {
        return taskRangMsg;
    }

    public void setTaskRangMsg(String taskRangMsg) {
        this.taskRangMsg = taskRangMsg;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public String getCrsCover() {
        return crsCover;
    }

    public void setCrsCover(String crsCover) {
        this.crsCover = crsCover;
    }

    public int getCrsRate() {
        return crsRate;
    }

    public void setCrsRate(int crsRate) {
        this.crsRate = crsRate;
    }

    public String getTaskExmStateDesc() {
        return taskExmStateDesc;
    }

    public void setTaskExmStateDesc(String taskExmStateDesc) {
        this.taskExmStateDesc = taskExmStateDesc;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getTaskRang() {
        return taskRang;
    }

    /**
     * taskRang and taskRangMsg are independent; each setter writes only its own field.
     */
    public void setTaskRang(String taskRang) {
        this.taskRang = taskRang;
    }

    public String getStartExamTimeStr() {
        return startExamTimeStr;
    }

    public void setStartExamTimeStr(String startExamTimeStr) {
        this.startExamTimeStr = startExamTimeStr;
    }
}
