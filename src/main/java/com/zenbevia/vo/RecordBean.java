/*
 * Carries one record whose referentContent, moduleType, comId, state and operUser come from its
 * only constructor, and whose mainId, reason, existProblem, suggest and entryIds are filled in
 * later through setters. Because a constructor is declared, there is no no-argument constructor,
 * and the later fields start null.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.List;

public class RecordBean implements Serializable {
    /**
     * These fields are package-private, so code in com.zenbevia.vo can read or change them without
     * the accessors.
     */
    int state;
    String operUser;
    String comId;
    int moduleType;
    String referentContent;
    String mainId,reason,existProblem,suggest;

    /**
     * The parameter order (referentContent, moduleType, comId, state, operUser) differs from the
     * field order. comId is a String here, while ProblemDataXhVo holds comId as an int.
     */
    public RecordBean(String referentContent, int moduleType, String comId, int state, String operUser) {
        this.referentContent = referentContent;
        this.moduleType = moduleType;
        this.comId = comId;
        this.state = state;
        this.operUser = operUser;
    }

    public String getReferentContent() {
        return referentContent;
    }

    public void setReferentContent(String referentContent) {
        this.referentContent = referentContent;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<String> getEntryIds() {
        return entryIds;
    }

    public void setEntryIds(List<String> entryIds) {
        this.entryIds = entryIds;
    }

    /**
     * Starts null. The getter returns the held list itself, not a copy.
     */
    List<String> entryIds;

    /**
     * Reads and writes the same operUser field as getOperUser and setOperUser, so either pair sees
     * changes made through the other.
     */
    public String getOperaUser() {
        return operUser;
    }

    public void setOperaUser(String operUser) {
        this.operUser = operUser;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOperUser() {
        return operUser;
    }

    public void setOperUser(String operUser) {
        this.operUser = operUser;
    }

    public String getExistProblem() {
        return existProblem;
    }

    public void setExistProblem(String existProblem) {
        this.existProblem = existProblem;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }
}
