/*
 * One send-back record: who did it, when, the remark, and its attachments as LocalMedia items. It
 * has only getters, and ReasonPreviewView reads each field to build one row.
 */
package com.zenbevia.vo;

import com.luck.picture.lib.entity.LocalMedia;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BeatBackBean implements Serializable {
    /**
     * Starts empty, so a new instance returns a non-null attachment list.
     */
    private List<LocalMedia> beatBackAttachmentList = new ArrayList<>();
    private String beatBackRemark;
    private String createTime;
    private String operName;

    public List<LocalMedia> getBeatBackAttachmentList() {
        return beatBackAttachmentList;
    }

    public String getBeatBackRemark() {
        return beatBackRemark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOperName() {
        return operName;
    }
}
