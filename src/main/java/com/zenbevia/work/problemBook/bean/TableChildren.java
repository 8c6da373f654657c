/*
 * Holds one row of the problem table: ward, entry, problem, suggestion, state, tool type, time and
 * id, read through getters. It also carries a check flag, the only field with a setter.
 */
package com.zenbevia.work.problemBook.bean;

import java.io.Serializable;

public class TableChildren implements Serializable {
    private String addTimeStr;
    private String entryName;
    private int id;
    private String problem;
    private String suggest;
    private String superSubStateName;
    private String toolsTypeName;
    private String wardName;
    /**
     * Selection flag of the row; it is false on a new instance and changes only through setCheck.
     */
    private boolean check;

    public String getAddTimeStr() {
        return addTimeStr;
    }

    public String getEntryName() {
        return entryName;
    }

    public int getId() {
        return id;
    }

    public String getProblem() {
        return problem;
    }

    public String getSuggest() {
        return suggest;
    }

    public String getSuperSubStateName() {
        return superSubStateName;
    }

    public String getToolsTypeName() {
        return toolsTypeName;
    }

    public String getWardName() {
        return wardName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Leaves every field at its default: null strings, id 0 and check false.
     */
    public TableChildren() {
    }

    /** Header row of the problem table. */
    public TableChildren(String wardName, String problem, String addTimeStr) {
        // Only ward, problem and time are set here; the other columns stay null and id stays 0.
        this.wardName = wardName;
        this.problem = problem;
        this.addTimeStr = addTimeStr;
    }
}
