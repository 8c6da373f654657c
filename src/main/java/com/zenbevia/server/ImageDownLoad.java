/*
 * Copies one image URL into a new file on a pool thread and reports the result in a toast. The
 * constructor hands the work to ThreadPoolUtil straight away. download picks the folder, checks
 * the HTTP reply, streams the body to disk and asks the media scanner to index the file. The
 * connection is released whether the download succeeds or fails.
 */
package com.zenbevia.server;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a picture from a URL into the pictures folder "<dirName>" and tells the user where it
 * went ("<savedText>: path"); starts as soon as it is built.
 */
public class ImageDownLoad {

    private final Context context;

    public ImageDownLoad(Context context, String url, String dirName, String savedText) {
        // The application context is kept so the running task holds no reference to the calling
        // activity.
        this.context = context.getApplicationContext();
        ThreadPoolUtil.getInstant().execute(() -> download(url, dirName, savedText));
    }

    private void download(String url, String dirName, String savedText) {
        HttpURLConnection conn = null;
        try {
            File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir returns null when shared storage is unavailable, and the app's
            // internal files area is used instead.
            if (base == null) base = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
            File dir = new File(base, dirName);
            // An existing folder is reused; if one cannot be created, the download ends with the
            // failure toast.
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IllegalStateException("no folder " + dir);
            // The millisecond timestamp keeps successive saves from overwriting each other, and
            // the .jpg suffix is fixed whatever the image format.
            File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 aborts before the output file is opened, so nothing is
            // written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks until read reports the end of the stream;
                // try-with-resources closes both streams even when a write fails.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            // Tells the media scanner about the new file so that gallery apps can list it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            ToastUtil.showMessage(savedText + ": " + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showMessage("图片保存失败");
        } finally {
            // Runs on both success and failure, so an opened connection is always released.
            if (conn != null) conn.disconnect();
        }
    }
}
