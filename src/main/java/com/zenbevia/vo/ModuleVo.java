/*
 * Read-only holder of a single int id, 0 until filled by reflection.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class ModuleVo implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
}
