/*
 * Editable entry for one problem. It holds attached media as LocalMedia items, chosen answer types
 * as JobListVo items, custom content, existing-problem and suggestion texts, a title, a ward id
 * and an expand flag. entryName and id have getters only, so they keep the values put in by
 * reflection and never change through this class.
 */
package com.zenbevia.vo;

import com.luck.picture.lib.entity.LocalMedia;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProblemMapsVo implements Serializable {
    /**
     * Both lists start empty, but their setters store the given reference unchanged. Passing null
     * makes the getters return null, and passing a shared list ties this entry to that list.
     */
    private List<LocalMedia> answerAttachmentList = new ArrayList<>();
    private List<JobListVo> answerTypeList = new ArrayList<>();
    private String customProblemContent;
    private String entryName;
    private String existProblem;
    /**
     * Boxed Long, so getId returns null when no id was loaded.
     */
    private Long id;
    private String suggest;
    private String title;
    private int wardId;
    private boolean expand;

    public List<LocalMedia> getAnswerAttachmentList() {
        return answerAttachmentList;
    }

    public void setAnswerAttachmentList(List<LocalMedia> answerAttachmentList) {
        this.answerAttachmentList = answerAttachmentList;
    }

    public List<JobListVo> getAnswerTypeList() {
        return answerTypeList;
    }

    public void setAnswerTypeList(List<JobListVo> answerTypeList) {
        this.answerTypeList = answerTypeList;
    }

    public String getCustomProblemContent() {
        return customProblemContent;
    }

    public void setCustomProblemContent(String customProblemContent) {
        this.customProblemContent = customProblemContent;
    }

    public String getEntryName() {
        return entryName;
    }

    public String getExistProblem() {
        return existProblem;
    }

    public void setExistProblem(String existProblem) {
        this.existProblem = existProblem;
    }

    public Long getId() {
        return id;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWardId() {
        return wardId;
    }

    public void setWardId(int wardId) {
        this.wardId = wardId;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
