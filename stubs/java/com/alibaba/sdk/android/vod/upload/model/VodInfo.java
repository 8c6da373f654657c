// Stand-in for the Aliyun VOD upload SDK's VodInfo: the metadata of a video to upload.
package com.alibaba.sdk.android.vod.upload.model;

/**
 * Video metadata bean with only four of the SDK class's fields: title, description, category id
 * and cover URL.
 */
public class VodInfo {
    private String title;
    private String desc;
    private Integer cateId;
    private String coverUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getCateId() {
        return cateId;
    }

    public void setCateId(Integer cateId) {
        this.cateId = cateId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
