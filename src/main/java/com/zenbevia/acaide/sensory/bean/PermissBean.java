/*
 * A plain holder of a name, a content string and an int type, each with a getter and a setter. No
 * value is checked.
 */
package com.zenbevia.acaide.sensory.bean;

import java.io.Serializable;

public class PermissBean implements Serializable {
    private String content;
    private String name;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
