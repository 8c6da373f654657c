/*
 * Tree node of selectable items holding an id, a name, answer-type texts, a child list of the same
 * type, a task count and a selected flag. Only name, taskNum and selected have setters; the other
 * fields keep their loaded values.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JobListVo implements Serializable {
    private String answerSubType;
    private String answerSubTypeName;
    private String answerTypeName;
    /**
     * Nests to any depth and starts as an empty list. getChildren returns the live list, so edits
     * made through it change this node.
     */
    private List<JobListVo> children = new ArrayList<>();
    private String dictExt1;
    private String id;
    private String name;
    private int taskNum;
    private boolean selected;

    public String getAnswerSubType() {
        return answerSubType;
    }

    public String getAnswerSubTypeName() {
        return answerSubTypeName;
    }

    public String getAnswerTypeName() {
        return answerTypeName;
    }

    public List<JobListVo> getChildren() {
        return children;
    }

    public String getDictExt1() {
        return dictExt1;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
