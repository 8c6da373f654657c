/*
 * Carries comId, wardId, toolsType and taskTime, plus two item lists, and can be passed between
 * Android components as a Parcelable. Only the four scalar fields travel through the Parcel; the
 * lists are filled and read through their setters and getters.
 */
package com.zenbevia.work.problemBook.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 存对象
 */
public class ComitGjBean  implements Parcelable {
    private int comId; //集团id
    private int wardId; //科室id
    private int toolsType; //工具类型
    private String taskTime; //时间
    private List<GjListBean> unreachList;
    private List<GjWhohhListBean> unreachWhohhList;

    /**
     * Both lists stay null until their setters are called.
     */
    public ComitGjBean(int comId, int wardId, int toolsType, String taskTime) {
        this.comId = comId;
        this.wardId = wardId;
        this.toolsType = toolsType;
        this.taskTime = taskTime;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    protected ComitGjBean(Parcel in) {
        comId = in.readInt();
        wardId = in.readInt();
        toolsType = in.readInt();
        taskTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two lists are not written, so an instance rebuilt from a Parcel has both lists null.
        dest.writeInt(comId);
        dest.writeInt(wardId);
        dest.writeInt(toolsType);
        dest.writeString(taskTime);
    }

    @Override
    public int describeContents() {
        // Zero because the bean holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<ComitGjBean> CREATOR = new Creator<ComitGjBean>() {
        @Override
        public ComitGjBean createFromParcel(Parcel in) {
            return new ComitGjBean(in);
        }

        @Override
        public ComitGjBean[] newArray(int size) {
            return new ComitGjBean[size];
        }
    };

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public int getWardId() {
        return wardId;
    }

    public void setWardId(int wardId) {
        this.wardId = wardId;
    }

    public int getToolsType() {
        return toolsType;
    }

    public void setToolsType(int toolsType) {
        this.toolsType = toolsType;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public List<GjListBean> getUnreachList() {
        return unreachList;
    }

    public void setUnreachList(List<GjListBean> unreachList) {
        this.unreachList = unreachList;
    }

    public List<GjWhohhListBean> getUnreachWhohhList() {
        return unreachWhohhList;
    }

    public void setUnreachWhohhList(List<GjWhohhListBean> unreachWhohhList) {
        this.unreachWhohhList = unreachWhohhList;
    }
}
