/*
 * Serializable holder of a code, a mark count kept as a string, and a boxed mark show type that
 * can be null.
 */
package com.zenbevia.acaide.main.fragment.model;

import java.io.Serializable;

public class IconBageBean implements Serializable {
    private String code;
    private String markCnt;
    private Integer markShowType;

    public String getCode() {
        return code;
    }

    public String getMarkCnt() {
        return markCnt;
    }

    public Integer getMarkShowType() {
        return markShowType;
    }
}
