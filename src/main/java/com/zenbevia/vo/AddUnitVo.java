/*
 * Request data that a caller fills: the branch, company, operating user and selected post through
 * setters, then UnitListBean entries added to the list from getUnitList. Those four fields have no
 * getters.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddUnitVo implements Serializable {
    /**
     * Starts empty and has no setter, so callers add entries straight into this live list.
     */
    private List<AddUnitVo.UnitListBean> unitList = new ArrayList<>();
    private String branchId;
    private String comId;
    private String operUser;
    private int selectPostId;

    public List<AddUnitVo.UnitListBean> getUnitList() {
        return unitList;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setOperUser(String operUser) {
        this.operUser = operUser;
    }

    public void setSelectPostId(int selectPostId) {
        this.selectPostId = selectPostId;
    }

    public static class UnitListBean implements Serializable {
        /**
         * deptId and id are boxed Integer values, so they can stay null. deptLevel is a primitive
         * and defaults to 0.
         */
        private Integer deptId;
        private int deptLevel;
        private Integer id;

        public void setDeptId(Integer deptId) {
            this.deptId = deptId;
        }

        public void setDeptLevel(int deptLevel) {
            this.deptLevel = deptLevel;
        }

        public void setId(Integer id) {
            this.id = id;
        }
    }
}
