/*
 * Holds one department and ward entry and its list of DetailsBean task items as Serializable
 * beans, so they can travel in Intent extras or Bundles. Both lists start empty instead of null,
 * so readers can iterate over getDetails and getList without a null check, unless setList is later
 * given null.
 */
package com.zenbevia.acaide.main.fragment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyBean implements Serializable {
    /**
     * No setter here; getDetails returns this same list, so callers that change it change the
     * bean.
     */
    private List<CompanyBean.DetailsBean> details = new ArrayList<>();
    private String branchName;
    private int deptId;
    private String deptName;
    /**
     * Can be replaced by setList, which stores the given list itself, null included.
     */
    private List<String> list = new ArrayList<>();
    private int wardId;
    private String wardName;
    private int type;

    /**
     * Returns the live list, not a copy.
     */
    public List<CompanyBean.DetailsBean> getDetails() {
        return details;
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

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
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

    public void setType(int type) {
        this.type = type;
    }

    /**
     * One task-tool item with its completed and total counts. It has getters only, so its fields
     * can be filled only by something outside this class's methods.
     */
    public static class DetailsBean implements Serializable {
        private int checkType;
        private String checkTypeTxt;
        private int completeCount;
        private int deptId;
        private String deptName;
        private String hcName;
        /**
         * Held as text, not a number, so any formatting is kept as received.
         */
        private String surplusDays;
        /**
         * Task and task-tool ids are longs, unlike the int department, ward and tool ids.
         */
        private long taskId;
        private String taskName;
        private long taskToolId;
        /**
         * A single string, separate from the int toolsId below.
         */
        private String toolIds;
        private String toolName;
        private int toolType;
        private int toolsId;
        private String toolsShort;
        private int totalCount;
        private int wardId;
        private String wardName;

        public int getCheckType() {
            return checkType;
        }

        public String getCheckTypeTxt() {
            return checkTypeTxt;
        }

        public int getCompleteCount() {
            return completeCount;
        }

        public int getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getHcName() {
            return hcName;
        }

        public String getSurplusDays() {
            return surplusDays;
        }

        public long getTaskId() {
            return taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public long getTaskToolId() {
            return taskToolId;
        }

        public String getToolIds() {
            return toolIds;
        }

        public String getToolName() {
            return toolName;
        }

        public int getToolType() {
            return toolType;
        }

        public int getToolsId() {
            return toolsId;
        }

        public String getToolsShort() {
            return toolsShort;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getWardId() {
            return wardId;
        }

        public String getWardName() {
            return wardName;
        }
    }
}
