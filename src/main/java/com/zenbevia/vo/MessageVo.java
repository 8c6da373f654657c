/*
 * Message-category response. Its data list holds entries, each with a digest, a type code and
 * name, a count of new messages, and a list of tags. Entries are read-only, but each tag's name
 * and code can be changed through setters.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageVo implements Serializable {
    private List<MessageVo.DataBean> data = new ArrayList<>();

    public List<MessageVo.DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String msgDigest;
        /**
         * Unlike data, this list has no default, so getMsgTags returns null when no tags were
         * filled in; check for null before iterating.
         */
        private List<MsgTagsBean> msgTags;
        private String msgType;
        private String msgTypeName;
        private int newMsgCount;

        public String getMsgDigest() {
            return msgDigest;
        }

        public List<MsgTagsBean> getMsgTags() {
            return msgTags;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getMsgTypeName() {
            return msgTypeName;
        }

        public int getNewMsgCount() {
            return newMsgCount;
        }

        public static class MsgTagsBean implements Serializable {
            private String tagName;
            private String tagCode;

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }

            public String getTagCode() {
                return tagCode;
            }

            public void setTagCode(String tagCode) {
                this.tagCode = tagCode;
            }
        }
    }
}
