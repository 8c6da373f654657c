/*
 * Carries one record with a nullable id and evaluation result, text fields for the operator,
 * remarks, reasons and signature, two LocalMedia lists and an int edit mode, and makes it Android
 * Parcelable. writeToParcel flattens fields in a fixed order, the protected Parcel constructor
 * reads them back in that same order, and CREATOR exposes that constructor so the framework can
 * rebuild instances.
 */
package com.zenbevia.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class BeatbackVo implements Parcelable {

    /**
     * Boxed so it can be null; the parcel code marks null with a presence byte instead of writing
     * a value.
     */
    private Long id;
    private Integer evaluateResult;
    private String operName;
    private String beatBackRemark;

    private String beatBackReasons;//已整改问题驳回理由选择
    private String beatBackReasonRemark;//已整改问题驳回理由
    private List<LocalMedia> beatAttachmentList;//被驳回的附件
    private List<LocalMedia> beatBackAttachmentList;//驳回填写的附件

    /**
     * Primitive, so it is 0 when never set and is written to the parcel unconditionally.
     */
    private int editorType;//驳回原因选择编辑方式 0和n 1或者
    private String beatBackSignature;


    public String getBeatBackReasons() {
        return beatBackReasons;
    }

    public void setBeatBackReasons(String beatBackReasons) {
        this.beatBackReasons = beatBackReasons;
    }

    public String getBeatBackReasonRemark() {
        return beatBackReasonRemark;
    }

    public void setBeatBackReasonRemark(String beatBackReasonRemark) {
        this.beatBackReasonRemark = beatBackReasonRemark;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getEvaluateResult() {
        return evaluateResult;
    }

    public void setEvaluateResult(Integer evaluateResult) {
        this.evaluateResult = evaluateResult;
    }

    public String getOperName() {
        return operName;
    }

    public void setOperName(String operName) {
        this.operName = operName;
    }

    public String getBeatBackRemark() {
        return beatBackRemark;
    }

    public void setBeatBackRemark(String beatBackRemark) {
        this.beatBackRemark = beatBackRemark;
    }

    /**
     * The only public constructor; every other field starts null, or 0 for editorType.
     */
    public BeatbackVo(Long id) {
        this.id = id;
    }

    public List<LocalMedia> getBeatAttachmentList() {
        return beatAttachmentList;
    }

    public void setBeatAttachmentList(List<LocalMedia> beatAttachmentList) {
        this.beatAttachmentList = beatAttachmentList;
    }

    public int getEditorType() {
        return editorType;
    }

    public void setEditorType(int editorType) {
        this.editorType = editorType;
    }

    public String getBeatBackSignature() {
        return beatBackSignature;
    }

    public void setBeatBackSignature(String beatBackSignature) {
        this.beatBackSignature = beatBackSignature;
    }

    public List<LocalMedia> getBeatBackAttachmentList() {
        return beatBackAttachmentList;
    }

    public void setBeatBackAttachmentList(List<LocalMedia> beatBackAttachmentList) {
        this.beatBackAttachmentList = beatBackAttachmentList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable boxed field is written as a flag byte, 0 for null or 1 followed by the
        // value; for example, id null and evaluateResult 2 produce byte 0, then byte 1, then int
        // 2.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        if (this.evaluateResult == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.evaluateResult);
        }
        // Strings go through writeString, which accepts null, so they need no flag byte; because
        // the reader consumes values by position, any change to this order must be mirrored in the
        // Parcel constructor.
        dest.writeString(this.operName);
        dest.writeString(this.beatBackRemark);
        dest.writeInt(this.editorType);
        dest.writeString(this.beatBackSignature);
        dest.writeString(this.beatBackReasons);
        dest.writeString(this.beatBackReasonRemark);
    }

    protected BeatbackVo(Parcel in) {
        // Reads the presence byte first; 0 leaves the field null, and any other value means the
        // long or int that follows is read.
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        if (in.readByte() == 0) {
            this.evaluateResult = null;
        } else {
            this.evaluateResult = in.readInt();
        }
        this.operName = in.readString();
        this.beatBackRemark = in.readString();
        this.editorType = in.readInt();
        this.beatBackSignature = in.readString();
        this.beatBackReasons = in.readString();
        this.beatBackReasonRemark = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate instances; newArray returns an array
     * of nulls of the requested size.
     */
    public static final Creator<BeatbackVo> CREATOR = new Creator<BeatbackVo>() {
        @Override
        public BeatbackVo createFromParcel(Parcel source) {
            return new BeatbackVo(source);
        }

        @Override
        public BeatbackVo[] newArray(int size) {
            return new BeatbackVo[size];
        }
    };
}
