/*
 * Serializable pair of name and value strings; the class only reads its fields and never writes
 * them.
 */
package com.zenbevia.acaide.main.fragment.model;

import java.io.Serializable;

public class DataBean implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
