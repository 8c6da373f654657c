/*
 * Serializable patient record: times and age kept as strings, bed and ward, a check record count,
 * extra info entries and a disabled flag. fromJson builds it by turning an org.json JSONObject
 * into text and letting Gson map fields by name. id, lastCheckTime, checkRecordCount and disabled
 * have getters only, so only deserialization fills them.
 */
package com.zenbevia.work.problems_xh.vo;

import com.google.gson.Gson;
import com.zenbevia.work.checklist.model.CtxSom;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class PatientInfoVo implements Serializable {
    private String admissionTime;
    private String age;
    private String bedNo;
    private int checkRecordCount;
    private String dischargeTime;
    /**
     * Gson runs the default constructor first, so this empty list stays when the JSON has no
     * extraInfo key.
     */
    private List<CtxSom> extraInfo = new ArrayList<>();
    private String gender;
    private String id;
    private String lastCheckTime;
    private String patientId;
    private String patientName;
    private String remarks;
    private String wardId;
    private String wardName;
    /**
     * Reads false when the JSON omits the key.
     */
    private boolean disabled;

    public String getAdmissionTime() {
        return admissionTime;
    }

    public void setAdmissionTime(String admissionTime) {
        this.admissionTime = admissionTime;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBedNo() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public int getCheckRecordCount() {
        return checkRecordCount;
    }

    public String getDischargeTime() {
        return dischargeTime;
    }

    public void setDischargeTime(String dischargeTime) {
        this.dischargeTime = dischargeTime;
    }

    public List<CtxSom> getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(List<CtxSom> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public String getLastCheckTime() {
        return lastCheckTime;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getWardId() {
        return wardId;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    public String getWardName() {
        return wardName;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Goes through json.toString() because Gson parses text, not org.json objects. A new Gson is
     * built on each call. A null json throws NullPointerException, and a value of the wrong JSON
     * type makes Gson throw.
     */
    public static PatientInfoVo fromJson(JSONObject json) {
        return new Gson().fromJson(json.toString(), PatientInfoVo.class);
    }
}
