/*
 * One awareness question, holding the labels for its three answer buttons and two answer fields.
 * The survey adapter reads defaultValue to decide which button is highlighted. Each tap in that
 * adapter writes the same status into both defaultValue and evaluationResult. The status constants
 * 1, 2 and 3 are shared with that adapter.
 */
package com.zenbevia.work.handwash.bean;

import java.io.Serializable;

public class SurveyItem implements Serializable {
    /**
     * The adapter's click handlers use these values as literals, so changing a constant here also
     * needs the matching literal changed there.
     */
    public static final int STATUS_NOT_SURVEYED = 1;//	未调查
    public static final int STATUS_KNOW = 2;
    public static final int STATUS_UNKNOWN = 3;

    private String awareQuestionName;
    /**
     * Both ids default to 0 when never set.
     */
    private int id;
    private int questionId;
    private String questionName;

    /**
     * Neither constructor sets it, so it stays null until an answer is recorded.
     */
    private Integer evaluationResult;//	number	调查结果：1未调查，2知晓，3不知晓
    private String unSurveyText;//	string	未调查描述
    private String unAwareText;//	string	不知晓描述
    private String awareText;//	string	知晓描述
    private int defaultValue;//默认值


    /**
     * A new item starts as not surveyed (1), so the adapter initially highlights the not-surveyed
     * button.
     */
    public SurveyItem(String awareQuestionName) {
        this.awareQuestionName = awareQuestionName;
        this.defaultValue = STATUS_NOT_SURVEYED;
    }

    /**
     * Any int is accepted; a value outside 1–3 leaves every button grey when bound.
     */
    public SurveyItem(String awareQuestionName, int defaultValue) {
        this.awareQuestionName = awareQuestionName;
        this.defaultValue = defaultValue;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public Integer getEvaluationResult() {
        return evaluationResult;
    }

    public void setEvaluationResult(Integer evaluationResult) {
        this.evaluationResult = evaluationResult;
    }

    public String getAwareText() {
        return awareText;
    }

    public void setAwareText(String awareText) {
        this.awareText = awareText;
    }

    public String getUnAwareText() {
        return unAwareText;
    }

    public void setUnAwareText(String unAwareText) {
        this.unAwareText = unAwareText;
    }

    public String getUnSurveyText() {
        return unSurveyText;
    }

    public void setUnSurveyText(String unSurveyText) {
        this.unSurveyText = unSurveyText;
    }

    public String getAwareQuestionName() {
        return awareQuestionName;
    }

    public void setAwareQuestionName(String awareQuestionName) {
        this.awareQuestionName = awareQuestionName;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }
}
