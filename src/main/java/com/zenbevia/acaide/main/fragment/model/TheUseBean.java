/*
 * Holds one table row from the index list replies. PlatfromFragment builds a list of these from
 * the reply text with GsonUtils.getList. Because the class is Serializable, a row can be put into
 * a Bundle and handed to PreviewActivity.
 */
package com.zenbevia.acaide.main.fragment.model;

import java.io.Serializable;

public class TheUseBean implements Serializable {
    /**
     * Entry id, sent as the id field when TheCourtModel.deletTasks posts its request.
     */
    int id;
    /**
     * Tool id, passed to getIndexEntryInfo together with indexLibId.
     */
    int toolsId;
    String toolsName;
    /**
     * Index library id; also the value TheCourtModel stores as deletTaskId before its forbid
     * request.
     */
    int indexLibId;
    String indexName;
    /**
     * TheCourtModel treats 1 as being in the user's common list; after a toggle reply it writes 0
     * over 1 and 1 over any other value.
     */
    int isCommon;
    String evaMethod;
    int toolsType;
    float indexScore;
    int referenceCount;
    String indexComFrom;
    int indexUseCount;
    String indexString;
    int indexEntryCount;
    String toolsShort;
    String unitType;
    int isMarkNew;
    String indexDesc;
    /**
     * ctxType and isCan are boxed, so they stay null when a row never sets them; unboxing either
     * into an int while null throws NullPointerException.
     */
    Integer ctxType;
    Integer isCan;
    String comName;

    public int getIsMarkNew() {
        return isMarkNew;
    }

    public void setIsMarkNew(int isMarkNew) {
        this.isMarkNew = isMarkNew;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getToolsId() {
        return toolsId;
    }

    public void setToolsId(int toolsId) {
        this.toolsId = toolsId;
    }

    public String getToolsName() {
        return toolsName;
    }

    public void setToolsName(String toolsName) {
        this.toolsName = toolsName;
    }

    public int getIndexLibId() {
        return indexLibId;
    }

    public void setIndexLibId(int indexLibId) {
        this.indexLibId = indexLibId;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public int getIndexEntryCount() {
        return indexEntryCount;
    }

    public void setIndexEntryCount(int indexEntryCount) {
        this.indexEntryCount = indexEntryCount;
    }

    public String getEvaMethod() {
        return evaMethod;
    }

    public void setEvaMethod(String evaMethod) {
        this.evaMethod = evaMethod;
    }


    public String getIndexComFrom() {
        return indexComFrom;
    }

    public void setIndexComFrom(String indexComFrom) {
        this.indexComFrom = indexComFrom;
    }

    public int getIsCommon() {
        return isCommon;
    }

    /**
     * Called after the server accepts a toggle; the value changes only on this object, and nothing
     * here sends it back.
     */
    public void setIsCommon(int isCommon) {
        this.isCommon = isCommon;
    }

    public int getReferenceCount() {
        return referenceCount;
    }

    public void setReferenceCount(int referenceCount) {
        this.referenceCount = referenceCount;
    }

    public String getToolsShort() {
        return toolsShort;
    }

    public void setToolsShort(String toolsShort) {
        this.toolsShort = toolsShort;
    }

    public int getToolsType() {
        return toolsType;
    }

    public void setToolsType(int toolsType) {
        this.toolsType = toolsType;
    }

    public int getIndexUseCount() {
        return indexUseCount;
    }

    public String getIndexString() {
        return indexString;
    }

    public void setIndexString(String indexString) {
        this.indexString = indexString;
    }

    public void setIndexUseCount(int indexUseCount) {
        this.indexUseCount = indexUseCount;
    }

    public float getIndexScore() {
        return indexScore;
    }

    public void setIndexScore(float indexScore) {
        this.indexScore = indexScore;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getIndexDesc() {
        return indexDesc;
    }

    public void setIndexDesc(String indexDesc) {
        this.indexDesc = indexDesc;
    }

    public Integer getCtxType() {
        return ctxType;
    }

    public void setCtxType(Integer ctxType) {
        this.ctxType = ctxType;
    }

    public Integer getIsCan() {
        return isCan;
    }

    public void setIsCan(Integer isCan) {
        this.isCan = isCan;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }
}
