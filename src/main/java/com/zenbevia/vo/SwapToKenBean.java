/*
 * Carries a user id, a token, an AI-assistant flag and a jump target with its address between
 * Android components as a Parcelable. writeToParcel writes int, String, int, int, String in field
 * order, and the Parcel constructor reads them back in that same order, so the two must change
 * together. CREATOR is what the platform calls to rebuild instances.
 */
package com.zenbevia.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 序列化对象
 */

public class SwapToKenBean implements Parcelable {

    private int userId;
    private String token;

    /** 是否需要ai辅助 */
    private int aiAssistantOpenFlag;

    /** 是否需要跳转页面 */
    private int jumpTo;
    /** 跳转地址 */
    private String jumpAddress;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAiAssistantOpenFlag() {
        return aiAssistantOpenFlag;
    }

    public void setAiAssistantOpenFlag(int aiAssistantOpenFlag) {
        this.aiAssistantOpenFlag = aiAssistantOpenFlag;
    }

    public int getJumpTo() {
        return jumpTo;
    }

    public void setJumpTo(int jumpTo) {
        this.jumpTo = jumpTo;
    }

    public String getJumpAddress() {
        return jumpAddress;
    }

    public void setJumpAddress(String jumpAddress) {
        this.jumpAddress = jumpAddress;
    }

    /**
     * Reads positionally: a field added, removed or reordered on only one side shifts every later
     * read, so token, for example, would pick up the wrong value.
     */
    protected SwapToKenBean(Parcel in) {
        userId = in.readInt();
        token = in.readString();
        aiAssistantOpenFlag = in.readInt();
        jumpTo = in.readInt();
        jumpAddress = in.readString();
    }

    public static final Creator<SwapToKenBean> CREATOR = new Creator<SwapToKenBean>() {
        @Override
        public SwapToKenBean createFromParcel(Parcel in) {
            return new SwapToKenBean(in);
        }

        @Override
        public SwapToKenBean[] newArray(int size) {
            return new SwapToKenBean[size];
        }
    };

    /**
     * 0 means no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(userId);
        parcel.writeString(token);
        parcel.writeInt(aiAssistantOpenFlag);
        parcel.writeInt(jumpTo);
        parcel.writeString(jumpAddress);
    }
}
