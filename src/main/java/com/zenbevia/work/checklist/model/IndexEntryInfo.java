/*
 * Holds one checklist entry as a plain bean that is both stored in a local xUtils database table
 * and shown as a leaf node in a tree list. It records where the entry sits in a three-level index
 * hierarchy (ids, names and prefix codes), how it is scored and evaluated, text fields such as
 * remark, suggestion and problem, attachments, and its finish and disabled states. Nearly every
 * member is a bare getter or setter with no checks. The only logic is the fixed tree level, the
 * null child list and the lazily created attachment list.
 */
package com.zenbevia.work.checklist.model;

import com.zenbevia.work.checklist.treerecyclerview.vo.TreeItem;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Objects map to rows of index_entry_info_sum through the xUtils annotations; dbid below is the
 * key column.
 */
@Table(name = "index_entry_info_sum")
public class IndexEntryInfo extends TreeItem implements Serializable {

    private int rowNum;
    private int positionNumber;
    private int correctNumber;

    private int index1Id;
    private int index2Id;
    private String index2Name;
    private int index3Id;
    private String index3Name;
    /**
     * Key of the local database row; it is separate from the id field further down, and the two
     * are never copied into each other here.
     */
    @Id(column = "dbid")
    private int dbid;//自增

    /**
     * String form of the attachments; no code here keeps it in step with fileObjList, so setting
     * one leaves the other as it was.
     */
    private String fileObjs;
    private int positionRequirement;

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public int getPositionNumber() {
        return positionNumber;
    }

    public void setPositionNumber(int positionNumber) {
        this.positionNumber = positionNumber;
    }

    public int getCorrectNumber() {
        return correctNumber;
    }

    public void setCorrectNumber(int correctNumber) {
        this.correctNumber = correctNumber;
    }

    public void setIndex1Id(int index1Id) {
        this.index1Id = index1Id;
    }

    public int getIndex1Id() {
        return index1Id;
    }

    public void setIndex2Id(int index2Id) {
        this.index2Id = index2Id;
    }

    public int getIndex2Id() {
        return index2Id;
    }

    public void setIndex2Name(String index2Name) {
        this.index2Name = index2Name;
    }

    public String getIndex2Name() {
        return index2Name;
    }

    public void setIndex3Id(int index3Id) {
        this.index3Id = index3Id;
    }

    public int getIndex3Id() {
        return index3Id;
    }

    public void setIndex3Name(String index3Name) {
        this.index3Name = index3Name;
    }

    public String getIndex3Name() {
        return index3Name;
    }

    public int getDbid() {
        return dbid;
    }

    public void setDbid(int dbid) {
        this.dbid = dbid;
    }

    public String getFileObjs() {
        return fileObjs;
    }


    public void setFileObjs(String fileObjs) {
        this.fileObjs = fileObjs;
    }

    /**
     * Returns null rather than an empty list, so any code that walks the children of tree items
     * must check for null before iterating.
     */
    @Override
    public List getChilds() {
        return null;
    }
    /**
     * Both lists start as null and, unlike fileObjList, are never created on demand; their getters
     * return null until a setter runs.
     */
    private List<EntryinfoHis> entryinfoHisList;
    private List<EntryEvalute> entryEvaluteList;

    /**
     * Always reports depth 2, whatever the levelType field holds; levelType plays no part in tree
     * placement here.
     */
    @Override
    public int getLevel() {
        return 2;
    }

    private int entryLibId;
    private String entryName;
    private String executeTime;
    private String remark;  //备注
    /**
     * Boxed, so it stays null when no value was ever set, which is distinct from 0.
     */
    private Integer thumbUpOrWarn;  // 是否赞或告警
    private String description;

    public void setEntryLibId(int entryLibId) {
        this.entryLibId = entryLibId;
    }

