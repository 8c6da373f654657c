/*
 * Serializable holder of three int flags, set together by its single constructor and readable or
 * replaceable one at a time through accessors.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class CanBean implements Serializable {

    private int canBeAuthed;//是否可授权
    private int canBeWithdrawed;//是否可撤回
    private int canBeDeleted;//是否可删除

    /**
     * As the only constructor, it requires all three flags, so no instance exists with them left
     * at a default.
     */
    public CanBean(int canBeAuthed, int canBeWithdrawed, int canBeDeleted) {
        this.canBeAuthed = canBeAuthed;
        this.canBeWithdrawed = canBeWithdrawed;
        this.canBeDeleted = canBeDeleted;
    }

    public int getCanBeAuthed() {
        return canBeAuthed;
    }

    public void setCanBeAuthed(int canBeAuthed) {
        this.canBeAuthed = canBeAuthed;
    }

    public int getCanBeWithdrawed() {
        return canBeWithdrawed;
    }

    public void setCanBeWithdrawed(int canBeWithdrawed) {
        this.canBeWithdrawed = canBeWithdrawed;
    }

    public int getCanBeDeleted() {
        return canBeDeleted;
    }

    public void setCanBeDeleted(int canBeDeleted) {
        this.canBeDeleted = canBeDeleted;
    }
}
