/*
 * A serializable message of any type, tagged with an int type; both are set only by the
 * two-argument constructor.
 */
package com.zenbevia.work.checklist.model;

import java.io.Serializable;

public class MessageWrap implements Serializable {
    private Object message;
    private int type;

    public Object getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public MessageWrap() {
    }

    public MessageWrap(int type, Object message) {
        this.type = type;
        this.message = message;
    }
}
