/*
 * One province notice, as ListOfProvincesAdapter reads it: title and end time fill the row. The
 * id, notice type and sign-up value are exposed through getters only.
 */
package com.zenbevia.acaide.sensory.bean;

import java.io.Serializable;

public class ProvincesBean implements Serializable {
    private String endTimeStr;
    private String id;
    private String noticeTitle;
    private String noticeType;
    private String signUp;

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public String getId() {
        return id;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getSignUp() {
        return signUp;
    }
}
