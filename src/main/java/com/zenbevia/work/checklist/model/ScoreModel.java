/*
 * A serializable name and float score with a strType label; name and score have setters, strType
 * is set only by the one-argument constructor, and score starts at 0.
 */
package com.zenbevia.work.checklist.model;

import java.io.Serializable;

public class ScoreModel implements Serializable {
    private String name;
    private float score;
    private String strType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getStrType() {
        return strType;
    }

    public ScoreModel() {
    }

    public ScoreModel(String strType) {
        this.strType = strType;
    }
}
