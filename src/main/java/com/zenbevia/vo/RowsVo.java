/*
 * Read-only pair of an int id and an int userCnt, each 0 until filled by reflection.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class RowsVo implements Serializable {
    private int id;
    private int userCnt;

    public int getId() {
        return id;
    }

    public int getUserCnt() {
        return userCnt;
    }
}
