/*
 * Selectable item holding ids, names, position and post names, a time string and a checked flag.
 * cnName, time, userName and checked can be changed; id, name, dictExt1, positionName, postId and
 * postName are read-only.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class ReformVo implements Serializable {
    private String cnName;
    private String dictExt1;
    private int id;
    private String name;
    private String positionName;
    private int postId;
    private String postName;
    private String time;
    private String userName;
    /**
     * Defaults to false, so a newly loaded item stays unchecked until setChecked is called.
     */
    private boolean checked;

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getDictExt1() {
        return dictExt1;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPositionName() {
        return positionName;
    }

    public int getPostId() {
        return postId;
    }

    public String getPostName() {
        return postName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
