/*
 * Sends an authenticated multipart file upload over a TLS connection that uses a client
 * certificate. propertyUploadPicture sets token, domain, timestamp and signature headers, attaches
 * the file, builds an SSL socket factory from a CA certificate and client keystore in the app
 * assets, then passes the request to the shared HttpDate helper with the caller's handler, what
 * and setout values.
 */
package com.zenbevia.server;

import android.util.Log;

import com.zenbevia.base.MyHandler;
import com.zenbevia.gk.MyAppliaction;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

public class UploadBizImpl {
    /**
     * Created on the first getInstance call and reused after that, although the public constructor
     * still allows other instances.
     */
    private static UploadBizImpl commonBiz;
    HttpDate httpObject;

    public static UploadBizImpl getInstance() {
        if (commonBiz == null) {
            commonBiz = new UploadBizImpl();
        }
        return commonBiz;
    }

    public UploadBizImpl() {
        httpObject = HttpDate.getHttpRequestInstance();
    }

    //上传图片
    public void propertyUploadPicture(MyHandler myHandler, String path, int what, int setout) {
        try {
            RequestParams req = new RequestParams("http://api.example/appsys/comm/upload");

            req.addHeader("x-accessToken", MyAppliaction.getTools().getValue("token"));
            req.addHeader("x-domain", "A0");

            // One time value feeds both the timestamp header and the hashed authent string, so the
            // two headers match.
            long time = System.currentTimeMillis();
            // The auth header is the MD5 of a fixed prefix plus the timestamp
            String mtime = "AUTH_SALT_PLACEHOLDER_" + time;

            req.addHeader("timestamp", String.valueOf(time));

            req.addHeader("authent", MD5.md5(mtime));

            List<KeyValue> stringParams = new ArrayList<>();
            File file = new File(path);
            Log.d("file", "=========" + file.length());
            file.exists();
            stringParams.add(new KeyValue("file", file));

            MultipartBody body = new MultipartBody(stringParams, "UTF-8");
            req.setRequestBody(body);
            InputStream clientKey = MyAppliaction.getContext().getAssets().open("client.bks");
            SSLSocketFactory socketFactory = HttpsUtil.getSslSocketFactory(new InputStream[]{MyAppliaction.getContext().getAssets().open("ca.cer")},
                    clientKey, "KEYSTORE_PASSWORD_PLACEHOLDER");
            LogUtil.d("SSL" + socketFactory.getSupportedCipherSuites());
            req.setSslSocketFactory(socketFactory);
            httpObject.startRequestDate("http://api.example/appsys/comm/upload", myHandler, req, what, setout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
