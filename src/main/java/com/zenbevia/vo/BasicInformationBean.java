/*
 * Holds four strings, a ctxName, an input value, a name and a title, each with a getter and setter
 * and all null until set. Being Serializable, it can be put into a Bundle or Intent extra as is.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class BasicInformationBean implements Serializable {
    private String ctxName;
    private String inputValue;
    private String name;
    private String title;

    public String getCtxName() {
        return ctxName;
    }

    public void setCtxName(String ctxName) {
        this.ctxName = ctxName;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
