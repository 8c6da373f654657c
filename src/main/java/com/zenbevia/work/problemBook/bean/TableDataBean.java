/*
 * Carries a table request's filters: answer subtypes, index libraries, wards, business type, ids,
 * display type and tool types, plus a begin and end time. Callers build it with the no-argument
 * constructor or the time-range constructor, then fill in filters through setters. The three
 * nested classes are value holders whose values are set only through their constructors.
 */
package com.zenbevia.work.problemBook.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TableDataBean implements Serializable {
    /**
     * Each list starts empty, so an instance from either constructor carries empty lists rather
     * than null until a setter replaces them.
     */
    private List<AnswerSubBean> answerSubList = new ArrayList<>();
    private List<IndexLibBean> indexLibList = new ArrayList<>();
    private List<WardBean> wardList = new ArrayList<>();
    /**
     * bizType and showDataType are boxed, so they stay null unless a setter assigns them.
     */
    private Integer bizType;
    private List<Integer> idList = new ArrayList<>();
    private Integer showDataType;
    private List<Integer> toolsTypeList = new ArrayList<>();

    public void setAnswerSubList(List<AnswerSubBean> answerSubList) {
        this.answerSubList = answerSubList;
    }

    public void setIndexLibList(List<IndexLibBean> indexLibList) {
        this.indexLibList = indexLibList;
    }

    public void setWardList(List<WardBean> wardList) {
        this.wardList = wardList;
    }

    public void setBizType(Integer bizType) {
        this.bizType = bizType;
    }

    public void setIdList(List<Integer> idList) {
        this.idList = idList;
    }

    public void setShowDataType(Integer showDataType) {
        this.showDataType = showDataType;
    }

    public void setToolsTypeList(List<Integer> toolsTypeList) {
        this.toolsTypeList = toolsTypeList;
    }

    /**
     * beginTime and endTime are set only by the two-argument constructor; this class has no setter
     * or getter for them.
     */
    private String beginTime;
    private String endTime;

    public TableDataBean() {
    }

    public TableDataBean(String beginTime, String endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    /**
     * None of the nested holders has getters; their fields are filled once, by the constructor.
     */
    public static class AnswerSubBean implements Serializable {

        private String answerTypeName;
        private String answerSubTypeName;

        public AnswerSubBean(String answerTypeName, String answerSubTypeName) {
            this.answerTypeName = answerTypeName;
            this.answerSubTypeName = answerSubTypeName;
        }
    }

    public static class IndexLibBean implements Serializable {

        private String indexLibName;

        public IndexLibBean(String indexLibName) {
            this.indexLibName = indexLibName;
        }
    }

    public static class WardBean implements Serializable {

        private String branchName;
        private String quickName;
        private String deptName;
        private String unitName;

        public WardBean(String branchName, String quickName, String deptName, String unitName) {
            this.branchName = branchName;
            this.quickName = quickName;
            this.deptName = deptName;
            this.unitName = unitName;
        }
    }
}
