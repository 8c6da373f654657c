/*
 * Serializable record of an authorization result: an admin name, a company name, a failed company
 * name and reasons. The admin and company names are read-write; the failed name and the reasons
 * are read-only here.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class UserAuthInfo implements Serializable {
    private String adiminName;
    private String comName;
    private String failComName;
    private String resons;

    public String getAdiminName() {
        return adiminName;
    }

    public void setAdiminName(String adiminName) {
        this.adiminName = adiminName;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getFailComName() {
        return failComName;
    }

    public String getResons() {
        return resons;
    }
}
