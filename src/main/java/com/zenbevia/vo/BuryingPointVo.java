/*
 * Serializable value object holding userId, mobile, postId, comId, an event type and code, and two
 * tracing strings, filled by a six-argument constructor and plain setters.
 */
package com.zenbevia.vo;

import java.io.Serializable;

/**
 * Fields are package-private and can be read directly within com.zenbevia.vo. comId has a setter but
 * no getter here, so outside the package it can be written but not read back.
 */
public class BuryingPointVo implements Serializable {
    String userId;
    String mobile;
    /**
     * Primitive ints default to 0 and cannot express an absent value, unlike the String fields
     * around them.
     */
    int postId;
    String comId;
    int eventType;
    String eventCode;
    String tracingSequenceCode;
    String tracingId;

    /**
     * Leaves eventCode and tracingSequenceCode null, so they are filled only through their
     * setters; with no no-argument constructor, each instance needs all six values up front.
     */
    public BuryingPointVo(String userId, String mobile, int postId, String comId, int eventType
            ,String tracingId) {
        this.userId = userId;
        this.mobile = mobile;
        this.postId = postId;
        this.comId = comId;
        this.eventType = eventType;
        this.tracingId = tracingId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getTracingSequenceCode() {
        return tracingSequenceCode;
    }

    public void setTracingSequenceCode(String tracingSequenceCode) {
        this.tracingSequenceCode = tracingSequenceCode;
    }

    public String getTracingId() {
        return tracingId;
    }

    public void setTracingId(String tracingId) {
        this.tracingId = tracingId;
    }
}
