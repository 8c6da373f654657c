package com.zenbevia.work.task.uploader;

import com.zenbevia.server.MainBizImpl;

import org.json.JSONObject;

/**
 * Sends the JSON of a record that failed to upload five times (status 4) to the server's log, so
 * it can be looked into. Synchronous; call it off the main thread.
 */
public class FailLogUpload {

    public static final String PATH = "handHygiene/uploadFailLog";
    private static final FailLogUpload INSTANCE = new FailLogUpload();

    public static FailLogUpload getUpload() {
        return INSTANCE;
    }

    /** True when the server stored the log. */
    public boolean upload(String recordJson) {
        try {
            JSONObject data = new JSONObject();
            data.put("content", recordJson);
            JSONObject reply = MainBizImpl.getInstance().sendSyncRequest(PATH, data);
            return "0".equals(reply.optString("code"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
