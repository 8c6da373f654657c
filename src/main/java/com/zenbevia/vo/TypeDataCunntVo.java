/*
 * Serializable, read-only set of eight int counts: a department count, an infection count and six
 * numbered supstate counts. No setter or constructor assigns them here, so each reads 0 unless its
 * field is filled outside these methods.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class TypeDataCunntVo implements Serializable {
    private int deptDataCount;
    private int infecDataCount;
    private int supstate1Count;
    private int supstate2Count;
    private int supstate3Count;
    private int supstate4Count;
    private int supstate5Count;
    private int supstate6Count;

    public int getDeptDataCount() {
        return deptDataCount;
    }

    public int getInfecDataCount() {
        return infecDataCount;
    }

    public int getSupstate1Count() {
        return supstate1Count;
    }

    public int getSupstate2Count() {
        return supstate2Count;
    }

    public int getSupstate3Count() {
        return supstate3Count;
    }

    public int getSupstate4Count() {
        return supstate4Count;
    }

    public int getSupstate5Count() {
        return supstate5Count;
    }

    public int getSupstate6Count() {
        return supstate6Count;
    }
}
