/*
 * Serializable holder for a unit name and its department data. The ids and level are stored as
 * Integer but read back as int, and each has both an Integer and an int setter that store the same
 * field.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public  class PerfectunitVo implements Serializable {

    private String hcId;
    private Integer deptId;
    private String unitName;
    private Integer deptLevel;
    private String deptName;
    private Integer iaId;

    public void setIaId(Integer iaId) {
        this.iaId = iaId;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }

    public void setDeptLevel(Integer deptLevel) {
        this.deptLevel = deptLevel;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * Unboxes the stored Integer, so the value must be set before this is called. getDeptId and
     * getDeptLevel follow the same rule.
     */
    public int getIaId() {
        return iaId;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setIaId(int iaId) {
        this.iaId = iaId;
    }

    public String getHcId() {
        return hcId;
    }

    public void setHcId(String hcId) {
        this.hcId = hcId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public int getDeptLevel() {
        return deptLevel;
    }

    public void setDeptLevel(int deptLevel) {
        this.deptLevel = deptLevel;
    }
}
