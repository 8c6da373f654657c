/*
 * Holds one record of mostly string fields and a few int fields, with plain getters and setters,
 * and makes it Parcelable so Android can pass it through Parcels such as Intent extras.
 * writeToParcel flattens 34 of the fields in one fixed sequence, and the Parcel constructor reads
 * them back in exactly that sequence, so the two lists must always be edited together. CREATOR is
 * how Android rebuilds single instances and arrays from a Parcel. The only constructor takes a
 * Parcel and is protected, so new instances come from CREATOR, from code in the same package, or
 * from a subclass.
 */
package com.zenbevia.acaide.sensory.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReviewedBean implements Parcelable {

    /**
     * Declaration order here is not the parcel order; newBranchName, newPostName and newWardName,
     * for example, are written right after versionCode. Only writeToParcel and the Parcel
     * constructor define the wire order.
     */
    private String deptName;
    private String operId;
    private String wardName;
    private String recvTime;
    private String versionCode;
    private String connectInfo;
    private String resultInfo;
    private String busiName;
    /**
     * The int fields id, page, rows, workStateId and offSet travel with writeInt/readInt. The
     * String fields travel with writeString/readString, which also carry null.
     */
    private int id;
    private String modTime;
    private String sord;
    private int page;
    private String resultCode;
    private String departId;
    private String domainCode;
    private String orderByClause;
    private String sidx;
    private String clientInfo;
    private String msg;
    private String parMap;
    private String postId;
    private int rows;
    private String isAuth;
    private int workStateId;

    private String appCode;
    private int offSet;
    private String msgType;
    private String companyId;
    private String messageId;

    public int getWorkStateId() {
        return workStateId;
    }

    public void setWorkStateId(int workStateId) {
        this.workStateId = workStateId;
    }

    /**
     * This field sits between the accessor methods, as do cnName and avatar further down. Java
     * lets a method use a field declared later in the class, so getAvatar and getCnName compile
     * even though their fields are declared below them.
     */
    private int workStateAuthStatus;

    private String newPostName;
    private String newWardName;
    private String newBranchName;

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setOperId(String operId) {
        this.operId = operId;
    }

    public String getOperId() {
        return operId;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public String getWardName() {
        return wardName;
    }

    public void setRecvTime(String recvTime) {
        this.recvTime = recvTime;
    }

    public String getRecvTime() {
        return recvTime;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setConnectInfo(String connectInfo) {
        this.connectInfo = connectInfo;
    }

    public String getConnectInfo() {
        return connectInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setBusiName(String busiName) {
        this.busiName = busiName;
    }

    public String getBusiName() {
        return busiName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setModTime(String modTime) {
        this.modTime = modTime;
    }

    public String getModTime() {
        return modTime;
    }

    public void setSord(String sord) {
        this.sord = sord;
    }

    public String getSord() {
        return sord;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public String getDepartId() {
        return departId;
    }

    public void setDomainCode(String domainCode) {
        this.domainCode = domainCode;
    }

    public String getDomainCode() {
        return domainCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    public void setSidx(String sidx) {
        this.sidx = sidx;
    }

    public String getSidx() {
        return sidx;
    }

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public String getClientInfo() {
        return clientInfo;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setParMap(String parMap) {
        this.parMap = parMap;
    }

    public String getParMap() {
        return parMap;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostId() {
        return postId;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getRows() {
        return rows;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public int getWorkStateAuthStatus() {
        return workStateAuthStatus;
    }

    public void setWorkStateAuthStatus(int workStateAuthStatus) {
        this.workStateAuthStatus = workStateAuthStatus;
    }

    public void setNewPostName(String newPostName) {
        this.newPostName = newPostName;
    }

    public String getNewPostName() {
        return newPostName;
    }

    public void setNewWardName(String newWardName) {
        this.newWardName = newWardName;
    }

    public String getNewWardName() {
        return newWardName;
    }

    public void setNewBranchName(String newBranchName) {
        this.newBranchName = newBranchName;
    }

    public String getNewBranchName() {
        return newBranchName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getCnName() {
        return cnName;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setOffSet(int offSet) {
        this.offSet = offSet;
    }

    public int getOffSet() {
        return offSet;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgType() {
        return msgType;
    }

    private String cnName;

    private String avatar;

    /**
     * A Parcel stores no field names, only values in sequence, so each read must line up with the
     * matching write. If newBranchName and newPostName were swapped here, each would receive the
     * other's text. Dropping one readString would shift every later value, leaving appCode,
     * companyId and the others misaligned.
     */
    protected ReviewedBean(Parcel in) {
        deptName = in.readString();
        operId = in.readString();
        wardName = in.readString();
        recvTime = in.readString();
        versionCode = in.readString();
        newBranchName = in.readString();
        newPostName = in.readString();
        newWardName = in.readString();
        connectInfo = in.readString();
        resultInfo = in.readString();
        busiName = in.readString();
        // id is the first int in the stream, read between busiName and modTime to match the
        // writeInt in writeToParcel.
        id = in.readInt();
        modTime = in.readString();
        sord = in.readString();
        page = in.readInt();
        resultCode = in.readString();
        departId = in.readString();
        domainCode = in.readString();
        avatar = in.readString();
        orderByClause = in.readString();
        sidx = in.readString();
        clientInfo = in.readString();
        msg = in.readString();
        parMap = in.readString();
        postId = in.readString();
        rows = in.readInt();
        isAuth = in.readString();
        cnName = in.readString();

        // workStateId is read after cnName and before appCode, mirroring the writeInt right after
        // writeString(cnName).
        workStateId = in.readInt();

        appCode = in.readString();
        offSet = in.readInt();
        msgType = in.readString();
        companyId = in.readString();
        messageId = in.readString();
    }

    /**
     * Android finds this public static final field named CREATOR when it unparcels a ReviewedBean.
     * createFromParcel delegates to the Parcel constructor. newArray only allocates an array of
     * the requested size whose slots are all null.
     */
    public static final Creator<ReviewedBean> CREATOR = new Creator<ReviewedBean>() {
        @Override
        public ReviewedBean createFromParcel(Parcel in) {
            return new ReviewedBean(in);
        }

        @Override
        public ReviewedBean[] newArray(int size) {
            return new ReviewedBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    // Write order must match the read order of the Parcel constructor.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and the constructor's readString then restores null for that
        // field, so unset strings survive the round trip.
        dest.writeString(deptName);
        dest.writeString(operId);
        dest.writeString(wardName);
        dest.writeString(recvTime);
        dest.writeString(versionCode);
        dest.writeString(newBranchName);
        dest.writeString(newPostName);
        dest.writeString(newWardName);
        dest.writeString(connectInfo);

        dest.writeString(resultInfo);
        dest.writeString(busiName);
        dest.writeInt(id);
        dest.writeString(modTime);
        dest.writeString(sord);
        dest.writeInt(page);
        dest.writeString(resultCode);
        dest.writeString(departId);
        dest.writeString(domainCode);
        dest.writeString(avatar);

        dest.writeString(orderByClause);
        dest.writeString(sidx);

        dest.writeString(clientInfo);
        dest.writeString(msg);
        dest.writeString(parMap);
        dest.writeString(postId);
        dest.writeInt(rows);
        dest.writeString(isAuth);

        dest.writeString(cnName);
        // workStateId goes right after cnName; the constructor reads it in the same slot.
        dest.writeInt(workStateId);

        dest.writeString(appCode);
        dest.writeInt(offSet);
        dest.writeString(msgType);
        // companyId and messageId come last on both sides. Adding a new value at the end of both
        // methods keeps every earlier position unchanged.
        dest.writeString(companyId);
        dest.writeString(messageId);
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
