// Stand-in for the Aliyun VOD upload SDK's VODUploadClientImpl. start() announces each queued file
// (the caller then sets the upload auth and address its server issued) and, on its own thread as
// the SDK does, sends the file to that address as a multipart upload (field "file"), reporting
// success or failure.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VODUploadClientImpl implements VODUploadClient {
    private final List<UploadFileInfo> files = new ArrayList<>();
    private final Map<UploadFileInfo, String> addresses = new HashMap<>();
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public void start() {
        final List<UploadFileInfo> queued = new ArrayList<>(files);
        final VODUploadCallback cb = callback;
        files.clear();
        new Thread(() -> {
            for (UploadFileInfo info : queued) {
                if (cb != null) cb.onUploadStarted(info);
                String error = upload(info, addresses.remove(info));
                if (cb == null) continue;
                if (error == null) {
                    cb.onUploadSucceed(info);
                } else {
                    cb.onUploadFailed(info, "UploadFailed", error);
                }
            }
        }, "vod-upload").start();
    }

    /** Sends the file to its upload address; null when the server took it, else why not. */
    private static String upload(UploadFileInfo info, String address) {
        if (address == null || !address.startsWith("http")) return "no upload address";
        File file = new File(info.getFilePath());
        if (!file.isFile()) return "file not found: " + info.getFilePath();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("video/mp4"), file))
                .build();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(address).post(body).build()).execute()) {
            String text = r.body() == null ? "" : r.body().string();
            return r.isSuccessful() && text.contains("\"fileId\"") ? null : "upload refused: " + r.code();
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        }
    }

    @Override
    public void resumeWithAuth(String uploadAuth) {
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        addresses.put(info, uploadAddress);
    }
}
