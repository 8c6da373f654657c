/*
 * Serializable holder for one survey entry: a time string, an optional overall score, a remark, a
 * list of SurveyItem answers, a position index and a save marker, all set through the constructor
 * or plain accessors with no logic of their own.
 */
package com.zenbevia.vo;

import com.zenbevia.work.handwash.bean.SurveyItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AwareSurveyInfo implements Serializable {

    /**
     * Left at 0 by the constructor, so it holds neither documented value until setSave is called.
     */
    private int save;//1为上次保存数据2为本次编辑数据
    private String surveyTime;
    private Integer overallEvaluation;
    private String remark;
    /**
     * Starts as an empty list, so getAwareSurveyDetails returns non-null unless null is passed to
     * the setter; the getter returns the live list, so callers can add items to it directly.
     */
    private List<SurveyItem> awareSurveyDetails=new ArrayList<>();//意识调查问卷项（调查题目和答案）
    private int index;
    public AwareSurveyInfo(Integer overallEvaluation,int index,String surveyTime) {
        this.overallEvaluation = overallEvaluation;
        this.index=index;
        this.surveyTime=surveyTime;
    }

    public String getSurveyTime() {
        return surveyTime;
    }

    public void setSurveyTime(String surveyTime) {
        this.surveyTime = surveyTime;
    }

    public int getSave() {
        return save;
    }

    public void setSave(int save) {
        this.save = save;
    }

    public Integer getOverallEvaluation() {
        return overallEvaluation;
    }

    public void setOverallEvaluation(Integer overallEvaluation) {
        this.overallEvaluation = overallEvaluation;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SurveyItem> getAwareSurveyDetails() {
        return awareSurveyDetails;
    }

    public void setAwareSurveyDetails(List<SurveyItem> awareSurveyDetails) {
        this.awareSurveyDetails = awareSurveyDetails;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
