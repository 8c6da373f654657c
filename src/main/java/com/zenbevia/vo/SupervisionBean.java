/*
 * Holds one self-check tool's indicator entry as a serializable value object: tool identity,
 * indicator identity and names, audit users and times, flags kept as strings or ints, scoring
 * counts and a selection flag. Identity is narrowed to the indicator library id, because equals
 * and hashCode both read indexLibId alone. As a result, beans with the same indexLibId count as
 * one in hash sets, as hash-map keys and in List.contains or remove, whatever their other fields
 * hold. Times are plain strings, so no parsing or validation happens here.
 */
package com.zenbevia.vo;

import java.io.Serializable;

/**
 * 自查工具
 */

public class SupervisionBean implements Serializable {


    /**
     * Flat record for one indicator row of a self-check tool. Apart from equals and hashCode it only holds
     * values, so every field stays 0, null or false until a setter runs.
     */
    private int id;
    private int toolsId;   //工具ID
    private String toolsName;    //工具名称
    /**
     * Sole key for equals and hashCode. Changing it while the bean sits in a HashSet or HashMap
     * leaves it filed under the old hash, so later lookups miss it.
     */
    private int indexLibId;  //指标ID
    private String indexName;  //指标名称
    private String addUser;   //新增用户
    private String addTime;   //新增时间
    private String modUser;  //修改用户
    private String modTime;   //修改时间
    private String state;   //状态
    private String delFlag;  //是否删除
    /**
     * Package-private with an explicit false default, so code in this package can read or write it
     * directly without going through isChecked and setChecked.
     */
    boolean checked = false;   //是否选中
    private int ctxType;    //所属专区
    private int comId;   // 机构编号
    private String isSys;//是否系统工具
    private String indexSource;// 文件来源  1 自建 2 第三方
    private int indexEntryCount;// 指标项数
    private int indexUseCount;//指标使用次数
    private int isCan;// 是否纳入考核  1：是
    private int indexScore; //分值
    private String comName;
    private String toolsCode;

    /**
     * Another int id with no link in this class to id or indexId; it is only stored and returned.
     */
    private int dbid;
    private String indexDesc; //指标描述
    private String remark;  // 备注

    /**
     * Separate from indexLibId: nothing here copies one into the other, and only indexLibId takes
     * part in equality.
     */
    private int indexId;    //指标Id
    private int isForbidden;
    public int getIsForbidden() {
        return isForbidden;
    }

    public void setIsForbidden(int isForbidden) {
        this.isForbidden = isForbidden;
    }

    public void setId(int id) {
        this.id = id;
    }


    public int getId() {
        return id;
    }





    public void setToolsId(int toolsId) {
        this.toolsId = toolsId;
    }


    public int getToolsId() {
        return toolsId;
    }



    public void setToolsName(String toolsName) {
        this.toolsName = toolsName;
    }


    public String getToolsName() {
        return toolsName;
    }



    public void setIndexLibId(int indexLibId) {
        this.indexLibId = indexLibId;
    }


    public int getIndexLibId() {
        return indexLibId;
    }



    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }


    public String getIndexName() {
        return indexName;
    }



    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }


    public String getAddUser() {
        return addUser;
    }



    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }


    public String getAddTime() {
        return addTime;
    }



    public void setModUser(String modUser) {
        this.modUser = modUser;
    }


    public String getModUser() {
        return modUser;
    }



    public void setModTime(String modTime) {
        this.modTime = modTime;
    }


    public String getModTime() {
        return modTime;
    }



    public void setState(String state) {
        this.state = state;
    }


    public String getState() {
        return state;
    }



    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }


    public String getDelFlag() {
        return delFlag;
    }



    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }



    public int getCtxType() {
        return ctxType;
    }

    public void setCtxType(int ctxType) {
        this.ctxType = ctxType;
    }




    public int getComId() {
        return comId;
    }



    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }


    public String getIsSys() {
        return isSys;
    }



    public void setIndexSource(String indexSource) {
        this.indexSource = indexSource;
    }


    public String getIndexSource() {
        return indexSource;
    }



    public void setIsCan(int isCan) {
        this.isCan = isCan;
    }


    public int getIsCan() {
        return isCan;
    }



    public void setIndexScore(int indexScore) {
        this.indexScore = indexScore;
    }


    public int getIndexScore() {
        return indexScore;
    }



    public void setIndexEntryCount(int indexEntryCount) {
        this.indexEntryCount = indexEntryCount;
    }


    public int getIndexEntryCount() {
        return indexEntryCount;
    }



    public void setIndexUseCount(int indexUseCount) {
        this.indexUseCount = indexUseCount;
    }


    public int getIndexUseCount() {
        return indexUseCount;
    }



    public void setComName(String comName) {
        this.comName = comName;
    }


    public String getComName() {
        return comName;
    }

    public int getDbid() {
        return dbid;
    }

    public void setDbid(int dbid) {
        this.dbid = dbid;
    }

    public String getToolsCode() {
        return toolsCode;
    }

    public void setToolsCode(String toolsCode) {
        this.toolsCode = toolsCode;
    }

    public String getIndexDesc() {
        return indexDesc;
    }

    public void setIndexDesc(String indexDesc) {
        this.indexDesc = indexDesc;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIndexId() {
        return indexId;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    /**
     * Two SupervisionBean objects are equal when their indexLibId values match. For example,
     * toolsId 3 with indexLibId 7 equals toolsId 9 with indexLibId 7, while indexLibId 7 and 8 do
     * not match. Any other argument, null included because instanceof is false for null, falls to
     * Object.equals, which compares identity and so returns false.
     */
    @Override
    public boolean equals(Object object) {
        if (object  instanceof  SupervisionBean){
            SupervisionBean bean = (SupervisionBean) object;
            return bean.getIndexLibId() == indexLibId;
        }else {
            return super.equals(object);
        }
    }

    /**
     * Returns indexLibId itself, which keeps it consistent with equals: equal beans share a hash,
     * and 7 hashes to 7. Beans whose indexLibId was never set all hash to the default 0 and
     * collide.
     */
    @Override
    public int hashCode() {
        return indexLibId;
    }
}
