/*
 * A pair of strings, key and ruslt, each with a getter and setter; both start null.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class ContactBean implements Serializable {
    private String key;
    private String ruslt;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRuslt() {
        return ruslt;
    }

    public void setRuslt(String ruslt) {
        this.ruslt = ruslt;
    }
}
