/*
 * One pie slice: a name and an int value, with getters only and no setters.
 */
package com.zenbevia.work.problemBook.bean;

import java.io.Serializable;

public class EchartBean implements Serializable {
    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
