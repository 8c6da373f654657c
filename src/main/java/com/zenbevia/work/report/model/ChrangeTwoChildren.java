/*
 * One node of the unit and people tree, used alike for groups, units and people; which fields are
 * filled tells them apart. The adapters treat a node with a cnName as a person. Nodes nest through
 * children, userList and wards, and all three start as empty lists. equals and hashCode use TYPE
 * and id alone, so names, counts and checked state never affect lookups in lists or hash sets.
 */
package com.zenbevia.work.report.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChrangeTwoChildren implements Serializable {
    /**
     * edit starts true, while every other flag here defaults to false.
     */
    private boolean edit = true;
    private int branchId;
    private String cnName;
    private int deptId;
    private String deptName;
    private int quickId;
    private String quickName;
    /**
     * FordepteAdepter compares this with its wardId to hide the delete action on the screen's own
     * unit.
     */
    private int unitId;
    private String unitName;
    private int userId;
    private String branchName;
    private List<ChrangeTwoChildren> children = new ArrayList<>();
    private int id;
    private int index;
    private String inpatientArea;
    private String name;
    private String partTimeCount;
    private String postName;
    private int state;
    /**
     * Part of equality and the hash; Objects.equals lets a null TYPE match only another null TYPE.
     */
    private String TYPE;
    private List<ChrangeTwoChildren> userList = new ArrayList<>();
    private String userName;
    private int userNum;
    private String wardType;
    private List<ChrangeTwoChildren> wards = new ArrayList<>();
    private int pId;
    /**
     * Not part of equals or hashCode, so toggling it never moves a node within a HashSet or
     * HashMap.
     */
    private boolean checked;
    private int comId;
    private String comName;

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public int getBranchId() {
        return branchId;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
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

    public int getQuickId() {
        return quickId;
    }

    public void setQuickId(int quickId) {
        this.quickId = quickId;
    }

    public String getQuickName() {
        return quickName;
    }

    public void setQuickName(String quickName) {
        this.quickName = quickName;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public List<ChrangeTwoChildren> getChildren() {
        return children;
    }

    public int getId() {
        return id;
    }

    /**
     * id is part of the hash, so changing it on a node already stored as a hash key leaves that
     * node in the wrong bucket.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getInpatientArea() {
        return inpatientArea;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPartTimeCount() {
        return partTimeCount;
    }

    public String getPostName() {
        return postName;
    }

    public int getState() {
        return state;
    }

    public String getTYPE() {
        return TYPE;
    }

    /**
     * TYPE is part of the hash as well; change it only before the node goes into a hash set or
     * map.
     */
    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public List<ChrangeTwoChildren> getUserList() {
        return userList;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public String getWardType() {
        return wardType;
    }

    public List<ChrangeTwoChildren> getWards() {
        return wards;
    }

    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    /** A node is named by its level (TYPE) and id, so a pick read back from an intent finds its row. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, rather than a class check, lets a subclass instance equal a base node with
        // the same TYPE and id.
        if (!(o instanceof ChrangeTwoChildren)) return false;
        ChrangeTwoChildren that = (ChrangeTwoChildren) o;
        // Nodes with TYPE "unit", id 5 and different names are equal; TYPE "unit" id 5 and TYPE
        // "user" id 5 are not.
        return id == that.id && Objects.equals(TYPE, that.TYPE);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields equals compares, so equal nodes always share a hash code.
        return Objects.hash(TYPE, id);
    }
}
