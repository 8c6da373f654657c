/*
 * Serializable carrier for a video upload: an upload address, upload auth and video id that are
 * read-only here, a video path that is read-write, and an access key id, access key secret and
 * expiry time that can only be set. Nothing in this class reads the key or expiry fields back.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class VideoBean implements Serializable {
    private String uploadAddress;
    private String uploadAuth;
    private String videoId;
    private String videoPath;
    private String accessKeyId;
    private String accessKeySecret;
    private String expriedTime;

    public String getUploadAddress() {
        return uploadAddress;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setExpriedTime(String expriedTime) {
        this.expriedTime = expriedTime;
    }
}
