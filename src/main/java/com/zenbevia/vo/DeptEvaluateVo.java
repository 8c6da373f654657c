/*
 * Read-only record of an evaluation: result code, remark, signature, time, evaluator name and
 * attachments as LocalMedia. It has getters only, and the other fields start null or 0, so
 * attachmentList is the only field guaranteed non-null on a new instance.
 */
package com.zenbevia.vo;

import com.luck.picture.lib.entity.LocalMedia;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeptEvaluateVo implements Serializable {
    /**
     * Starts empty rather than null.
     */
    private List<LocalMedia> attachmentList = new ArrayList<>();
    private String evaluateRemark;
    /**
     * An int that reads 0 when unset, which cannot be told apart from a real result of 0.
     */
    private int evaluateResult;
    private String evaluateSignature;
    private String evaluateTime;
    private String evaluateUserName;

    public List<LocalMedia> getAttachmentList() {
        return attachmentList;
    }

    public String getEvaluateRemark() {
        return evaluateRemark;
    }

    public int getEvaluateResult() {
        return evaluateResult;
    }

    public String getEvaluateSignature() {
        return evaluateSignature;
    }

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public String getEvaluateUserName() {
        return evaluateUserName;
    }
}
