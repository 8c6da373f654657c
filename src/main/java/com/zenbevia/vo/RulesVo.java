/*
 * Read-only pair of a string id and name, each null until filled by reflection.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class RulesVo implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
