/*
 * Serializable holder of one notice's id, title, type, sign-up value and start and end times, all
 * kept as strings. Only the title and the start time have setters; the other fields stay null
 * unless they are written without a setter.
 */
package com.zenbevia.acaide.main.setting.school_of_information;

import java.io.Serializable;

public class NoticeModel implements Serializable {
    private String endTimeStr;
    private String id;
    private String noticeTitle;
    private String noticeType;
    private String signUp;
    private String startTimeStr;

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public String getId() {
        return id;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getSignUp() {
        return signUp;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }
}
