/*
 * Holds a video's path, media id and duration so it can be passed as a Parcelable. The Parcel
 * constructor reads String, String, long in the same order that writeToParcel writes them.
 */
package com.zenbevia.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class VedioVo implements Parcelable {
    public VedioVo(String path, String mediaId, long duration) {
        this.path = path;
        this.mediaId = mediaId;
        this.duration = duration;
    }

    /**
     * Leaves path null and duration 0, and writeToParcel still writes those defaults.
     */
    public VedioVo(String mediaId){
        this.mediaId = mediaId;
    }

    public VedioVo(Parcel in) {
        path = in.readString();
        mediaId = in.readString();
        duration = in.readLong();
    }

    public static final Creator<VedioVo> CREATOR = new Creator<VedioVo>() {
        @Override
        public VedioVo createFromParcel(Parcel in) {
            return new VedioVo(in);
        }

        @Override
        public VedioVo[] newArray(int size) {
            return new VedioVo[size];
        }
    };


    /**
     * No getters are declared, so these values leave the object only through writeToParcel.
     */
    private String path;
    private String mediaId;
    private long duration;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(path);
        parcel.writeString(mediaId);
        parcel.writeLong(duration);
    }
}
