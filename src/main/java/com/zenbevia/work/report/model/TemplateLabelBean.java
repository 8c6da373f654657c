/*
 * Carries a tab name between screens by writing its whole serialized form into the Parcel, which
 * createFromParcel reads back with readSerializable and casts.
 */
package com.zenbevia.work.report.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class TemplateLabelBean implements Serializable, Parcelable {
    /**
     * Read by CreatReportActivity, which uses "常用" when this is null or empty.
     */
    private String tabName;

    public String getTabName() {
        return tabName;
    }

    /** Parcelled as its serialized form. */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are ignored, and the whole object goes in as one serializable value.
        dest.writeSerializable(this);
    }

    public static final Creator<TemplateLabelBean> CREATOR = new Creator<TemplateLabelBean>() {
        @Override
        public TemplateLabelBean createFromParcel(Parcel in) {
            return (TemplateLabelBean) in.readSerializable();
        }

        @Override
        public TemplateLabelBean[] newArray(int size) {
            return new TemplateLabelBean[size];
        }
    };
}
