/*
 * Serializable record of one inspection: its text plus the attachments picked through the picture
 * selector library, kept as LocalMedia items.
 */
package com.zenbevia.work.problems_xh.adapter.bean;

import com.luck.picture.lib.entity.LocalMedia;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InspectBean implements Serializable {
    /**
     * Empty by default, so attachments can be added without a null check; setCheckAttachmentList
     * swaps in the given list object itself.
     */
    private List<LocalMedia> checkAttachmentList = new ArrayList<>();
    private String checkContent;

    public List<LocalMedia> getCheckAttachmentList() {
        return checkAttachmentList;
    }

    public void setCheckAttachmentList(List<LocalMedia> checkAttachmentList) {
        this.checkAttachmentList = checkAttachmentList;
    }

    public String getCheckContent() {
        return checkContent;
    }

    public void setCheckContent(String checkContent) {
        this.checkContent = checkContent;
    }
}
