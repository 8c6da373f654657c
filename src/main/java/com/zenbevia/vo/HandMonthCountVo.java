/*
 * Read-only response shape. It holds one data object with a count, department and ward names, and
 * a list of entries, each pairing a post name with an int timers value. There are no setters, so
 * values arrive only through reflection such as deserialization.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HandMonthCountVo implements Serializable {
    /**
     * Has no default, so getData returns null until data is filled in.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int count;
        private String deptName;
        /**
         * Empty by default, so data with no entries yields an empty list rather than null.
         */
        private List<ListBean> list = new ArrayList<>();
        private String wardName;

        public int getCount() {
            return count;
        }

        public String getDeptName() {
            return deptName;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getWardName() {
            return wardName;
        }

        public static class ListBean implements Serializable {
            private String postName;
            private int timers;

            public String getPostName() {
                return postName;
            }

            public int getTimers() {
                return timers;
            }
        }
    }
}
