/*
 * Holds a list of banner entries. Each entry carries an image, an ad type, a position id, a
 * department name, link fields and a type. Only drawable and hrefUrl have setters, so they are the
 * two values a caller can change on an entry.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerVo implements Serializable {
    /**
     * A new BannerVo starts with an empty list, so getData on it is non-null.
     */
    private List<BannerVo.DataBean> data = new ArrayList<>();

    public List<BannerVo.DataBean> getData() {
        return data;
    }

    /**
     * One banner. Every field except drawable and hrefUrl is read-only here.
     */
    public static class DataBean implements Serializable {
        private int adType;
        private String advertisingImages;
        private int advertisingPositionId;
        private String deptName;
        /**
         * An int that is 0 until setDrawable is called.
         */
        private int drawable;
        private String fileId;
        private String hrefUrl;
        private String id;
        private String outsideUrl;
        /**
         * A second int type next to adType. The two are separate fields and neither is derived
         * from the other.
         */
        private int type;

        public int getAdType() {
            return adType;
        }

        public String getAdvertisingImages() {
            return advertisingImages;
        }

        public int getAdvertisingPositionId() {
            return advertisingPositionId;
        }

        public String getDeptName() {
            return deptName;
        }

        public int getDrawable() {
            return drawable;
        }

        public void setDrawable(int drawable) {
            this.drawable = drawable;
        }

        public String getFileId() {
            return fileId;
        }

        public String getHrefUrl() {
            return hrefUrl;
        }

        public void setHrefUrl(String hrefUrl) {
            this.hrefUrl = hrefUrl;
        }

        public String getId() {
            return id;
        }

        public String getOutsideUrl() {
            return outsideUrl;
        }

        public int getType() {
            return type;
        }
    }
}
