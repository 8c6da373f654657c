/*
 * Turns caller data into xUtils RequestParams and hands them to HttpUtils. Calls run either
 * asynchronously, reporting to a listener under a request code, or synchronously, returning the
 * parsed reply. Every request starts from headers(). JSON calls then wrap the data through
 * envelope() and clientInfo(), which read the user id, token and hospital from the application's
 * Tools store when the request is built, so values saved later do not reach that request. Uploads
 * instead attach the local file as a multipart part. The lazily created singleton holds no other
 * state.
 */
package com.zenbevia.server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.version.WebUrl;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * Builds the app's requests. A JSON call is a POST to WebUrl.LEFT_URL + "/" + path with the body
 * {"clientInfo":{...}, "userId", "token", "sub_id":"", "comId", "data":<data>} as
 * application/json, and the headers x-accessToken (the stored token) and x-domain A0. Uploads are
 * multipart (field "file") to WebUrl.FILE_UPLOAD_URL.
 */
public class MainBizImpl {

    private static final String TAG = "MainBizImpl";
    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile MainBizImpl instance;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each creating one.
     */
    public static MainBizImpl getInstance() {
        if (instance == null) {
            synchronized (MainBizImpl.class) {
                if (instance == null) instance = new MainBizImpl();
            }
        }
        return instance;
    }

    /**
     * Uses the application context, for callers that have no Context of their own.
     */
    public void onComomReq(RequestInterface listener, int code, JSONObject data, String path) {
        onComomReq(listener, MyAppliaction.getContext(), code, data, path);
    }

    public void onComomReq(RequestInterface listener, Context context, int code, JSONObject data, String path) {
        HttpUtils.startRequest(context, listener, code, jsonParams(data), path);
    }

    /**
     * The JSONArray becomes the value of "data" in the envelope, in place of an object.
     */
    public void onComomReq(RequestInterface listener, int code, JSONArray data, String path) {
        HttpUtils.startRequest(MyAppliaction.getContext(), listener, code, jsonParams(data), path);
    }

    /** Synchronous JSON call (not on the main thread); an empty object when the call fails. */
    public JSONObject sendSyncRequest(String path, JSONObject data) {
        try {
            // Builds the full URL here, while the asynchronous path passes only the path to
            // HttpUtils.
            ResponseStream stream = HttpUtils.startRequestDate(WebUrl.LEFT_URL + "/" + path, jsonParams(data));
            return new JSONObject(stream.readString());
        } catch (Exception e) {
            Log.e(TAG, path + ": " + e);
            // Any failure, such as a network error or a body that is not JSON, ends here and
            // returns an empty object rather than null.
            return new JSONObject();
        }
    }

    /** Uploads a file; the reply arrives as onRequestSucesss(code, {code:"0", data:{fileId}}). */
    public void CommonUpload(Context context, RequestInterface listener, int code, String localPath) {
        HttpUtils.startUpload(listener, code, uploadParams(localPath));
    }

    public void CommonUpload(RequestInterface listener, int code, String localPath) {
        CommonUpload(MyAppliaction.getContext(), listener, code, localPath);
    }

    /** Synchronous upload (not on the main thread): the reply {code, data:{fileId}}, or null when it fails. */
    public JSONObject syncUploadPicture(String localPath) {
        try {
            ResponseStream stream = HttpUtils.startRequestDate(WebUrl.FILE_UPLOAD_URL, uploadParams(localPath));
            return new JSONObject(stream.readString());
        } catch (Exception e) {
            Log.e(TAG, "upload " + localPath + ": " + e);
            // Unlike sendSyncRequest, failure gives null, so callers must check for it.
            return null;
        }
    }

    /**
     * Takes Object so a JSONObject, a JSONArray or null all fit. A failure to build the entity is
     * rethrown unchecked.
     */
    private RequestParams jsonParams(Object data) {
        RequestParams params = headers();
        try {
            StringEntity entity = new StringEntity(envelope(data).toString(), "UTF-8");
            entity.setContentType("application/json; charset=utf-8");
            params.setBodyEntity(entity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    private RequestParams uploadParams(String localPath) {
        RequestParams params = headers();
        // getNotNullStr turns a null path into "", which avoids the NullPointerException that new
        // File(null) throws.
        params.addBodyParameter("file", new File(AbStrUtil.getNotNullStr(localPath)));
        return params;
    }

    private RequestParams headers() {
        RequestParams params = new RequestParams();
        // The token is read from Tools on every request, so a newly saved token applies to the
        // next call.
        params.addHeader("x-accessToken", tools().getValue("token"));
        params.addHeader("x-domain", "A0");
        return params;
    }

    private JSONObject envelope(Object data) throws Exception {
        Tools tools = tools();
        JSONObject json = new JSONObject();
        json.put("clientInfo", clientInfo(tools));
        json.put("userId", tools.getValue("user_id"));
        json.put("token", tools.getValue("token"));
        json.put("sub_id", "");
        json.put("comId", tools.getValue("hospital"));
        // org.json removes a key that is put with null, so null is replaced by {} to keep "data"
        // present.
        json.put("data", data == null ? new JSONObject() : data);
        return json;
    }

    private static JSONObject clientInfo(Tools tools) throws Exception {
        Context context = MyAppliaction.getContext();
        JSONObject info = new JSONObject();
        String versionName = "";
        long versionCode = 0;
        try {
            // If the lookup fails, versionName stays "" and versionCode stays 0, and the request
            // goes on.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = AbStrUtil.getNotNullStr(pi.versionName);
            versionCode = pi.versionCode;
        } catch (Exception ignored) {
        }
        info.put("softVersion", versionName);
        info.put("deviceModel", "" + Build.MODEL);
        info.put("systemVersion", "" + Build.VERSION.RELEASE);
        info.put("deviceType", "2");
        // An empty stored APP_CODE, or the text "null" (per isEmpty), falls back to the default
        // code.
        info.put("appCode", AbStrUtil.isEmpty(tools.getValue("APP_CODE")) ? "dygk2017_all" : tools.getValue("APP_CODE"));
        info.put("versionCode", versionCode);
        return info;
    }

    private static Tools tools() {
        return MyAppliaction.getTools();
    }
}
