/*
 * Read-only pair of an int id and a key string, both unset until filled by reflection.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class PlatfromSearchCache implements Serializable {
    private int id;
    private String key;

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
