/*
 * Form data for an organisation record. Category, type, contact job, grade and region each have a
 * code field and a display-name field, alongside contact details, address, avatar and bed count.
 * The fields ending in New, along with cityName, districtName, gradeName, provinceName and
 * isVerify, have getters but no setters. applyType and gradeNameChildren are the reverse: they can
 * be set but are never read back through a getter.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class CreateHospitalVo implements Serializable {
    /**
     * category and categoryName are independent fields, so changing one leaves the other stale
     * until it is set too.
     */
    private String category;
    private String categoryName;
    /**
     * Same pairing as category: comType and comTypeName must be updated together.
     */
    private String comType;
    private String comTypeName;
    /**
     * contactJob and contactJobName also pair a code with its display name.
     */
    private String contactJob;
    private String contactJobName;
    private String address;
    private String avatar;
    /**
     * Has no setter, so it keeps whatever value the object was filled with.
     */
    private String categoryNameNew;
    /**
     * cityCode can change here, but cityName and cityNameNew cannot. After setCityCode, the names
     * still show the previous city.
     */
    private String cityCode;
    private String cityName;
    private String cityNameNew;
    private String comName;
    private String comNameNew;
    private String comShortName;
    /**
     * The contact strings run from contact through contactWechatId. No format check is made on any
     * of them here.
     */
    private String contact;
    private String contactEmail;
    private String contactMobile;
    private String contactPhone;
    private String contactQq;
    private String contactWechatId;
    private String deptPhone;
    /**
     * districtCode has the same split as cityCode: the code has a setter, but districtName and
     * districtNameNew do not.
     */
    private String districtCode;
    private String districtName;
    private String districtNameNew;
    /**
     * grade has a setter, but gradeName and gradeNameNew are read-only. Setting grade leaves both
     * names unchanged.
     */
    private String grade;
    private String gradeName;
    private String gradeNameNew;
    /**
     * Held as a String rather than a boolean, and read-only.
     */
    private String isVerify;
    /**
     * Boxed, so null can mean "not given", which is distinct from 0.
     */
    private Integer openBeds;
    /**
     * provinceCode also changes without its read-only provinceName and provinceNameNew.
     */
    private String provinceCode;
    private String provinceName;
    private String provinceNameNew;
    /**
     * A primitive that defaults to 0 when not set.
     */
    private int applyType;
    private String gradeNameChildren;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getComType() {
        return comType;
    }

    public void setComType(String comType) {
        this.comType = comType;
    }

    public String getComTypeName() {
        return comTypeName;
    }

    public void setComTypeName(String comTypeName) {
        this.comTypeName = comTypeName;
    }

    public String getContactJob() {
        return contactJob;
    }

    public void setContactJob(String contactJob) {
        this.contactJob = contactJob;
    }

    public String getContactJobName() {
        return contactJobName;
    }

    public void setContactJobName(String contactJobName) {
        this.contactJobName = contactJobName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCategoryNameNew() {
        return categoryNameNew;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityNameNew() {
        return cityNameNew;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getComNameNew() {
        return comNameNew;
    }

    public String getComShortName() {
        return comShortName;
    }

    public void setComShortName(String comShortName) {
        this.comShortName = comShortName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactQq() {
        return contactQq;
    }

    public void setContactQq(String contactQq) {
        this.contactQq = contactQq;
    }

    public String getContactWechatId() {
        return contactWechatId;
    }

    public void setContactWechatId(String contactWechatId) {
        this.contactWechatId = contactWechatId;
    }

    public String getDeptPhone() {
        return deptPhone;
    }

    public void setDeptPhone(String deptPhone) {
        this.deptPhone = deptPhone;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getDistrictNameNew() {
        return districtNameNew;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getGradeNameNew() {
        return gradeNameNew;
    }

    public String getIsVerify() {
        return isVerify;
    }

    /**
     * Can return null; unboxing the result into an int would then throw.
     */
    public Integer getOpenBeds() {
        return openBeds;
    }

    public void setOpenBeds(Integer openBeds) {
        this.openBeds = openBeds;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceNameNew() {
        return provinceNameNew;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public void setGradeNameChildren(String gradeNameChildren) {
        this.gradeNameChildren = gradeNameChildren;
    }
}
