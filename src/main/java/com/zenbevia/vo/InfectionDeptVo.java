/*
 * The outer type is empty and only namespaces DataBean, a read-only record that ties a department
 * (int id, name) and a ward (int id, name) to an hcId/hcName pair. The int ids read 0 when absent.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class InfectionDeptVo implements Serializable {

    public static class DataBean implements Serializable {
        private int deptId;
        private String deptName;
        private String hcId;
        private String hcName;
        private int wardId;
        private String wardName;

        public int getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getHcId() {
            return hcId;
        }

        public String getHcName() {
            return hcName;
        }

        public int getWardId() {
            return wardId;
        }

        public String getWardName() {
            return wardName;
        }
    }
}