    public int getEntryLibId() {
        return entryLibId;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public String getEntryName() {
        return entryName;
    }
    public String getExecuteTime() {
        return executeTime;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getThumbUpOrWarn() {
        return thumbUpOrWarn;
    }

    public void setThumbUpOrWarn(Integer thumbUpOrWarn) {
        this.thumbUpOrWarn = thumbUpOrWarn;
    }
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    private List<LocalMedia> fileObjList;

    /**
     * Creates and keeps an empty list on the first call, so the result is never null and items
     * added to it stay on this object; after setFileObjList(null), the next call creates a fresh
     * empty list.
     */
    public List<LocalMedia> getFileObjList() {

        if (fileObjList == null)
            fileObjList = new ArrayList<>();
        return fileObjList;
    }


    public int getPositionRequirement() {
        return positionRequirement;
    }

    public void setPositionRequirement(int positionRequirement) {
        this.positionRequirement = positionRequirement;
    }

    private String suggest;

    public String getSuggest() {
        return suggest;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFileObjList(List<LocalMedia> fileObjList) {
        this.fileObjList = fileObjList;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    /**
     * Primitive, so it defaults to 0 and cannot tell an unset score from a real zero, unlike the
     * nullable score field below.
     */
    private float entryScore;       //实际得分

    public void setEntryScore(float entryScore) {
        this.entryScore = entryScore;
    }

    public float getEntryScore() {
        return entryScore;
    }

    /**
     * Boxed like resultId, so callers reading it into an int must check for null first, or
     * unboxing throws NullPointerException.
     */
    private Integer feedbackResultId;//点评结果id
    private int evaMethod;//评价方式

    public Integer getFeedbackResultId() {
        return feedbackResultId;
    }

    public void setFeedbackResultId(Integer feedbackResultId) {
        this.feedbackResultId = feedbackResultId;
    }

    public void setEvaMethod(int evaMethod) {
        this.evaMethod = evaMethod;
    }

    public int getEvaMethod() {
        return evaMethod;
    }

    private String scoreTypeId;

    public void setScoreTypeId(String scoreTypeId) {
        this.scoreTypeId = scoreTypeId;
    }

    public String getScoreTypeId() {
        return scoreTypeId;
    }

    private int levelType;

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public int getLevelType() {
        return levelType;
    }

    private int orderNo;

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderNo() {
        return orderNo;
    }

    private String prefixCode;

    public void setPrefixCode(String prefixCode) {
        this.prefixCode = prefixCode;
    }

    public String getPrefixCode() {
        return prefixCode;
    }

    /**
     * Three separate prefix codes are kept side by side; none is built from the others here.
     */
    private String prefixCode3;

    public void setPrefixCode3(String prefixCode3) {
        this.prefixCode3 = prefixCode3;
    }

    public String getPrefixCode3() {
        return prefixCode3;
    }

    private String prefixCode2;

    public void setPrefixCode2(String prefixCode2) {
        this.prefixCode2 = prefixCode2;
    }

    public String getPrefixCode2() {
        return prefixCode2;
    }

    private String entryProblem;

    public void setEntryProblem(String entryProblem) {
        this.entryProblem = entryProblem;
    }

    public String getEntryProblem() {
        return entryProblem;
    }

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<EntryinfoHis> getEntryinfoHisList() {
        return entryinfoHisList;
    }

    public void setEntryinfoHisList(List<EntryinfoHis> entryinfoHisList) {
        this.entryinfoHisList = entryinfoHisList;
    }

    public void setEntryEvaluteList(List<EntryEvalute> entryEvaluteList) {
        this.entryEvaluteList = entryEvaluteList;
    }

    private Integer indexLibId;

    public Integer getIndexLibId() {
        return indexLibId;
    }

    public void setIndexLibId(Integer indexLibId) {
        this.indexLibId = indexLibId;
    }

    private int id;
    /**
     * isFinish is an int flag rather than a boolean; the value is stored as given, with no range
     * check.
     */
    private int isFinish;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public int getIsFinish() {
        return isFinish;
    }

    /**
     * resultId and score are boxed and may be null; reading score into a float without a check
     * throws NullPointerException on unboxing.
     */
    private Integer resultId;
    private Float score;    //等级分数


    public Integer getResultId() {
        return resultId;
    }

    public void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public List<EntryEvalute> getEntryEvaluteList() {
        return entryEvaluteList;
    }

    private String evaluteType;         //计算方式
    private String evaluteStadder;      // 计算标准

    public String getEvaluteType() {
        return evaluteType;
    }

    public String getEvaluteStadder() {
        return evaluteStadder;
    }

    public void setEvaluteType(String evaluteType) {
        this.evaluteType = evaluteType;
    }

    public void setEvaluteStadder(String evaluteStadder) {
        this.evaluteStadder = evaluteStadder;
    }

    /**
     * Plain int with no check, so values beyond the three described are stored as given.
     */
    private int disabledState;      //不适用  已选择 不适用 灰化  0没操作 ，1选择了不适用 2onchecked选择了不适用

    public int getDisabledState() {
        return disabledState;
    }

    public void setDisabledState(int disabledState) {
        this.disabledState = disabledState;
    }

    /**
     * Nullable like score; no code here uses it in any calculation.
     */
    private Float scale;

    public Float getScale() {
        return scale;
    }

    public void setScale(Float scale) {
        this.scale = scale;
    }

    private int entryType;              //0：普通单选 ；1：普通多选；2：标签录入（支持图片形式）；3：增减分（公式）   entryType为多选时，需要判断父级评分方式evaMethod 单选还是多选(满分减) =0：单选；=1：多选

    public int getEntryType() {
        return entryType;
    }

    /**
     * Accepts any int; nothing here limits it to the four documented kinds.
     */
    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

}
