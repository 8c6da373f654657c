package com.zenbevia.base;

import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.AbStrUtil;

import org.json.JSONObject;

/**
 * Base of the web screens that take photos for the page: the camera / album sheet, a blocking
 * upload that gives the file id back, and phone calls asked for by the page. Picked files arrive
 * in AddImgFiles (BaseAddFileActivity).
 */
public class DyPhotoActivity extends BaseAddFileActivity {

    /**
     * Opens the camera / album sheet; type as in TakePhotoDialog (0 photos, 1 video, 3 one photo).
     */
    public void showPhotoDialog(boolean isMuti, int type) {
        setIsMuti(isMuti);
        bootomSelectDialog.show();
        bootomSelectDialog.setTypeVedio(type);
    }

    /** Dials after the permission notice and the user's confirmation. */
    public void onCallPhone(String phone) {
        if (AbStrUtil.isEmpty(phone)) return;
        onTell(phone);
    }

    /**
     * Uploads a local file and waits for the reply (call off the main thread). Returns the
     * file id, or "" when the upload failed.
     */
    public String uploadAttachment(String path) {
        JSONObject reply = MainBizImpl.getInstance().syncUploadPicture(path);
        if (reply == null || !"0".equals(reply.optString("code"))) {
            return "";
        }
        JSONObject data = reply.optJSONObject("data");
        return data == null ? "" : data.optString("fileId");
    }
}
