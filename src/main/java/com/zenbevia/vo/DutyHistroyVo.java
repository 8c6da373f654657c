/*
 * A duty-state history entry: start, end and actual end times, the work state and its auth status,
 * who modified it, reasons, and int flags for what the viewer may do with it. It implements both
 * Serializable and Parcelable. The Parcelable side writes and reads the object as a single
 * serializable value, so both routes carry the same fields.
 */
package com.zenbevia.vo;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class DutyHistroyVo implements Serializable, Parcelable {
    /**
     * The only field with a setter, so it is the one value a caller can change after the object is
     * built.
     */
    private int canBeEdited;
    private String actualEndTime;
    private String addTime;
    private int canBeAuthed;
    private int canBeDeleted;
    private int canBeWithdrawed;
    private String endTime;
    private int id;
    private String modUserName;
    private String reason;
    private String rejectReason;
    private int showEndTime;
    private String startTime;
    /**
     * A long rather than an int, unlike the other ids in this class.
     */
    private long userId;
    private int workState;
    /**
     * The state is kept three ways: workState as a code, workStateName as its label, and
     * workStateAuthStatus as a separate int.
     */
    private int workStateAuthStatus;
    private String workStateName;

    public int getCanBeEdited() {
        return canBeEdited;
    }

    public void setCanBeEdited(int canBeEdited) {
        this.canBeEdited = canBeEdited;
    }

    public String getActualEndTime() {
        return actualEndTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getCanBeAuthed() {
        return canBeAuthed;
    }

    public int getCanBeDeleted() {
        return canBeDeleted;
    }

    public int getCanBeWithdrawed() {
        return canBeWithdrawed;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getModUserName() {
        return modUserName;
    }

    public String getReason() {
        return reason;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public int getShowEndTime() {
        return showEndTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getUserId() {
        return userId;
    }

    public int getWorkState() {
        return workState;
    }

    public int getWorkStateAuthStatus() {
        return workStateAuthStatus;
    }

    public String getWorkStateName() {
        return workStateName;
    }

    /** Passed in bundles both as serializable and parcelable; parcelled as its serialized form. */
    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object through Java serialization and ignores flags. Every field must
        // therefore stay serializable, or this call throws.
        dest.writeSerializable(this);
    }

    /**
     * Android looks up this public static final field by the name CREATOR when unparcelling.
     */
    public static final Creator<DutyHistroyVo> CREATOR = new Creator<DutyHistroyVo>() {
        @Override
        public DutyHistroyVo createFromParcel(Parcel in) {
            // Reads back the serialized form as a new instance. The cast matches the single value
            // that writeToParcel wrote.
            return (DutyHistroyVo) in.readSerializable();
        }

        @Override
        public DutyHistroyVo[] newArray(int size) {
            // Used by the platform when it needs an array of this type.
            return new DutyHistroyVo[size];
        }
    };
}
