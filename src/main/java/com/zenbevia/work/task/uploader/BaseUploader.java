package com.zenbevia.work.task.uploader;

import com.zenbevia.vo.TaskVo;

/**
 * Sends a locally kept record to the server, synchronously (call it off the main thread). On
 * success the local copy is removed; on failure it stays and the caller counts the failure.
 */
public abstract class BaseUploader {

    /** The uploader for that record; every kind of hand-hygiene record goes the same way. */
    public static BaseUploader getUploader(TaskVo task) {
        return new HandHygieneUploader();
    }

    /** True when the server accepted the record. */
    public abstract boolean Upload(TaskVo task);
}
