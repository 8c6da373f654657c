/*
 * Serializable holders for statistics replies. A Rows is one unit's entry and carries a list of
 * DetailContent, each holding one problem sub-type's figures in three numbered variants, all kept
 * as strings. Only getters are declared, so the private fields are filled without calling any
 * method of these classes.
 */
package com.zenbevia.work.task.statistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatisticsBean implements Serializable {

    /**
     * One problem sub-type's figures. The suffixes 1 to 3 name the same three columns throughout.
     * ChildrenAswerXhAdapter shows taskAnswerCnt1 to taskAnswerCnt3 under the three
     * supervision-class headers, so suffix n lines up with header n there.
     */
    public static class DetailContent implements Serializable {
        private String answerSubTypeName;
        private String taskAnswerCnt1;
        private String taskAnswerCnt2;
        private String taskAnswerCnt3;
        private String taskCnt1;
        private String taskCnt2;
        private String taskCnt3;
        private String taskOverCnt1;
        private String taskOverCnt2;
        private String taskOverCnt3;
        private String taskPlayCnt1;
        private String taskPlayCnt2;
        private String taskPlayCnt3;
        private String taskRate1;
        private String taskRate2;
        private String taskRate3;

        public String getAnswerSubTypeName() {
            return answerSubTypeName;
        }

        public String getTaskAnswerCnt1() {
            return taskAnswerCnt1;
        }

        public String getTaskAnswerCnt2() {
            return taskAnswerCnt2;
        }

        public String getTaskAnswerCnt3() {
            return taskAnswerCnt3;
        }

        public String getTaskCnt1() {
            return taskCnt1;
        }

        public String getTaskCnt2() {
            return taskCnt2;
        }

        public String getTaskCnt3() {
            return taskCnt3;
        }

        public String getTaskOverCnt1() {
            return taskOverCnt1;
        }

        public String getTaskOverCnt2() {
            return taskOverCnt2;
        }

        public String getTaskOverCnt3() {
            return taskOverCnt3;
        }

        public String getTaskPlayCnt1() {
            return taskPlayCnt1;
        }

        public String getTaskPlayCnt2() {
            return taskPlayCnt2;
        }

        public String getTaskPlayCnt3() {
            return taskPlayCnt3;
        }

        public String getTaskRate1() {
            return taskRate1;
        }

        public String getTaskRate2() {
            return taskRate2;
        }

        public String getTaskRate3() {
            return taskRate3;
        }
    }

    /**
     * One unit's entry: its department and ward ids and names, an answer type name with its count,
     * and the sub-type detail rows in list.
     */
    public static class Rows implements Serializable {
        private String answerTypeCnt;
        private String answerTypeName;
        private String deptId;
        private String deptName;
        /**
         * Starts as an empty list, so a Rows whose list is never set gives an empty list from
         * getList rather than null.
         */
        private List<StatisticsBean.DetailContent> list = new ArrayList<>();
        private String wardId;
        private String wardName;

        public String getAnswerTypeCnt() {
            return answerTypeCnt;
        }

        public String getAnswerTypeName() {
            return answerTypeName;
        }

        public String getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public List<StatisticsBean.DetailContent> getList() {
            return list;
        }

        public String getWardId() {
            return wardId;
        }

        public String getWardName() {
            return wardName;
        }
    }
}
