/*
 * A Parcelable pair of cnName and jobNumber strings, so the value can travel in Intent extras or
 * Bundles; CREATOR is the static factory Android uses to rebuild it.
 */
package com.zenbevia.work.checklist.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserPhoneBean implements Parcelable {
    private String cnName;
    private String jobNumber;

    public String getCnName() {
        return cnName;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public UserPhoneBean() {
    }

    protected UserPhoneBean(Parcel in) {
        // Reads in the same order writeToParcel writes, cnName then jobNumber; swapping either
        // side swaps the fields.
        cnName = in.readString();
        jobNumber = in.readString();
    }

    /** Sent back to the sheet as the picked person. */
    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cnName);
        dest.writeString(jobNumber);
    }

    public static final Creator<UserPhoneBean> CREATOR = new Creator<UserPhoneBean>() {
        @Override
        public UserPhoneBean createFromParcel(Parcel in) {
            return new UserPhoneBean(in);
        }

        @Override
        public UserPhoneBean[] newArray(int size) {
            return new UserPhoneBean[size];
        }
    };
}
