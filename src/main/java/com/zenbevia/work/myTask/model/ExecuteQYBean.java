/*
 * One task item made of a title, text and an attachment list, read-only and Serializable. The list
 * starts empty, so an item built without attachments shows no links.
 */
package com.zenbevia.work.myTask.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExecuteQYBean implements Serializable {
    private List<AttachmentsBean> attachments = new ArrayList<>();
    private String content;
    private String title;

    public List<AttachmentsBean> getAttachments() {
        return attachments;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
