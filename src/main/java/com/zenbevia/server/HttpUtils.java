/*
 * Static helpers that run the app's HTTP work: asynchronous and blocking xUtils POST calls, a file
 * upload, document downloads with a progress dialog, and an Apache HttpClient builder.
 * startRequest hands each reply body to onsucess. onsucess parses the JSON, may decrypt a few user
 * fields, credits points, and handles the 401 and 402 session codes by finishing the screen and
 * broadcasting an event through EventManager. It then maps the server code to one of the three
 * RequestInterface callbacks. The document path runs from downLoad (name cleanup, and a suffix
 * probe in getFileName) to downLoadRequest, which saves the file and shares the static
 * progressDialog among its own callbacks.
 */
package com.zenbevia.server;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zenbevia.dialog.AddScoreToast;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.Des3Util;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.SSLSocketFactoryEx;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class HttpUtils {

    static String TAG = "HttpUtils";


    /**
     * Created in onStarted of the most recent download and dismissed only by onError or onSuccess;
     * a later download's onStarted replaces the reference, so those callbacks dismiss whichever
     * dialog was created last.
     */
    private static ProgressDialog progressDialog;

    /**
     * One OkHttpClient reused by every getFileName probe, so repeated suffix lookups share its
     * connection pool instead of building a client per call.
     */
    private static final OkHttpClient FILE_NAME_CLIENT = new OkHttpClient();


    /**
     * Sends an asynchronous POST to a base URL plus "/" plus url; the caller's code is echoed back
     * in every listener callback, so one listener can tell several requests apart.
     */
    public static void startRequest(final Context context, final RequestInterface linster,
                                    final int code, RequestParams params, final String url) {
        com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
        // Expiry 0 stops the library from reusing a cached reply for the two user-info paths;
        // every other path keeps the library's default cache expiry.
        if (url.contains("user/getUserInfo") || url.contains("qcCenter/getQcCenterUserInfo")) {
            utils.configCurrentHttpCacheExpiry(0);
        }
        // Read timeout of 30000 ms, or 30 seconds; connect timeout stays at the library default.
        utils.configSoTimeout(30000);
        Log.d("stringResult", params.toString());
        Log.i(TAG, WebUrl.LEFT_URL + "/" + url);

        // The base is picked by substring match: any url containing getPersonCertList goes to
        // EDUCATION_URL, every other url to LEFT_URL, which is also what the log line above
        // prints.
        String urlLeft=WebUrl.LEFT_URL;
        if (url.contains("getPersonCertList")) {
            urlLeft=WebUrl.EDUCATION_URL;
        }

        utils.send(HttpRequest.HttpMethod.POST,
                urlLeft + "/" + url,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        String stringResult = result.result;
                        Log.d("stringResult", url + "=====" + stringResult);
                        // The url is passed along because onsucess applies url-specific rules for
                        // decryption and for the login-info exception to 401/402 handling.
                        onsucess(context, stringResult, linster, code, url);
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d("stringResult", url + "=====" + msg);
                        // Transport failures only log the library message; the listener learns of
                        // them through onRequestFail with the same code, never through
                        // onRequestErro.
                        ToastUtil.showMessage("亲,您的网络不顺畅哦！");
                        linster.onRequestFail(code);
                    }

                });
    }

    /**
     * Checks run in a fixed order: empty body, then JSON parse, then decryption, then missing
     * "code", then points credit, then 401/402, then the success and error code mapping. Every
     * path that gets past the parse ends in at most one listener callback. The 401 and 402
     * branches may end in none.
     */
    public static void onsucess(Context context, String stringResult, RequestInterface linster, int code, String url) {
        if (AbStrUtil.isEmpty(stringResult)) {
            linster.onRequestFail(code);
            return;
        }
        // A parse failure is only printed; object stays null and takes the onRequestFail branch
        // just below.
        JSONObject object = null;
        try {
            object = new JSONObject(stringResult);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (object == null || AbStrUtil.isEmpty(object.toString())) {
            linster.onRequestFail(code);
        } else {//data解密
            // Decryption happens in place inside the "data" object, before any code check, so
            // listeners of these three endpoints receive plain userName and mobile values even
            // when the reply is an error.
            if (url.contains("checkAccountV4") || url.contains("getUserInfoV2") || url.contains("updateUserInfoV2")) {
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    if (data.has("userName")) {
                        try {
                            data.put("userName", Des3Util.decrypt(data.optString("userName")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (data.has("mobile")) {
                        try {
                            data.put("mobile", Des3Util.decrypt(data.optString("mobile")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A reply without a "code" key shows the raw JSON in a toast and fails; no points are
            // credited in that case.
            if (!object.has("code")) {
                ToastUtils.showToast(MyAppliaction.getContext(), "服务器数据异常：" + object);
                linster.onRequestFail(code);
                return;
            }
            //+X积分弹窗
            if (object.optInt("isShow") == 1 && object.optInt("integral") > 0) {
                // Adds the reply's points to the stored "integral" counter before the code is
                // examined, so points count even on error replies; with 10 stored and integral 5
                // the store becomes 15 and the toast reads "+5".
                int markNum = MyAppliaction.getTools().getValue_int("integral");
                MyAppliaction.getTools().putValue("integral", markNum + object.optInt("integral"));
                AddScoreToast.showToast("+" + object.optInt("integral"), AbStrUtil.getNotNullStr(object.optString("eventName")));
            }
            // For 401 and 402 the listener gets no callback at all. The session handlers run only
            // while the stored "is_code" value is empty and the url is not
            // account/loginClientInfo; otherwise the reply is dropped silently.
            if (object.optString("code").equals("401")) {
                if (AbStrUtil.isEmpty(MyAppliaction.getTools().getValue("is_code"))&&!url.contains("account/loginClientInfo")) {
                    onAuthentLoseEfficacy(object, MyAppliaction.getContext());
                }
            } else if (object.optString("code").equals("402")) {
                if ((AbStrUtil.isEmpty(MyAppliaction.getTools().getValue("is_code"))&&!url.contains("account/loginClientInfo"))) {
                    otherDeviceLogin(object, MyAppliaction.getContext());
                }
            } else {
                // For 403, 100086 and 416, the server code parsed as an int is passed in place of
                // the caller's code, so a listener sees 403 rather than its own request code. For
                // 200608, 0 and 200, the caller's code is kept.
                if (object.optString("code").equals("403")) {
                    linster.onRequestSucesss(AbStrUtil.getNotNullInt(object.optString("code")), object);
                } else if (object.optString("code").equals("100086") || object.optString("code").equals("416")) {
                    linster.onRequestSucesss(AbStrUtil.getNotNullInt(object.optString("code")), object);
                } else if (object.optString("code").equals("200608") || object.optString("code").equals("0") || object.optString("code").equals("200")) {
                    linster.onRequestSucesss(code, object);
                } else {
                    //请求失败可能包含错误信息
                    String msg;
                    // optString returns an empty string for an absent key, so msg is never null;
                    // "msg" wins when present, otherwise "message" is read.
                    if (object.has("msg")) {
                        msg = object.optString("msg");
                    } else {
                        msg = object.optString("message");
                    }
                    // Error order matters: system-error text reports the url first; code 204210
                    // passes the server code; request code 100101 always gets the message. Two
                    // text fragments are turned into a silent failure, so msg "没有单元" with request
                    // code 7 yields onRequestFail(7).
                    if (msg.contains("系统异常")) {
                        linster.onRequestErro("系统异常地址:" + url, code);
                    } else if (object.optString("code").equals("204210")) {
                        linster.onRequestErro(msg, AbStrUtil.getNotNullInt(object.optString("code")));
                    } else if (code == 100101) {
                        linster.onRequestErro(msg, code);
                    } else if (msg.contains("没有单元") || msg.contains("手机号已绑定其它")) {
                        linster.onRequestFail(code);
                    } else {
                        linster.onRequestErro(msg, code);
                    }
                }
            }
        }
    }

    /**
     * Blocking POST to url exactly as given, with no base URL prefixed; Android forbids network
     * calls on the main thread, so callers must run it on a worker. HttpException from the
     * transport propagates to the caller. Replies are cached for 1000 ms except on the two
     * user-info paths, and one retry is allowed.
     */
    public static ResponseStream startRequestDate(String url, RequestParams params) throws HttpException {
        Log.i("UploadPicture", "startRequestDate");
        com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
        if (url.contains("user/getUserInfo") || url.contains("qcCenter/getQcCenterUserInfo")) {
            utils.configCurrentHttpCacheExpiry(0);
        } else {
            utils.configCurrentHttpCacheExpiry(1000);
        }
        utils.configRequestRetryCount(1); // 设置重试次数
        utils.configSoTimeout(30000);
        return utils.sendSync(HttpRequest.HttpMethod.POST, url, params);
    }

    /**
     * Uploads params to FILE_UPLOAD_URL with a 15 second connect timeout and a 30 second read
     * timeout. The reply handling follows onsucess in shortened form: there is no decryption, and
     * the 401/402 gate ignores the url.
     */
    public static void startUpload(final RequestInterface linster, final int code, RequestParams params) {
        Log.i("UploadPicture", "startRequestDate");
        com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
        utils.configTimeout(15000);
        utils.configSoTimeout(30000);
        utils.send(HttpRequest.HttpMethod.POST, WebUrl.FILE_UPLOAD_URL, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                Log.i("UploadPicture", "onStart");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                String stringResult = result.result;
                Log.d("stringResult", stringResult);
                if (AbStrUtil.isEmpty(stringResult)) {
                    linster.onRequestFail(code);
                } else {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(stringResult);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (object == null || AbStrUtil.isEmpty(object.toString())) {
                        linster.onRequestFail(code);
                    } else {
                        if (!object.has("code")) {
                            ToastUtils.showToast(MyAppliaction.getContext(), "服务器数据异常：" + object);
                            linster.onRequestFail(code);
                            return;
                        }
                        //+X积分弹窗
                        if (object.optInt("isShow") == 1 && object.optInt("integral") > 0) {
                            int markNum = MyAppliaction.getTools().getValue_int("integral");
                            MyAppliaction.getTools().putValue("integral", markNum + object.optInt("integral"));
                            AddScoreToast.showToast("+" + object.optInt("integral"), AbStrUtil.getNotNullStr(object.optString("eventName")));

                        }
                        if (object.optString("code").equals("401")) {
                            if (AbStrUtil.isEmpty(MyAppliaction.getTools().getValue("is_code"))) {
                                onAuthentLoseEfficacy(object, MyAppliaction.getContext());
                            }
                        } else if (object.optString("code").equals("402")) {
                            if (AbStrUtil.isEmpty(MyAppliaction.getTools().getValue("is_code"))) {
                                otherDeviceLogin(object, MyAppliaction.getContext());
                            }
                        } else {
                            // Only code "0" counts as success for uploads; "200" or "200608" fall
                            // to the error branch here, unlike in onsucess.
                            if (object.optString("code").equals("0")) {// 上传成功
                                linster.onRequestSucesss(code, object);
                            } else {
                                // A non-empty msg is both toasted and passed to onRequestErro;
                                // without one, the listener just gets onRequestFail.
                                if (!AbStrUtil.isEmpty(object.optString("msg"))) {
                                    ToastUtil.showMessage(object.optString("msg"));
                                    linster.onRequestErro(object.optString("msg"), code);
                                } else {
                                    linster.onRequestFail(code);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showMessage("网络连接不顺畅，图片上传错误！");
                linster.onRequestFail(code);
            }

        });
    }


    /**
     * Does nothing for a null context. Otherwise it finishes the context when it is an Activity
     * and posts the given text under "lose_token". Any exception in these steps ends the process
     * through System.exit(0).
     */
    public static void onAuthentLoseEfficacy(String stringResult, Context mContext) {
        if (mContext != null) {
            try {
                if (mContext instanceof Activity)
                    ((Activity) mContext).finish();
                EventManager.getInstance().notify(stringResult, "lose_token");
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(0);
            }
        }
    }

    /**
     * Same as the String variant, but the text sent with "lose_token" is the reply's "msg" field,
     * or an empty string if it is absent.
     */
    public static void onAuthentLoseEfficacy(JSONObject object, Context mContext) {
        if (mContext != null) {
            try {
                if (mContext instanceof Activity)
                    ((Activity) mContext).finish();
                EventManager.getInstance().notify(object.optString("msg"), "lose_token");
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(0);
            }
        }
    }

    /**
     * Mirrors onAuthentLoseEfficacy but posts under "other_device_login", so listeners can tell a
     * login on another device apart from an expired token.
     */
    public static void otherDeviceLogin(JSONObject object, Context mContext) {
        if (mContext != null) {
            try {
                if (mContext instanceof Activity)
                    ((Activity) mContext).finish();
                EventManager.getInstance().notify(object.optString("msg"), "other_device_login");
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(0);
            }
        }
    }

    public static void downLoad(String urlPath, String targetFile, RequestCallBack<File> callBack) {
        com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
        // Delegates to the older xUtils download with both boolean options set to true; all
        // progress and result handling belongs to the caller's callBack.
        utils.download(urlPath, targetFile, true, true, callBack);
    }

    /**
     * 名字里不能包含/:*与？"<>|，替换为_并限制长度 */
    private static String sanitizeFileName(String name) {
        // Null or empty input yields "file"; the characters / \ : * ? " < > | each become an
        // underscore, so "a/b:c" turns into "a_b_c".
        if (AbStrUtil.isEmpty(name)) {
            return "file";
        }
        // 1. 替换非法字符为 _
        String safe = name.replaceAll("[/\\\\:*?\"<>|]", "_");

        // 2. 去除首尾空格，避免非法文件名
        safe = safe.trim();

        // 3. 文件名长度限制（最多 20 个字符）
        if (safe.length() > 20) {
            // Truncation runs after the trim, so a 25-character name keeps its first 20 characters
            // even if the cut leaves a trailing space.
            safe = safe.substring(0, 20);
        }

        // 4. 避免空文件名
        if (safe.isEmpty()) {
            // Reached when the input held only whitespace, since trim leaves an empty string.
            safe = "file";
        }

        return safe;
    }

    /**
     * The target path is getExternalFilesDir(null)/clinell/ plus the cleaned name plus the suffix
     * found by getFileName, so name "Report:2" with a .pdf source gives
     * ".../clinell/Report_2.pdf". getFileName does a blocking network call, so this method blocks
     * as well.
     */
    public static void downLoad(final Context context, String url, String fileName, final OnCallbackLinster linster) {
        try {
            String newFileName = sanitizeFileName(fileName);
            //先获取文档的后缀
            String fileEndName = getFileName(url);
            String fileString = context.getExternalFilesDir(null).getAbsolutePath() + "/clinell/" + newFileName + fileEndName;

            //若已经存在 先删除
            File existingFile = new File(fileString);
            // Auto-rename is off so the download lands on exactly this path. If an old file cannot
            // be deleted, the listener receives its path at once and nothing is downloaded.
            if (existingFile.exists()) {
                //没成功删除直接打开已有文件
                if (existingFile.delete()) {
                    HttpUtils.downLoadRequest(context, url, fileString, linster, false);
                } else {
                    linster.onCallBack(existingFile.getAbsolutePath());
                }
            } else {
                HttpUtils.downLoadRequest(context, url, fileString, linster, false);

            }
        } catch (Exception e) {
            // Any exception while building the path or starting the request only shows a toast;
            // the listener is never called in that case.
            e.printStackTrace();
            ToastUtil.showMessage("下载失败！");
        }
    }

    /**
     * 打开的操作(兼容7.0)  兼容FileUriExposedException-文档的共享操作
     */
    public static String getFileUri(Context context, File file) {
        Uri uri;
        // Returns null for a null or missing file, so callers passing the result on must allow for
        // null.
        if (file == null || !file.exists()) {
            return null;
        }
        //针对版本做兼容，用于资源共享
        uri = FileProvider.getUriForFile(context, "com.zenbevia.acaide.fileprovider", file);
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return uri.toString();
    }

    /**
     * 检查板本 是否支持微信sdk 没装也是不支持
     *
     * @return
     */
    public static boolean checkVersionValid(Context mContext) {
        // True only when the support level reported by MyAppliaction.getWxApi() is at least the
        // fixed threshold.
        return MyAppliaction.getWxApi().getWXAppSupportAPI() >= 654314752;
    }

    /**
     * 检查板本大于sdk 30  为android11 进行兼容
     *
     * @return
     */
    public static boolean checkAndroidNotBelowN() {
        // True on API level 30 or newer, whatever the method name suggests.
        return android.os.Build.VERSION.SDK_INT >= 30;
    }

    /**
     * Returns the suffix with its leading dot, or null for an empty url. It runs a full blocking
     * GET through FILE_NAME_CLIENT and reads the headers and the final request URL, which is the
     * redirected one when redirects were followed. Content-Disposition is tried first, then the
     * last path segment, and ".docx" is the default when neither has a dot.
     */
    public static String getFileName(String url) {
        String fileEndName = ".docx";
        String fileName = null;
        if (!AbStrUtil.isEmpty(url)) {
            try {
                //拿到文档的后缀
                Request request = new Request.Builder().url(url).build();
                Response response = FILE_NAME_CLIENT.newCall(request).execute();
                Headers headers = response.headers();
                HttpUrl realUrl = response.request().url();
                // Closing at once releases the body without reading it; only the headers and the
                // final URL are used afterwards.
                response.close();
                if (headers != null) {
                    //拿到文档后缀的name
                    String contentDisposition = headers.get("content-disposition");
                    if (AbStrUtil.isEmpty(contentDisposition)) {
                        if (realUrl != null) {
                            String realUrlS = realUrl.encodedPath();
                            // For a final path "/files/doc.xlsx" the last segment is "doc.xlsx",
                            // giving ".xlsx"; a segment without a dot keeps ".docx".
                            String lastSegment = realUrlS.substring(realUrlS.lastIndexOf("/") + 1);
                            //获取真实的文件后缀
                            if (lastSegment.lastIndexOf(".") >= 0) {
                                fileEndName = lastSegment.substring(lastSegment.lastIndexOf("."));
                            }
                        }
                    } else {
                        int dotIndex = contentDisposition.lastIndexOf(".");
                        if (dotIndex >= 0) {
                            // With header attachment; filename="a.b.pdf" the text from the last
                            // dot is .pdf" and splitting on quote, semicolon or whitespace leaves
                            // ".pdf".
                            fileEndName = contentDisposition.substring(dotIndex).split("[\";\\s]")[0];
                        }
                    }
                } else {
                    fileEndName = null;
                }
            } catch (IOException e) {
                if (!AbStrUtil.isEmpty(url)) {
                    fileEndName = url.substring(url.lastIndexOf("."));
                }
                e.printStackTrace();
                Log.e("zmm", "Get File Name:error" + e);
            }
            fileName = fileEndName;
        }
        Log.e("zmm", "fileName--->" + fileName);
        return fileName;
    }

    /**
     * 文档下载，存储路径
     * getExternalFilesDir(null)/clinell/
     */

    public static void downLoad(final Context context, String url, final OnCallbackLinster linster) {
        try {
            // Saves into the clinell directory with auto-rename on, so the library picks the file
            // name rather than the caller.
            String fileString = context.getExternalFilesDir(null).getAbsolutePath() + "/clinell/";
            HttpUtils.downLoadRequest(context, url, fileString, linster, true);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showMessage("下载失败！");
        }
    }

    /**
     * Runs an xUtils GET that saves to fileString, with flag controlling auto-rename. It tries to
     * attach an SSL socket factory built by HttpsUtil from the bundled client.bks and ca.cer
     * assets. The listener is called only on success, with a content URI string or an absolute
     * path.
     */
    public static void downLoadRequest(final Context context, String url, String fileString, final OnCallbackLinster linster, boolean flag) {
        //下载的参数配置
        org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams(url);
        //是否是自动命名 true为自动命名
        requestParams.setAutoRename(flag);
        //下载后的保存地址
        requestParams.setSaveFilePath(fileString);
        //设置https证书
        InputStream localKeyStore;
        try {
            localKeyStore = MyAppliaction.getContext().getAssets().open("client.bks");
            InputStream ca = MyAppliaction.getContext().getAssets().open("ca.cer");
            SSLSocketFactory socketFactory = HttpsUtil.getSslSocketFactory(new InputStream[]{ca}, localKeyStore, "KEYSTORE_PASSWORD");
            LogUtil.d("SSL" + socketFactory.getSupportedCipherSuites());
            requestParams.setSslSocketFactory(socketFactory);

        } catch (IOException e) {
            // If either asset cannot be opened, the request still goes ahead without the custom
            // socket factory.
            e.printStackTrace();
        }
        //下载 Callback.ProgressCallback
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the dialog is closed and a toast shown; the listener is never called,
                // so callers get no error callback.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.showMessage("下载失败！");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                System.out.println("开始下载");
                // onLoading uses this dialog without a null check, so it relies on onStarted
                // having run first for the same request.
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载中...");
                progressDialog.setProgress(0);
                progressDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Byte counts are cast to int for the dialog's max and progress values.
                progressDialog.setMax((int) total);
                progressDialog.setProgress((int) current);

            }

            @Override
            public void onSuccess(File result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String fileUri = null;
                //适配微信的文件 下载后打开
                if (checkVersionValid(context) && checkAndroidNotBelowN()) {
                    fileUri = getFileUri(context, result);
                    linster.onCallBack(fileUri);
                } else {
                    linster.onCallBack(result.getAbsolutePath());
                }
            }

        });
    }

    /**
     * Receives either a content URI string from getFileUri, which may be null, or an absolute file
     * path; callers must accept both forms.
     */
    public interface OnCallbackLinster {
        void onCallBack(String data);
    }

    /**
     * Builds an Apache client with HTTP/1.1, a UTF-8 content charset, plain sockets on port 80,
     * and SSLSocketFactoryEx on port 443 with the browser-compatible hostname verifier. The
     * KeyStore is loaded from a null stream, which creates an empty one. Any exception during
     * setup returns a DefaultHttpClient with library defaults.
     */
    public static HttpClient getNewHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            trustStore.load(null, null);

            org.apache.http.conn.ssl.SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
            sf.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // The thread-safe connection manager lets one returned client serve requests from
            // several threads at once.
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
                    params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }
}
