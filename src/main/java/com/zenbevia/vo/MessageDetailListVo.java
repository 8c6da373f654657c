/*
 * Message list response. data holds message rows, each with a long id, tag, title, url, read state
 * and a nested MsgDataBean of details. After loading, only readState can change, through
 * setReadState. MsgDataBean is both Serializable and Parcelable, and its Parcel form is its
 * Java-serialized form. It can therefore travel in an Android Intent or Bundle as a Parcelable
 * while Java serialization handles every field.
 */
package com.zenbevia.vo;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageDetailListVo implements Serializable {
    /**
     * Starts empty rather than null. getData returns this same list, so adding or removing rows
     * through it changes the response.
     */
    private List<MessageDetailListVo.DataBean> data = new ArrayList<>();

    public List<MessageDetailListVo.DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private long id;
        private MessageDetailListVo.DataBean.MsgDataBean msgData;
        private String msgTag;
        private String msgTitle;
        private String msgUrl;
        private String readState;

        public long getId() {
            return id;
        }

        public MessageDetailListVo.DataBean.MsgDataBean getMsgData() {
            return msgData;
        }

        public String getMsgTag() {
            return msgTag;
        }

        public String getMsgTitle() {
            return msgTitle;
        }

        public String getMsgUrl() {
            return msgUrl;
        }

        public String getReadState() {
            return readState;
        }

        public void setReadState(String readState) {
            this.readState = readState;
        }

        public DataBean() {
        }

        /** A footer row carrying only a title. */
        public DataBean(String msgTitle) {
            // id stays 0 and msgData stays null, so getMsgData returns null for such a row.
            this.msgTitle = msgTitle;
        }

        public static class MsgDataBean implements Serializable, Parcelable {
            private int executor;
            private int id;
            private int indexLibId;
            private String indexLibName;
            private String msgTag;
            private String objId;
            private String openUrl;
            private int resultId;
            private String superState;
            /**
             * taskId and wardId are boxed Long and Integer, so a missing value is null rather than
             * 0. Unboxing them without a check throws NullPointerException.
             */
            private Long taskId;
            private int toolsId;
            private String toolsShort;
            private Integer wardId;
            private int workStateAuthStatus;
            private String content;
            private String taskType;
            private long time;
            private String title;
            private int userId;

            public int getExecutor() {
                return executor;
            }

            public int getId() {
                return id;
            }

            public int getIndexLibId() {
                return indexLibId;
            }

            public String getIndexLibName() {
                return indexLibName;
            }

            public String getMsgTag() {
                return msgTag;
            }

            public String getObjId() {
                return objId;
            }

            public String getOpenUrl() {
                return openUrl;
            }

            public int getResultId() {
                return resultId;
            }

            public String getSuperState() {
                return superState;
            }

            public Long getTaskId() {
                return taskId;
            }

            public int getToolsId() {
                return toolsId;
            }

            public String getToolsShort() {
                return toolsShort;
            }

            public Integer getWardId() {
                return wardId;
            }

            public int getWorkStateAuthStatus() {
                return workStateAuthStatus;
            }

            public String getContent() {
                return content;
            }

            public String getTaskType() {
                return taskType;
            }

            public long getTime() {
                return time;
            }

            public String getTitle() {
                return title;
            }

            public int getUserId() {
                return userId;
            }

            /** Parcelled as its serialized form. */
            @Override
            public int describeContents() {
                // 0 reports no CONTENTS_FILE_DESCRIPTOR flag, because the parcel carries only
                // serialized bytes.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // writeSerializable writes the whole object graph through Java serialization, so
                // every field type must itself be Serializable. flags goes unused because nothing
                // else is written.
                dest.writeSerializable(this);
            }

            /**
             * Android requires a public static field named CREATOR on a Parcelable and looks it up
             * when rebuilding the object from a Parcel.
             */
            public static final Creator<MsgDataBean> CREATOR = new Creator<MsgDataBean>() {
                @Override
                public MsgDataBean createFromParcel(Parcel in) {
                    // Reads back what writeToParcel wrote; the cast holds because a MsgDataBean
                    // was the object written at that position.
                    return (MsgDataBean) in.readSerializable();
                }

                @Override
                public MsgDataBean[] newArray(int size) {
                    // Typed array for Parcel helpers that read arrays; its elements start null.
                    return new MsgDataBean[size];
                }
            };
        }
    }
}
