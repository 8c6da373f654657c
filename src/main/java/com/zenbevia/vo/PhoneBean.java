/*
 * Parcelable pair of a mobile number and an int registration flag, written to and rebuilt from a
 * Parcel.
 */
package com.zenbevia.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneBean implements Parcelable {

    String mobile;

    int isRegister;

    /**
     * Reads fields in the order writeToParcel writes them, string then int; changing either order
     * alone misreads the data.
     */
    protected PhoneBean(Parcel in) {
        mobile = in.readString();
        isRegister=in.readInt();
    }

    public static final Creator<PhoneBean> CREATOR = new Creator<PhoneBean>() {
        @Override
        public PhoneBean createFromParcel(Parcel in) {
            return new PhoneBean(in);
        }

        @Override
        public PhoneBean[] newArray(int size) {
            return new PhoneBean[size];
        }
    };

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobile);
        dest.writeInt(isRegister);
    }

}
