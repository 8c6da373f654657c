/*
 * Holds one problem's details as plain fields with getters and setters, and is Serializable so it
 * can be written as a whole together with its file list, history records and source info.
 * Serializing it requires every object reachable from those fields to be serializable as well,
 * otherwise Java serialization throws NotSerializableException. Unset int fields read as 0, while
 * unset object fields read as null.
 */
package com.zenbevia.work.problemBook.bean;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.List;

/**
 * 问题本  问题详情实体
 *
 */
public class DetailBean implements Serializable {
    int bizType; //规则id
    String toolsTypeName;
    String bizTypeName;//规则名称
    String problem;//问题
    String suggest;//建议
    int toolsType;
    int toolsId;//工具id
    int pdcaState;
    String indexOneName;//工具名称
    String answerSubType;
    String answerSubTypeName;
    int wardId;
    String wardName;
    /**
     * Elements are LocalMedia objects from the picture library; when the bean is serialized, each
     * element must be serializable.
     */
    List<LocalMedia> files;//文件
    /**
     * Serialized along with the bean, so DetailHistoryRecord must be serializable as well.
     */
    List<DetailHistoryRecord> historyRecord;//流程记录
    /**
     * Declared as Integer rather than int, so null can mean no value; callers that unbox
     * getSuperState must check for null first.
     */
    Integer superState;
    String superSubStateName;
    /**
     * Written with the bean during serialization, so DetailSourceInfo must be serializable too.
     */
    DetailSourceInfo sourceInfo;//上级工具信息


    public String getSuperSubStateName() {
        return superSubStateName;
    }

    public void setSuperSubStateName(String superSubStateName) {
        this.superSubStateName = superSubStateName;
    }

    public DetailSourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(DetailSourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public String getBizTypeName() {
        return bizTypeName;
    }

    public void setBizTypeName(String bizTypeName) {
        this.bizTypeName = bizTypeName;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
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

    public String getAnswerSubType() {
        return answerSubType;
    }

    public void setAnswerSubType(String answerSubType) {
        this.answerSubType = answerSubType;
    }

    public String getAnswerSubTypeName() {
        return answerSubTypeName;
    }

    public void setAnswerSubTypeName(String answerSubTypeName) {
        this.answerSubTypeName = answerSubTypeName;
    }

    public int getPdcaState() {
        return pdcaState;
    }

    public void setPdcaState(int pdcaState) {
        this.pdcaState = pdcaState;
    }

    public int getToolsType() {
        return toolsType;
    }

    public void setToolsType(int toolsType) {
        this.toolsType = toolsType;
    }

    public String getToolsTypeName() {
        return toolsTypeName;
    }

    public void setToolsTypeName(String toolsTypeName) {
        this.toolsTypeName = toolsTypeName;
    }

    public List<DetailHistoryRecord> getHistoryRecord() {
        return historyRecord;
    }

    public void setHistoryRecord(List<DetailHistoryRecord> historyRecord) {
        this.historyRecord = historyRecord;
    }

    public List<LocalMedia> getFiles() {
        return files;
    }

    public void setFiles(List<LocalMedia> files) {
        this.files = files;
    }

    public int getToolsId() {
        return toolsId;
    }

    public void setToolsId(int toolsId) {
        this.toolsId = toolsId;
    }

    public String getIndexOneName() {
        return indexOneName;
    }

    public void setIndexOneName(String indexOneName) {
        this.indexOneName = indexOneName;
    }

    public Integer getSuperState() {
        return superState;
    }

    public void setSuperState(Integer superState) {
        this.superState = superState;
    }
}
