/*
 * Serializable description of one attached media item: its id, display name and numeric type, with
 * getters only. FrontEdgeAdapter shows a numbered label when the name is empty.
 */
package com.zenbevia.work.myTask.model;

import java.io.Serializable;

public class AttachmentsBean implements Serializable {
    private String mediaId;
    private String mediaName;
    private int mediaType;

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public int getMediaType() {
        return mediaType;
    }
}
