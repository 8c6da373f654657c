/*
 * Carries the ids, names, text fields, executor, attachment list and a selection flag of one
 * entry, and is Serializable. Equality and hashing use the same fixed subset of ten fields, so
 * lists and hash-based collections can find an entry by its content. The remaining five fields are
 * ignored when comparing, so changing them never changes which entries count as equal.
 */
package com.zenbevia.work.problemBook.bean;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 改进提交的实体类
 */
public class GjListBean implements Serializable {
    private String prefixCode;//编码
    private long id;//父级id
    private String indexName;//指标名称
    /**
     * Declared as Integer, so null means unset and callers must check before unboxing.
     */
    private Integer indexLibId;//指标ID
    private Integer entryLibId;//审核项ID
    private long resultId;//子级id
    private String entryName;//审核项
    private String suggest;//改进措施
    private String description;//达标描述
    private String executeTime;//执行情况
    private String cnName;//执行人
    private String toolsShort;//改进工具
    /**
     * Not part of equals or hashCode, so two entries with different attachments can still compare
     * equal.
     */
    List<LocalMedia> attachmentList;//释义的图片视频
    private int executor;//执行人id
    /**
     * Excluded from equals and hashCode, so toggling selection does not change equality or the
     * hash bucket.
     */
    private boolean isCheck;//是否选中

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getPrefixCode() {
        return prefixCode;
    }

    public void setPrefixCode(String prefixCode) {
        this.prefixCode = prefixCode;
    }

    public List<LocalMedia> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<LocalMedia> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getIndexLibId() {
        return indexLibId;
    }

    public void setIndexLibId(Integer indexLibId) {
        this.indexLibId = indexLibId;
    }

    public Integer getEntryLibId() {
        return entryLibId;
    }

    public void setEntryLibId(Integer entryLibId) {
        this.entryLibId = entryLibId;
    }

    public long getResultId() {
        return resultId;
    }

    public void setResultId(long resultId) {
        this.resultId = resultId;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public int getExecutor() {
        return executor;
    }

    public void setExecutor(int executor) {
        this.executor = executor;
    }

    public String getToolsShort() {
        return toolsShort;
    }

    public void setToolsShort(String toolsShort) {
        this.toolsShort = toolsShort;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }


    /**
     * Compares id, resultId, executor, prefixCode, entryName, suggest, description, executeTime,
     * cnName and toolsShort, and ignores indexName, indexLibId, entryLibId, attachmentList and
     * isCheck. For example, two beans differing only in isCheck are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means an instance of a subclass never equals a plain GjListBean, even
        // with the same field values.
        if (o == null || getClass() != o.getClass()) return false;
        GjListBean that = (GjListBean) o;
        return id == that.id && resultId == that.resultId && executor == that.executor && Objects.equals(prefixCode, that.prefixCode) && Objects.equals(entryName, that.entryName) && Objects.equals(suggest, that.suggest) && Objects.equals(description, that.description) && Objects.equals(executeTime, that.executeTime) && Objects.equals(cnName, that.cnName) && Objects.equals(toolsShort, that.toolsShort);
    }

    /**
     * Hashes the same ten fields that equals compares, so equal beans always hash alike. Changing
     * any of these fields while the bean sits in a HashSet or serves as a HashMap key leaves it in
     * the wrong bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(prefixCode, id, resultId, entryName, suggest, description, executeTime, cnName, executor, toolsShort);
    }
}
