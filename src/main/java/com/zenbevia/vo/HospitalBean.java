/*
 * Read-only search result holding a hospital's id, comName, provinceName and cityName. The place
 * names default to empty strings, while id and comName default to null.
 */
package com.zenbevia.vo;

import java.io.Serializable;

/** A hospital found by company/searchCompany: its name and place. */
public class HospitalBean implements Serializable {
    private String cityName = "";
    private String comName;
    private String id;
    private String provinceName = "";

    public String getCityName() {
        return cityName;
    }

    public String getComName() {
        return comName;
    }

    public String getId() {
        return id;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
