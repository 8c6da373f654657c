/*
 * Shows a web page in an X5 WebView and gives subclass screens the shared behaviour around it.
 * Subclasses supply the layout, the WebView, the container it sits in and the page loading. This
 * class sets up the engine, routes navigation, handles load errors, uploads, downloads and
 * full-screen video. onCreate runs a fixed order, and initWebView reads the webView field, so
 * initView must assign it first. A page's upload callback is parked in uploadMessage until
 * onActivityResult or a refusal path answers it, and the load outcome decides whether the
 * container shows the WebView or an error view.
 */
package com.zenbevia.web;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.zenbevia.base.DyPhotoActivity;
import com.zenbevia.base.GlideEngine;
import com.zenbevia.base.MyHandler;
import com.zenbevia.dialog.PermissingDialog;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.HttpUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DataCleanManager;
import com.zenbevia.utils.LocationUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.vo.NewDepartVos;
import com.zenbevia.work.myTask.view.FileDisplayActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;
import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.wework.api.model.WWMediaFile;
import com.umeng.socialize.utils.DeviceConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * Abstract base: subclasses implement getLayoutId, initView, initData, getParentView, onTitle and
 * onPageFinish, and may override the empty hooks onPageStart, onRecieveMessage and Finished.
 */
public abstract class BaseWebActivity extends DyPhotoActivity {
    /**
     * Must be assigned by the subclass in initView, because initWebView dereferences it straight
     * after.
     */
    public WebView webView;
    /**
     * May stay null; onProgressChange then returns without animating.
     */
    public ProgressBar mProgressBar;
    public MyHandler myHandler;
    private Button btnBack;

    Button btnReset;
    /**
     * Inflated on the first error and reused by every later showErrorPage call.
     */
    private View mErrorView;
    /**
     * Set after an error page is shown and cleared when the next page starts; onPageFinished
     * re-adds the WebView to the container only while it is false.
     */
    private boolean isError;
    /**
     * Container for full-screen video; it must be non-null by the time a video asks for full
     * screen.
     */
    public FrameLayout fl_web_view;
    /**
     * The error page's reset button reloads this value, so subclasses should keep it set to the
     * page they load.
     */
    public String url;
    /**
     * True while the fade-out runs, so further 100% reports don't start a second fade.
     */
    public boolean isAnimStart;
    /**
     * Start value for the next progress animation, taken from the bar's current progress.
     */
    public int currentProgress;

    // 存储私钥和证书
    private PrivateKey mPrivateKey;
    /**
     * Both are filled lazily on the first accepted client-certificate request and reused after
     * that; if loading fails they stay null and the next request tries again.
     */
    private X509Certificate[] mCertificates;

