/*
 * Snapshot of a hospital's profile fields, filled all at once by the ten-argument constructor.
 * After construction only avatar can change, through setAvatar. provinceCode is a String while
 * cityCode and districtCode are ints, so code comparing values must use equals for the province
 * and == for the city and district.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class MandatoryVo implements Serializable {
    private String avatar;
    private String categoryName;
    private int cityCode;
    private String comName;
    private String comTypeName;
    private String contact;
    private String contactJobName;
    private int districtCode;
    private String gradeName;
    private String provinceCode;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCityCode() {
        return cityCode;
    }

    public String getComName() {
        return comName;
    }

    public String getComTypeName() {
        return comTypeName;
    }

    public String getContact() {
        return contact;
    }

    public String getContactJobName() {
        return contactJobName;
    }

    public int getDistrictCode() {
        return districtCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    /**
     * Leaves every String null and every int 0, which gives reflection-based tools a way to create
     * an empty instance.
     */
    public MandatoryVo() {
    }

    /** The fields whose change sends the hospital back to review. */
    public MandatoryVo(String comName, String provinceCode, int cityCode, int districtCode, String comTypeName,
                       String categoryName, String gradeName, String contact, String avatar, String contactJobName) {
        this.comName = comName;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.districtCode = districtCode;
        this.comTypeName = comTypeName;
        this.categoryName = categoryName;
        this.gradeName = gradeName;
        this.contact = contact;
        this.avatar = avatar;
        this.contactJobName = contactJobName;
    }
}
