/*
 * Serializable holder for one indicator record: id, name, remark, a filled-in flag, three child
 * lists (indications, non-compliance reasons, supply feedback) and four int flags. It has only
 * getters and setters, with no validation. Java serialization of an instance also writes the three
 * lists, so their element types must be Serializable as well.
 */
package com.zenbevia.work.handwash.bean;

import java.io.Serializable;
import java.util.List;

public class HandWhohhData implements Serializable {

    /**
     * Unset int fields stay 0, so a 0 here cannot be told apart from a value that was never
     * supplied.
     */
    private int indexId;//	number	指标ID
    private String indexName;//	string	指标名称
    private String remark;//	string	备注
    private int isComAdded;//	number	是否已填写
    private List<IndicationBean> indicationList;//	指征列表
    private List<UnstandardResonBean> unstandardResonList;//	不规范原因列表
    private List<SuppliesBean> suppliesList;//	反馈物资列表

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIsComAdded(int isComAdded) {
        this.isComAdded = isComAdded;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list are
     * visible through the getter.
     */
    public void setIndicationList(List<IndicationBean> indicationList) {
        this.indicationList = indicationList;
    }

    public void setUnstandardResonList(List<UnstandardResonBean> unstandardResonList) {
        this.unstandardResonList = unstandardResonList;
    }

    public void setSuppliesList(List<SuppliesBean> suppliesList) {
        this.suppliesList = suppliesList;
    }

    public int getIndexId() {
        return indexId;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getRemark() {
        return remark;
    }

    public int getIsComAdded() {
        return isComAdded;
    }

    public List<IndicationBean> getIndicationList() {
        return indicationList;
    }

    public List<UnstandardResonBean> getUnstandardResonList() {
        return unstandardResonList;
    }

    public List<SuppliesBean> getSuppliesList() {
        return suppliesList;
    }

    /**
     * These four flags are ints that default to 0 unless set; their meaning is not checked
     * anywhere in this class.
     */
    private int isMomentRequired;
    private int isMultiMeasure;
    private int isForbidden;
    private int isNewSuppliesFeedBack;

    public int getIsMomentRequired() {
        return isMomentRequired;
    }

    public void setIsMomentRequired(int isMomentRequired) {
        this.isMomentRequired = isMomentRequired;
    }

    public int getIsMultiMeasure() {
        return isMultiMeasure;
    }

    public void setIsMultiMeasure(int isMultiMeasure) {
        this.isMultiMeasure = isMultiMeasure;
    }

    public int getIsForbidden() {
        return isForbidden;
    }

    public void setIsForbidden(int isForbidden) {
        this.isForbidden = isForbidden;
    }

    public int getIsNewSuppliesFeedBack() {
        return isNewSuppliesFeedBack;
    }

    public void setIsNewSuppliesFeedBack(int isNewSuppliesFeedBack) {
        this.isNewSuppliesFeedBack = isNewSuppliesFeedBack;
    }
}