    // 定义常量
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Matches the literal 2 passed by the legacy openFileChooser, so the pre-Lollipop branch of
     * onActivityResult picks up that result.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;
    private static final int FILE_SELECT_CODE = 100;
    /**
     * The only request code onRequestPermissionsResult reacts to.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1001;

    /**
     * Steps must stay in this order: the layout must exist before initView finds views, and the
     * WebView must exist before initWebView configures it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // 设置布局
        setContentView(getLayoutId());
        // 初始化视图
        initView();
        // 初始化WebView
        initWebView();
        // 初始化处理器
        initMyHandler();
        // 初始化数据, also when the activity is recreated, as the WebView is then new and empty
        initData();
    }


    /**
     * The extra "launcher" flag goes into every saved bundle, so a recreated instance can tell
     * that it came from a saved state.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存标志位，用于判断是否是重启
        outState.putBoolean("launcher", true);
    }


    /**
     * 初始化Handler
     */
    public void initMyHandler() {
        //先关闭进度条
        dismissdialog();
        // The handler keeps a reference to the activity, and messages reach onRecieveMessage only
        // while get() on that reference still returns the activity.
        myHandler = new MyHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                Activity mactivity = (Activity) myHandler.mactivity.get();
                if (mactivity != null) {
                    onRecieveMessage(msg);
                }
            }
        };
    }

    //加载模板中的单项认证私钥及证书
    private void loadCertificateAndPrivateKey() {
        // 从assets目录加载证书文件
        try (InputStream inputStream = getClass().getResourceAsStream("/assets/cert.pfx")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(inputStream, "CERT_PASSWORD".toCharArray());

            // Only the first alias is used; in a bundle with several entries, the enumeration
            // order decides which one.
            String alias = keyStore.aliases().nextElement();

            Key key = keyStore.getKey(alias, "CERT_PASSWORD".toCharArray());
            if (key instanceof PrivateKey) {
                // 获取证书
                mPrivateKey = (PrivateKey) key;
                Certificate cert = keyStore.getCertificate(alias);
                mCertificates = new X509Certificate[1];
                mCertificates[0] = (X509Certificate) cert;
            }

            inputStream.close();
        } catch (Exception e) {
            // 记录解析证书过程中发生的问题
            Log.e("TAG", "load client certificate failed", e);
        }
    }

    /**
     * WebView的一些特殊处理
     */
    void initWebView() {
        // Enable third-party cookies for X5 WebView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets pages that depend on cookies from other domains keep their sessions inside the
            // WebView.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        
        WebSettings webSetting = webView.getSettings();
        
        // Enable JavaScript
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkImage(false);
        
        // Allow JavaScript window.open
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        
        // Enable file access
        webSetting.setAllowFileAccess(true);
        // Wide viewport with overview mode fits pages to the screen width; text zoom 100 keeps
        // page text size independent of the system font scale.
        webSetting.setUseWideViewPort(true);
        webSetting.setTextZoom(100);
        
        // Media playback settings
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        
        // Zoom settings
        webSetting.setBuiltInZoomControls(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        
        // Geolocation
        webSetting.setGeolocationEnabled(true);
        
        // DOM storage
        webSetting.setDomStorageEnabled(true);
        
        // Database enabled
        webSetting.setDatabaseEnabled(true);

        // The appended token lets the page detect that it runs inside this app.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " gkxzz_android");

        // Video parameters are passed only when the X5 extension object is available; otherwise
        // this block is skipped.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();

            data.putBoolean("standardFullScreen", true);// true表示标准全屏，false表示X5全屏；不设置默认false，

            data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗；不设置默认true，

            data.putInt("DefaultVideoScreen", 1);// 1：以页面内开始播放，2：以全屏开始播放；不设置默认：1

            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

        }
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(-1);
        }

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The directory is created up front so the application cache has a place to write.
        String cache = this.getFilesDir().getAbsolutePath() + "dy_web_cathe";

        File webCacheDirectory = new File(cache);
        if (!webCacheDirectory.exists())
         {

            webCacheDirectory.mkdirs();
        }


        // Any exception from these setters is printed, and setup carries on with the remaining
        // settings.
        try {
            webView.getSettings().setAppCachePath(cache);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // 设置WebChromeClient，支持文件选择
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public View getVideoLoadingProgressView() {// video标签加载时的loadingView
                // Inflated on first use, then the same view is returned for every video that
                // loads.
                if (mVideoLoadingView == null) {
                    mVideoLoadingView = getLayoutInflater().inflate(R.layout.view_webview_loading, null);
                }
                return mVideoLoadingView;
            }

            // Full-screen video is tracked twice: mFullScreenView is the view moved into
            // fl_web_view, and customView is the same view as recorded by onShowCustomView for the
            // content root.
            View mFullScreenView;
            View mVideoLoadingView = null;

            // Detaches the video view from any current parent and fades fl_web_view in over 500
            // ms. When the fade ends, the view is moved into fl_web_view and landscape is
            // requested.
            private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                try {
                    mFullScreenView = view;
                    if (mFullScreenView != null && mFullScreenView.getParent() != null) {
                        ((ViewGroup) mFullScreenView.getParent()).removeView(mFullScreenView);
                    }

                    // 显示全屏视频
                    fl_web_view.setVisibility(View.VISIBLE);
                    // The move waits for the completion callback, so during the 500 ms fade the
                    // view still sits where onShowCustomView placed it.
                    AnimationHelper.alphaAnimation(fl_web_view, 0.0f, 1.0f, 500, () -> {
                        if (mFullScreenView != null) {
                            //如果放在动画开始的话，会显示进度条
                            if (mFullScreenView.getParent() != null) {
                                ((ViewGroup) mFullScreenView.getParent()).removeView(mFullScreenView);
                            }
                            fl_web_view.addView(mFullScreenView);
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    });

                    // customView is assigned only after this call returns, so this check sees the
                    // view from an earlier show. If one is still recorded, the new callback is
                    // told at once that its view is hidden.
                    if (customView != null) {
                        callback.onCustomViewHidden();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are not passed to subclasses.
                if (!AbStrUtil.isEmpty(title)) {
                    onTitle(view, title);
                }
                // Below API 23 an error-looking title blanks the page and shows the error view;
                // for example, a title containing "404" triggers it. On 23 and above this check is
                // skipped.
                if (Build.VERSION.SDK_INT < 23 && (title.contains("404") || title.contains("500") || title.contains("Error"))) {
                    view.loadData("", "text/html", "GBK");
                    SetOnTimeOut();

                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onProgressChange(view, newProgress);

            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Log警告消息，用于调试
                Log.d("BaseWebActivity", "JS Console: " + consoleMessage.message() + " -- Line: " + consoleMessage.lineNumber() + " -- Source: " + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }

            // 低版本Android的文件选择
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"),
                        2);
            }

            // 低版本Android的文件选择
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                // acceptType and capture are ignored, so this variant also opens the image-only
                // chooser.
                super.openFileChooser(uploadMsg, acceptType, capture);
                openFileChooser(uploadMsg);
            }

            // Saves the current orientation for onHideCustomView, forces landscape, overlays the
            // video on the content root and hides the WebView. Once showCustomView's fade ends,
            // the video is moved from the content root into fl_web_view.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // 全屏播放
                super.onShowCustomView(view, customViewCallback);
                showCustomView(view, customViewCallback);
                originalOrientation =
                        ((Activity) webView.getContext()).getRequestedOrientation();
                ((Activity) webView.getContext())
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                customView = view;
                mCustomViewCallback = customViewCallback;
                ViewGroup decor = (ViewGroup) ((Activity) webView.getContext()).findViewById(android.R.id.content);
                decor.addView(customView);
                webView.setVisibility(View.GONE);
            }

            private int originalOrientation;
            private View customView;
            private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

            // Undoes both full-screen paths. It removes the view from fl_web_view and fades the
            // container out over 500 ms. If customView is set, it also restores the saved
            // orientation, shows the WebView again and notifies the stored callback.
            @Override
            public void onHideCustomView() {
                // 隐藏全屏视频

                super.onHideCustomView();
                try {
                    if (mFullScreenView != null) {
                        fl_web_view.removeView(mFullScreenView);
                        mFullScreenView = null;
                    }

                    // 淡出后隐藏全屏容器
                    AnimationHelper.alphaAnimation(fl_web_view, 1.0f, 0.0f, 500, () -> fl_web_view.setVisibility(View.GONE));

                    // 处理视频播放结束
                    if (customView == null)
                        return;

                    ((Activity) webView.getContext())
                            .setRequestedOrientation(originalOrientation);

                    ViewGroup decor =
                            (ViewGroup) ((Activity) webView.getContext())
                                    .findViewById(android.R.id.content);
                    // The fade-in callback may already have moved the view into fl_web_view, so it
                    // is removed from the content root only if it is still there.
                    if (customView.getParent() == decor) {
                        decor.removeView(customView);
                    }
                    customView = null;
                    webView.setVisibility(View.VISIBLE);

                    if (mCustomViewCallback != null) {
                        mCustomViewCallback.onCustomViewHidden();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Callback reference for file chooser
                if (uploadMessage != null) {
                    // An earlier request that was never answered gets null first, so it doesn't
                    // stay pending when a new one replaces it.
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                // Determine if we should open camera directly
                boolean shouldOpenCamera = false;
                boolean isImageRequest = false;
                
                if (fileChooserParams != null) {
                    shouldOpenCamera = fileChooserParams.isCaptureEnabled();
                    
                    // Check if this is an image request
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    if (acceptTypes != null) {
                        for (String type : acceptTypes) {
                            if (type.contains("image") || type.contains("camera")) {
                                isImageRequest = true;
                                break;
                            }
                        }
                    }
                    
                    // If capture is enabled and it's an image request, open camera directly
                    if (isImageRequest && shouldOpenCamera) {
                        openCamera();
                        return true;
                    }
                }

                // Default file chooser
                Intent intent = fileChooserParams.createIntent();
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");

                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // When no app can pick files, the callback is dropped and false reports the
                    // request as not handled.
                    uploadMessage = null;
                    return false;
                }
            }
        });

        // 1024 * 1024 * 500 is 524,288,000 bytes.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 500);//设置缓冲大小，500M
        if (DeviceConfig.isNetworkAvailable(getApplicationContext())) {
            webView.getSettings().setCacheMode(2);//有网，不使用缓存，直接从网络获取
        } else {
            webView.getSettings().setCacheMode(1);//没网,则从本地获取,即离线加载
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
                super.onReceivedError(webView, webResourceRequest, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            // The whitelist is read from preferences on every navigation, as domains separated by
            // ';', so changes apply to the next link.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //白名单，安全域名

                String[] mstring = (SharedPreferencesUtil.getString(mcontext, "url_white_domain", "")).split(";");

                // 页面的Last-Modified变化时清除缓存
                ThreadPoolUtil.getInstant().execute(() -> {
                    try {
                        HttpGet request = new HttpGet(url);
                        HttpResponse response = HttpUtils.getNewHttpClient().execute(request);

                        if (response.getStatusLine().getStatusCode() == 200) {
                            String lastModified = response.getHeaders("Last-Modified")[0].getValue();
                            if (!AbStrUtil.isEmpty(BaseWebActivity.this.tools.getValue("Last-Modified")) && (!lastModified.equals(BaseWebActivity.this.tools.getValue("Last-Modified")))) {
                                DataCleanManager.clearAllCache(BaseWebActivity.this);
                            }
                            BaseWebActivity.this.tools.putValue("Last-Modified", lastModified);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                // Payment schemes are checked before the whitelist, so they always go to an
                // external app.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        // Starting the intent throws when no app handles the scheme; the user is
                        // then offered an install link.
                        new AlertDialog.Builder(BaseWebActivity.this).setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", (dialog, which) -> {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return true;
                } else if (!AbStrUtil.isSafeUrl(mstring, url)) {
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }

                // Whitelisted URLs with any other scheme are left to the WebView's default
                // handling.
                return false;
            }

            @Override
            public void onReceivedClientCertRequest (WebView webView, ClientCertRequest request)
            {
                // 仅向白名单域名提供客户端证书
                String[] whiteDomains = (SharedPreferencesUtil.getString(mcontext, "url_white_domain", "")).split(";");
                // The host is turned into an https URL so it can be checked with the same
                // whitelist test used for links. Hosts that are empty or not listed get no
                // certificate.
                String host = request.getHost();
                if (AbStrUtil.isEmpty(host) || !AbStrUtil.isSafeUrl(whiteDomains, "https://" + host)) {
                    request.ignore();
                    return;
                }
                // The certificate is loaded on first demand. The second null check covers a failed
                // load, which declines the request instead of proceeding with null credentials.
                if (mCertificates == null || mPrivateKey == null) {
                    // 在这个方法中加载证书和私钥
                    loadCertificateAndPrivateKey();
                }
                if (mCertificates == null || mPrivateKey == null) {
                    request.ignore();
                    return;
                }
                // 使用已加载的证书和私钥进行认证
                request.proceed(mPrivateKey, mCertificates);
            }


            // Every SSL error cancels the load, whatever the error type.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // 证书校验失败时拒绝加载
                handler.cancel();
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clearing the flag here means an earlier failure doesn't keep the next successful
                // page hidden.
                isError = false;
                onPageStart(view, url, favicon);
                dismissdialog();


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("BaseWebActivity", "Page finished loading: " + url);


                // Image loading is re-enabled on every finish.
                webView.getSettings().setBlockNetworkImage(false);
                onPageFinish(view, url);

                // The title is reported again on finish, because onReceivedTitle may not fire for
                // every load.
                if (!AbStrUtil.isEmpty(view.getTitle())) {
                    onTitle(view, view.getTitle());

                }

                // Only a load without an error puts the WebView back. After onReceivedError,
                // isError is true here, so the error view stays in the container.
                if (!isError) {
                    if (getParentView() == null) return;
                    getParentView().removeAllViews();//注意先将容器清0，防止重复添加webview被移除，点击事件就会失效
                    getParentView().addView(webView);
                }

                dismissdialog();
                Finished();
            }

            // HTTP error responses are only logged; the page is not replaced.
            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, request, errorResponse);
                // 输出状态码、原因短语、请求的URL和方法
                Log.e("BaseWebActivity", "HTTP Error - Status Code: " + errorResponse.getStatusCode()
                        + ", Reason: " + errorResponse.getReasonPhrase()
                        + ", URL: " + request.getUrl().toString()
                        + ", Method: " + request.getMethod());
            }

            // Only this overload shows the error page; the request-based onReceivedError above
            // just calls super. The flag is set after showErrorPage, because that method clears
            // it.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 显示自定义的 WebView 错误提示
                showErrorPage();
                isError = true;
            }

        });

        webView.setDownloadListener(new MyWebViewDownLoadListener());

    }

    /**
     * Each path becomes a LocalMedia entry, and the external preview opens at index postion within
     * that list.
     */
    public void showImages(int postion, String[] preivews) {
        List<LocalMedia> selectList = new ArrayList<>();
        for (String preiviewPath:preivews) {
            LocalMedia media = new LocalMedia();
            media.setPath(preiviewPath);
            selectList.add(media);
        }

        PictureSelector.create(this).themeStyle(R.style.picture_default_style).openExternalPreview(postion, selectList);

    }


    /**
     * Replaces everything in the container with the cached error view, added at index 0 and
     * filling the parent. It does nothing when the subclass has no container.
     */
    private void showErrorPage() {
        isError = false;
        if (getParentView() == null) return;
        getParentView().removeAllViews();//注意先将容器清0，防止重复添加webview被移除，点击事件就会失效
        LinearLayout.LayoutParams errorview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        getParentView().addView(initErrorPage(), 0, errorview);
    }

    /**
     * LayoutId
     *
     * @return
     */
    public abstract int getLayoutId();

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 加载网页
     */
    protected abstract void initData();

    /**
     * May return null; every caller in this class then skips its container changes.
     */
    public abstract LinearLayout getParentView();

    /**
     * 获取传过来的数据
     *
     * @return
     */
    public String getData() {
        String mString = SharedPreferencesUtil.getString(mcontext, "userInfo", "");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mString);
            jsonObject.put("taskId", getIntent().getStringExtra("id"));
            jsonObject.put("job", tools.getValue("postid"));
            // toolsId is added only when the extra is present and non-zero.
            if (getIntent().getIntExtra("toolsId", 0) != 0)
                jsonObject.put("toolsId", getIntent().getIntExtra("toolsId", 0));
            jsonObject.put("token", tools.getValue("token"));
            //设置App名称方便前端获取
            jsonObject.put("appName", getString(R.string.app_name));
            jsonObject.put("userId", tools.getValue("user_id"));
            jsonObject.put("name", tools.getValue("username"));
            jsonObject.put("currentBrachId", tools.getValue("currentBrachId"));
            jsonObject.put("locationBranchName", tools.getValue("locationBranchName"));
            jsonObject.put("hospital", tools.getValue("hospital"));

            jsonObject.put("hospitalName", tools.getValue("hospital_name"));
            jsonObject.put("departName", tools.getValue("defultDepartName"));
            jsonObject.put("departId", tools.getValue("defult_depart_id"));
            if (!AbStrUtil.isEmpty(getIntent().getStringExtra("supervisionCode"))) {
                //监督的主键
                jsonObject.put("supervisionCode", getIntent().getStringExtra("supervisionCode"));
            }

            //追溯关联
            jsonObject.put("tracingId", tools.getValue("uuid"));
            jsonObject.put("tracingSequenceCode", tools.getValue("event"));
            //工具的toolsCode
            jsonObject.put("toolCode", getIntent().getStringExtra("toolCode"));
            //工具的title
            jsonObject.put("toolName", getIntent().getStringExtra("toolName"));

            jsonObject.put("expDate", tools.getValue("expDate"));
            //是否为管理员
            jsonObject.put("isAdmin", tools.getValue("is_admin"));
            //appCode：企业版长期用户（qyzk）使用APP_CODE
            jsonObject.put("appCode", (AbStrUtil.isEmpty(tools.getValue("APP_CODE"))||!(getIntent().getIntExtra("qyzk", 0)==1)) ?  "dygk2017_all":tools.getValue("APP_CODE"));
            //是否签字
            jsonObject.put("isSign", tools.getValue_int("isSign"));

            // Combines the version-prefix string resource with the installed package's
            // versionName.
            jsonObject.put("versionNum", getString(R.string.str_current_version) + (this).getPackageManager().getPackageInfo((this).getPackageName(), 0).versionName);
            JSONObject jo=new JSONObject();
            // Heights are in pixels. bottomSafeAreaHeight repeats navBarHeight, which stays 0 when
            // the device reports no navigation bar, and tabarHeight is always 0.
            int statusBarHeight=LocationUtils.getStatusBarHeight(this);
            jo.put("statusBarHeight",statusBarHeight);
            int navBarHeight=0;
            if (LocationUtils.hasNavigationBar(this)) {
                navBarHeight=LocationUtils.getNavigationBarHeight(this);
            }
            
            // 输出设备详细信息
            Log.i("BaseWebActivity", "===== 设备信息 =====");
            Log.i("BaseWebActivity", "手机型号: " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);

            Log.i("BaseWebActivity", "屏幕密度: " + getResources().getDisplayMetrics().density);
            Log.i("BaseWebActivity", "密度等级: " + getResources().getDisplayMetrics().densityDpi + " dpi");
            Log.i("BaseWebActivity", "状态栏高度: " + statusBarHeight + " px");
            Log.i("BaseWebActivity", "是否有导航栏: " + LocationUtils.hasNavigationBar(this));
            Log.i("BaseWebActivity", "导航栏高度: " + navBarHeight + " px");
            // Float division, for example 126 px at density 3.0 gives 42.0 dp.
            Log.i("BaseWebActivity", "换算为dp: " + (navBarHeight / getResources().getDisplayMetrics().density) + " dp");
            Log.i("BaseWebActivity", "==================");
            
            jo.put("navBarHeight",navBarHeight);
            jo.put("tabarHeight",0);
            jo.put("bottomSafeAreaHeight",navBarHeight);

            jo.put("sysVersion",android.os.Build.VERSION.RELEASE);
            jo.put("deviceName",android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
            jsonObject.put("deviceInfo",jo);



        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return jsonObject != null ? jsonObject.toString() : "";
    }

    /**
     * 通告标题
     *
     * @param view
     * @param title
     */
    public abstract void onTitle(WebView view, String title);

    /**
     * 加载完毕
     *
     * @param view
     * @param url
     */
    public abstract void onPageFinish(WebView view, String url);


    /**
     * Called on every page start, after isError has been cleared.
     */
    public void onPageStart(WebView view, String url, Bitmap favicon) {
    }

    /**
     * Receives handler messages only while the activity reference in myHandler is still alive.
     */
    public void onRecieveMessage(Message msg) {
    }

    /**
     * 下载监听
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // URLs containing "blob:https:" are ignored, and nothing is downloaded for them.
            if(url.contains("blob:https:")) return;

            // The download is started from a runnable posted to the WebView's queue, not from the
            // listener call itself.
            webView.post(new Runnable() {
                @Override
                public void run() {

                    // The callback's argument is not used; the display screen always gets the
                    // original URL.
                    HttpUtils.downLoad(BaseWebActivity.this, url,b-> {startActivityInto(url);});
                }
            });
        }
    }

    private void startActivityInto(String url) {
        //如果是本地文件，可以在此处判断，并调用此函数

        FileDisplayActivity.actionStart(this,  url,"详情");

    }

    /**
     * Keeps beans marked selected (isSelected()==1) that have a wordDepartId, or every bean when
     * isOne is true, and serialises the result with the shared Gson. Example: isOne false, three
     * beans, one selected with an id, gives a one-element JSON array.
     */
    public String toJson(List<NewDepartVos.DataBean.ChildrenBean> list, boolean isOne) {
        List<NewDepartVos.DataBean.ChildrenBean> mlist = new ArrayList<>();

        for (NewDepartVos.DataBean.ChildrenBean bean : list) {
            if ((bean.isSelected() == 1 && bean.getWordDepartId() != null) || isOne) {
                mlist.add(bean);

            }
        }
        return TaskUtils.gson.toJson(mlist);

    }

    /**
     * The branch depends on the API level, not on which callback is waiting. Every handled path
     * answers the pending callback once and then clears it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21+ 的处理
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null) return;
                // parseResult turns the chooser result into a Uri array, or null when the user
                // cancelled.
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                uploadMessage.onReceiveValue(results);
                uploadMessage = null;
            } else if (requestCode == REQUEST_PZ_FILE) {
                if (uploadMessage == null) return;
                
                // Handle image selection from PictureSelector
                if (resultCode == RESULT_OK && intent != null) {
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(intent);
                    if (result != null && !result.isEmpty()) {
                        LocalMedia media = result.get(0);
                        // The compressed file is preferred; the original path is used when no
                        // compressed one was produced.
                        String imagePath = media.getCompressPath(); // Use compressed image if available
                        
                        if (AbStrUtil.isEmpty(imagePath)) {
                            imagePath = media.getPath();
                        }
                        
                        if (!AbStrUtil.isEmpty(imagePath)) {
                            File imageFile = new File(imagePath);
                            if (imageFile.exists()) {
                                // The file is exposed through the package-based FileProvider
                                // authority, because the page receives a content Uri rather than a
                                // file path.
                                Uri imageUri = FileProvider.getUriForFile(this, 
                                    getPackageName() + ".fileprovider", 
                                    imageFile);
                                uploadMessage.onReceiveValue(new Uri[]{imageUri});
                                Log.d("BaseWebActivity", "Picture result sent to WebView: " + imageUri.toString());
                            } else {
                                Log.e("BaseWebActivity", "Image file not found: " + imagePath);
                                uploadMessage.onReceiveValue(null);
                            }
                        } else {
                            Log.e("BaseWebActivity", "Image path is empty");
                            uploadMessage.onReceiveValue(null);
                        }
                    } else {
                        Log.e("BaseWebActivity", "No media selected");
                        uploadMessage.onReceiveValue(null);
                    }
                } else {
                    // User cancelled or error occurred
                    uploadMessage.onReceiveValue(null);
                    // The cancel branch clears the callback itself and returns early; the other
                    // branches fall through to the clear below.
                    uploadMessage = null;
                    Log.d("BaseWebActivity", "Camera cancelled or failed");
                    return;
                }
                uploadMessage = null;
            }
        } else {
            // API < 21 的处理
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (mUploadMessage == null) return;
                // A missing result intent sends null, which tells the page that nothing was
                // picked.
                Uri result = intent == null ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Goes straight to take only when camera permission is already granted and the user has
     * accepted the explanation dialog before, which is recorded by a non-empty "camera" value.
     * Otherwise the dialog is shown first, and declining it answers the upload with null.
     */
    private void openCamera() {
       

        boolean isCamera = PermissionUtils.checkPermission(this, Manifest.permission.CAMERA);


        boolean isPermission = !AbStrUtil.isEmpty(tools.getValue("camera"));
        if ((isCamera &&isPermission)) {

            take();
        } else {


            new PermissingDialog(this, "权限申请说明", "感控工作间需申请您的摄像头拍摄权限与本地存储权限，以便您可使用扫描二维码、拍摄照片或上传图片功能及上传/下载文件", new PermissingDialog.PrivacyLiserter() {
                @Override
                public void enter() {
                    // Stores the acceptance so later camera requests skip the dialog.
                    BaseWebActivity.this.tools.putValue("camera", "true");
                    take();
                }

                @Override
                public void exit() {
                    answerPendingUpload();
                }
            }).show();

        }
    }

    /**
     * When judgePermission returns true, the camera-permission notice is shown and the upload is
     * answered with null. Otherwise camera and storage permissions are requested, and a grant
     * opens the camera with compression, returning under REQUEST_PZ_FILE.
     */
    private void take() {
        if (PermissionUtils.judgePermission(this, Manifest.permission.CAMERA)) {
            showPermissionCAMRA();
            answerPendingUpload();
        } else {
            rxPermissions.request(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean result) {
                    if (result) {

                        try {
                            // PictureSelector needs the application context set on
                            // PictureAppMaster; the app initialises it if it is still missing.
                            if (PictureAppMaster.getInstance().getAppContext() == null) {
                                MyAppliaction.getInstance().initPictureAppMaster();

                            }
                            PictureSelector.create(BaseWebActivity.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .isCompress(true)
                                    .isEnablePreviewAudio(true)
                                    .minimumCompressSize(10)
                                    .recordVideoSecond(30)
                                    .forResult(REQUEST_PZ_FILE);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else {
                        // A denied permission answers the page with null, so it can ask again
                        // later.
                        answerPendingUpload();
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
        }

    }

    /**
     * Sends null and clears the callback, so the page's input is released and a new request can
     * start.
     */
    private void answerPendingUpload() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    /**
     * Creates an empty file in the app's external pictures directory, named "JPEG_" plus a
     * yyyyMMdd_HHmmss stamp, a random part from createTempFile and ".jpg". Returns null if
     * creation fails.
     */
    private File createImageFile() {
        try {

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            return File.createTempFile(imageFileName, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }


    // 在BaseWebActivity中实现onRequestPermissionsResult回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtil.showMessage("需要相机权限才能使用拍照功能");
            }
        }
    }

    /**
     * 加载网页完成
     */
    public void Finished() {
    }

    /**
     * 超时时显示错误页
     */
    public void SetOnTimeOut() {
        showErrorPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a URL containing both "isBackRefresh=1" and "ProblemProgressVue" lets the
            // page's handleBackRefresh script handle the back press instead of navigating.
            if (!AbStrUtil.isEmpty(webView.getUrl()) && webView.getUrl().contains("isBackRefresh=1") && webView.getUrl().contains("ProblemProgressVue")) {
                webView.loadUrl("javascript:handleBackRefresh()");
                // super is skipped on both consumed paths, so the activity does not handle these
                // back presses itself.
                return false;
            } else if (webView.canGoBack()) {
                webView.goBack();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        if (webView != null) {
            webView.destroy();
            webView.removeAllViews();//删除所有子节点
        }
        super.onDestroy();
    }

    /**
     * 在主线程关闭加载框
     */
    public void dmissDialog() {
        // Posting through the WebView's queue lets background threads close the dialog.
        webView.post(() -> dismissdialog());
    }


    /**
     * Pre-Lollipop single-file callback; set only by the legacy openFileChooser.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for the Lollipop-and-later chooser and for camera capture. It is public,
     * and at most one is pending at a time.
     */
    public ValueCallback<Uri[]> uploadMessage;


    /**
     * 进度条监听
     *
     * @param view
     * @param newProgress
     */
    public void onProgressChange(WebView view, int newProgress) {
        // Without a progress bar, nothing is animated.
        if(mProgressBar==null)return;
        // The bar's current value becomes the start of the next animation. Example: bar at 30 and
        // newProgress 70 animates from 30 to 70 over 300 ms.
        currentProgress = mProgressBar.getProgress();
        // The first report of 100 starts the fade. Reports of 100 during the fade take the else
        // branch and animate toward 100 again.
        if (newProgress >= 100 && !isAnimStart) {
            // 防止多次调用动画
            isAnimStart = true;
            // 确保进度条达到100%
            mProgressBar.setProgress(newProgress);
            // 开始淡出动画
            startDismissAnimation(mProgressBar.getProgress());
        } else {
            // 进度变化动画
            startProgressAnimation(newProgress);
        }
    }

    // 启动进度动画
    public void startProgressAnimation(int newProgress) {
        // Animates the bar's "progress" property from currentProgress to the new value, slowing
        // down toward the end.
        ObjectAnimator animation = ObjectAnimator.ofInt(mProgressBar, "progress", currentProgress, newProgress);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    // 启动淡出动画并在动画结束后隐藏进度条
    public void startDismissAnimation(int progress) {
        // Fades the bar out over 1500 ms while pushing its progress toward 100. Example: start 80
        // at fraction 0.5 gives 80 + 20 × 0.5 = 90.
        final int targetStart = progress;

        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(mProgressBar, "alpha", 1f, 0f);
        fadeAnim.setDuration(1500);  // 淡出时间
        fadeAnim.setInterpolator(new DecelerateInterpolator());

        fadeAnim.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            // 设置进度条进度
            int newProgress = (int) (targetStart + (100 - targetStart) * fraction);
            mProgressBar.setProgress(newProgress);
        });

        // At the end the bar is reset to 0 and hidden, and the flag is cleared so a later load can
        // fade again.
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束后重置进度条
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.GONE);
                // 动画结束后重置标志
                isAnimStart = false;
            }
        });

        fadeAnim.start();
    }


    /**
     * Inflated once. Reset reloads the current url field, and back closes the activity.
     */
    private View initErrorPage() {  //初始化自定义页面
        if (mErrorView == null) {
            mErrorView = View.inflate(this, R.layout.http_error, null);
            btnReset = mErrorView.findViewById(R.id.btn_reset);
            btnReset.setOnClickListener(view -> webView.loadUrl(url));
            btnBack = mErrorView.findViewById(R.id.btn_back);
            btnBack.setOnClickListener(view -> finish());
        }
        return mErrorView;
    }

    /**
     * Sends a local file through the enterprise messaging SDK. It returns with a toast when that
     * client is missing.
     */
    public void ShareFileToWWWORK(String local_url,String nv_title) {

        if (!MyAppliaction.getWwApi().isWWAppInstalled()) {
            //提醒用户没有安装企业微信客户端
            ToastUtil.showMessage("您还未安装企业微信客户端");

            return;
        }

        showprocessdialog();

        WWMediaFile file = new WWMediaFile();
        // The shared name is the title plus the text after the path's last dot, for example
        // "/sdcard/a/report.pdf" titled "Q1" becomes "Q1.pdf".
        file.fileName = nv_title + "." + local_url.substring(local_url.lastIndexOf(".") + 1);
        file.filePath = local_url;                // 文件路径，请确保通过该路径可以读取到文件
        file.appPkg = this.getPackageName();
        file.appName = this.getString(R.string.app_name);
        file.appId = "WWORK_APP_ID";
        file.agentId = "WWORK_AGENT_ID";

        MyAppliaction.getWwApi().sendMessage(file);
        // The progress dialog is dismissed as soon as sendMessage returns.
        dismissdialog();

    }

    /**
     * 微信文件分享
     * @param localUrl
     * @param nvTitle
     */
    public void ShareFileToWeiXin(String localUrl,String nvTitle) {
        // Registers the API first if it hasn't been created yet, so the install check below has an
        // object to call.
        if(MyAppliaction.getWxApi()==null)
        {
            MyAppliaction.getInstance().registToWX();
        }
        if (!MyAppliaction.getWxApi().isWXAppInstalled()) {
            //提醒用户没有安装微信客户端
            ToastUtil.showMessage("您还未安装微信客户端");
            return;
        }
        showprocessdialog();
        String name = new File(localUrl).getName();
        String fileType = name.substring(name.lastIndexOf(".") + 1);

        WXFileObject fileObject = new WXFileObject();
        fileObject.setFilePath(localUrl);
        WXMediaMessage msg = new WXMediaMessage();
        // Slashes in the title become '-', for example "A/B" with a pdf file gives "A-B.pdf".
        msg.title = nvTitle.replaceAll("/","-")+"."+fileType;
        msg.mediaObject = fileObject;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the current time in milliseconds as the request identifier.
        req.transaction = String.valueOf(System.currentTimeMillis()); //transaction字段用于唯一标识一个请求
        req.message = msg;
        // Sends the file to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 调用api接口，发送数据到微信
        MyAppliaction.getWxApi().sendReq(req);
        dismissdialog();
    }

    /**
     * Returns null for a null or missing file. Otherwise it builds a content Uri under the fixed
     * authority, grants read access on it to the named package and returns it as a string.
     */
    public String getFileUri(Context context, File file) {
        if (file == null || !file.exists()) return null;
        Uri uri = FileProvider.getUriForFile(context, "com.zenbevia.acaide.fileprovider", file);
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    /**
     * Android calls this only for configuration changes the activity declares it handles itself.
     * In landscape, each of the two views is hidden if the decor view contains it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View decorView = getWindow().getDecorView();
            // 获取WebView返回的全屏View
            View nav = decorView.findViewById(35);
            // 获取WebView返回的全屏视频容器View
            View vidioContainer = decorView.findViewById(34);
            if (nav != null) {
                nav.setVisibility(View.INVISIBLE);
            }
            if (vidioContainer != null) {
                vidioContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Distinct from REQUEST_SELECT_FILE, so onActivityResult can tell camera results from chooser
     * results.
     */
    public static final int REQUEST_PZ_FILE=1000;


}
