/*
 * Serializable holder for a piece of text content with a code, a title and two buttons, each
 * button carrying a label and an int type. Only content and code can be set through this class;
 * the title and button fields are read-only here, and unset ints read as 0.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class TempBean implements Serializable {
    private String content;
    private String code;
    private String title;
    private String lButton;
    private int lButtonType;
    private String rButton;
    private int rButtonType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public String getlButton() {
        return lButton;
    }

    public int getlButtonType() {
        return lButtonType;
    }

    public String getrButton() {
        return rButton;
    }

    public int getrButtonType() {
        return rButtonType;
    }
}
