/*
 * Hosts a WebView inside an abstract activity that subclasses complete. onCreate inflates the
 * subclass layout and runs initView, which has to assign webView because initWebView dereferences
 * it at once; it then configures settings and clients before initData loads content. The
 * WebViewClient routes each navigation: external payment schemes go to system intents, other URLs
 * must pass a domain whitelist from preferences, and every URL also triggers a background
 * Last-Modified check. Page callbacks forward to the subclass hooks and swap the parent container
 * between the WebView and an error view, with isError carrying the result from onReceivedError to
 * onPageFinished.
 */
package com.zenbevia.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenbevia.base.DyPhotoActivity;
import com.zenbevia.gk.R;
import com.zenbevia.hospital.dypdf.DyPdfActivity;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.HttpUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DataCleanManager;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.vo.NewDepartVos;

import java.io.File;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * web 基类
 */
public abstract class BaseYsWebActivity extends DyPhotoActivity {

    /**
     * Must be set by the subclass in initView; only onDestroy checks it for null, so every other
     * method here fails if it is missing.
     */
    public WebView webView;
    /**
     * Reloaded by the error page's reset button; nothing in this class assigns it, so a subclass
     * has to store the loaded address here.
     */
    public String url;
    public abstract int getLayoutId();
    public abstract void onTitle(WebView view, String title);
    protected abstract void initData();
    /**
     * Container that holds either the WebView or the error page; returning null makes
     * onPageFinished and showErrorPage skip the swap.
     */
    public abstract LinearLayout getParentView();
    public abstract void initView();
    public abstract void onPageFinish(WebView view, String url);
    /**
     * Optional hook called from onPageStarted after isError has been cleared; it does nothing by
     * default.
     */
    public void onPageStart(WebView view, String url, Bitmap bit){

    };
    /**
     * Bar value read just before each animation and used as its start value, so a new animation
     * begins where the bar is now.
     */
    public int currentProgress=0;


    private View mErrorView;
    /**
     * Set after onReceivedError shows the error page and cleared on each page start;
     * onPageFinished puts the WebView back only while it is false.
     */
    private boolean isError;
    /**
     * True while the fade-out runs, so repeated 100% callbacks don't start a second fade; the
     * fade's end listener clears it.
     */
    public boolean isAnimStart=false;
    Button btnReset;
    private Button btnBack;
    public ProgressBar mProgressBar;
    /**
     * Client credentials cached after the first successful load; if the keystore can't be read,
     * both this and privateKey stay null.
     */
    private   X509Certificate[] mCertificates;
    private PrivateKey privateKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must exist before initView looks up views, and initView must set webView
        // before initWebView configures it.
        setContentView(getLayoutId());
        initView();
        initWebView();
        // initData() runs on a fresh start and again when the activity is recreated, as the WebView
        // is then new and empty.
        initData();
    }

    // 从 assets 中的 PKCS12 证书读取客户端证书和私钥，用于 SSL 双向验证
    private void loadCertificateAndPrivateKey() {
        // The file is read as a classpath resource; if it is absent the stream is null, the
        // keystore loads empty, nextElement throws, and the catch leaves both fields null.
        try (InputStream inputStream = getClass().getResourceAsStream("/assets/cert.pfx")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(inputStream,"KEYSTORE_PASSWORD".toCharArray());
            // Only the first alias is used; if that entry does not hold a private key, neither
            // field is set.
            String alias = keyStore.aliases().nextElement();

           Key key = keyStore.getKey(alias, "KEYSTORE_PASSWORD".toCharArray());

            if (key instanceof PrivateKey) {
                privateKey = (PrivateKey) key;
                Certificate certificate = keyStore.getCertificate(alias);
                mCertificates = new X509Certificate[1];
                mCertificates[0] = (X509Certificate) certificate;
            }

            inputStream.close();
        } catch (Exception e) {
            // Failure is only logged; onReceivedClientCertRequest notices it by the fields still
            // being null.
            Log.e("TAG", "load client certificate failed", e);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("launcher",true);
    }

    void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie policy is set per WebView and exists only from API 21, hence the
            // version check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // 告诉WebView启用JavaScript执行。默认的是false。
        webView.getSettings().setJavaScriptEnabled(true);

        // 页面加载好以后，再放开图片
        webView.getSettings().setBlockNetworkImage(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 允许访问文件
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setUseWideViewPort(true);
        // Text zoom is pinned at 100% so the system font-size setting doesn't rescale page text.
        webView.getSettings().setTextZoom(100);
		/*由js代码控制播放*/
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // With multiple windows off, window.open and target=_blank links load in this same WebView
        // instead of asking the chrome client for a new window.
        webView.getSettings().setSupportMultipleWindows(false);
        //flash
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setBuiltInZoomControls(false);

        webView.getSettings().setLoadWithOverviewMode(true);
        // 支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);


        String ua= webView.getSettings().getUserAgentString();
        // Appends a marker to the default user agent, so the server and page scripts can tell
        // requests that come from this app.
        webView.getSettings().setUserAgentString(ua+ " gkxzz_android");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        String cacheDirPath = getFilesDir().getAbsolutePath() + "dy_web_cathe";
        File f = new File(cacheDirPath);
        if(!f.exists()){
            f.mkdirs();
        }



        try {

            webView.getSettings().setLoadWithOverviewMode(true);
            // The geolocation database lives in a private app directory; the try block keeps a
            // failure here from stopping the rest of the setup.
            webView.getSettings().setGeolocationDatabasePath(getDir("geolocation", 0).getPath());

        } catch (Exception e1) {
            e1.printStackTrace();
        }


        webView.getSettings().setDefaultTextEncodingName("utf-8");

        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * 默认的视频加载动画 需要什么，可以自己定制
             */
            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame stands in for the default video loading indicator.
                FrameLayout frameLayout = new FrameLayout(BaseYsWebActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!AbStrUtil.isEmpty(title)) {
                    onTitle(view, title);
                }
                // Before API 23 there is no onReceivedHttpError, so a title that looks like an
                // error page is treated as a failure. Example: on API 22 a page titled "404 Not
                // Found" is blanked and the error view is shown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&(title.contains("404")||(title.contains("500"))||title.contains("Error"))) {
                    view.loadData("","text/html","GBK");
                    SetOnTimeOut();

                }

            }

            public void onProgressChanged(WebView view, int progress) {

                onProgressChange(view, progress);
            }

        });
        // Set before any load, so every request goes to the network rather than the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                // 页面 Last-Modified 变化时清除缓存
                ThreadPoolUtil.getInstant().execute(() -> {
                    // Runs off the UI thread for every intercepted URL, including ones that are
                    // then blocked. A response without the header makes the [0] index throw, and a
                    // non-HTTP scheme fails in HttpGet; both land in the catch.
                    try {
                        HttpGet request = new HttpGet(url);
                        HttpResponse response = HttpUtils.getNewHttpClient().execute(request);
                        // 判断是否请求成功
                        if (response.getStatusLine().getStatusCode() == 200) {
                            String lastModify = response.getHeaders("Last-Modified")[0].getValue();

                            // The cache is cleared only when an earlier value exists and differs.
                            // Example: stored "A", response "B" clears the cache and stores "B";
                            // with nothing stored, "B" is just recorded. One key is shared by all
                            // URLs.
                            if (!AbStrUtil.isEmpty(tools.getValue("Last-Modified"))) {
                                if (!lastModify.equals(tools.getValue("Last-Modified"))) {
                                    DataCleanManager.clearAllCache(BaseYsWebActivity.this);

                                }

                            }
                            tools.putValue("Last-Modified", lastModify);


                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                });

                // External payment schemes go to the system; if no app handles the intent,
                // startActivity throws and the dialog offers an install page instead.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(BaseYsWebActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    // Returning true stops the WebView from trying to load the scheme itself.
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    // Allowed domains come from a semicolon-separated preference; isSafeUrl does
                    // the matching against the URL.
                    boolean ishost = AbStrUtil.isSafeUrl(SharedPreferencesUtil.getString(mcontext, "url_white_domain", "").split(";"), url);
                    if (ishost) {

                        // Whitelisted http(s) URLs are loaded explicitly and consumed; other
                        // whitelisted schemes return false, so the WebView handles them itself;
                        // URLs not on the whitelist are consumed and go nowhere.
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            view.loadUrl(url);
                            return true;
                        }
                        return false;
                    } else {
                        return true;
                    }
                }
            }




            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {

                // Any certificate error cancels the load without asking the user.
                handler.cancel();
            }


            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared at every page start, so an earlier failure doesn't keep the WebView
                // detached from the parent.
                isError = false;
                onPageStart(view, url, favicon);
                dismissdialog();
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                // Credentials are loaded lazily on the first request; if loading fails, this
                // request is ignored and the next request tries to load them again.
                if(mCertificates==null||privateKey==null){
                    loadCertificateAndPrivateKey();
                }
                if(mCertificates==null||privateKey==null){
                    request.ignore();
                    return;
                }
                request.proceed(privateKey, mCertificates);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Releases the image blocking that initWebView set, so images load only after the
                // page itself has finished.
                webView.getSettings().setBlockNetworkImage(false);

                BaseYsWebActivity.this.onPageFinish(view, url);

                if (!AbStrUtil.isEmpty(view.getTitle())) {
                    onTitle(view, view.getTitle());
                }
                if (!isError) {//请求加载内容正常的时候调用
                    if (getParentView() == null) {
                        return;//若是使用fragment嵌套webview在fragment销毁或隐藏后再加载完成会出现空指针错误
                    }
                    // The WebView is re-attached each time in case showErrorPage had replaced it
                    // in the container.
                    getParentView().removeAllViews();
                    getParentView().addView(webView);

                }
                dismissdialog();
                Finished();

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Order matters: showErrorPage clears isError, so the flag must be set after the
                // call to reach onPageFinished.
                showErrorPage();
                isError = true;
            }

        });
        webView.setDownloadListener(new MyWebViewDownLoadListener());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横屏时隐藏 id 为 34、35 的视图
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View decorView = getWindow().getDecorView();
            View view35 = decorView.findViewById(35);
            View view34 = decorView.findViewById(34);
            if (view34 != null) {
                view34.setVisibility(View.INVISIBLE);
            }
            if (view35 != null) {
                view35.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Empty hook run last in onPageFinished, after the container has been updated.
     */
    public void Finished(){

    }

    /**
     * Builds a JSON string for the page from the stored userInfo object plus intent extras and
     * values from tools. Empty or invalid userInfo makes the constructor throw, messageObj stays
     * null and "" is returned; a failure after that returns the fields added so far.
     */
    public String getData() {
        String Json = "";
        String message = SharedPreferencesUtil.getString(mcontext, "userInfo", "");
        JSONObject messageObj = null;
        try {
            messageObj = new JSONObject(message);
            messageObj.put("taskId", getIntent().getStringExtra("id"));
            messageObj.put("job", tools.getValue("postid"));
            // A missing extra reads as 0, so toolsId is added only when the caller supplied a
            // non-zero value.
            if (getIntent().getIntExtra("toolsId",0)!= 0) {
                messageObj.put("toolsId", getIntent().getIntExtra("toolsId",0));
            }
            messageObj.put("token", tools.getValue("token"));
            messageObj.put("appName", getString(R.string.app_name));
            messageObj.put("userId", tools.getValue("user_id"));
            messageObj.put("name", tools.getValue("username"));
            messageObj.put("hospital", tools.getValue("hospital"));
            messageObj.put("hospitalName", tools.getValue("hospital_name"));
            messageObj.put("departName", tools.getValue("defultDepartName"));
            messageObj.put("departId", tools.getValue("defult_depart_id"));
            if (getIntent().getIntExtra("toolsId",0) != 0) {
                messageObj.put("toolsId", getIntent().getIntExtra("toolsId",0));
            }

            if (!AbStrUtil.isEmpty(getIntent().getStringExtra("supervisionCode"))) {
                messageObj.put("supervisionCode", getIntent().getStringExtra("supervisionCode"));
            }
            // org.json removes a key when put gets a null value, so a missing toolCode or toolName
            // extra is simply left out.
            messageObj.put("toolCode", getIntent().getStringExtra("toolCode"));
            messageObj.put("toolName", getIntent().getStringExtra("toolName"));
            messageObj.put("isAdmin", tools.getValue("is_admin"));
            messageObj.put("appCode", "dygk2017_all");
            messageObj.put("isSign", tools.getValue_int("isSign"));//是否设置签名
            // The version label is the localized prefix joined with the package versionName; a
            // lookup failure ends in the catch below.
            String versionDis= getString(R.string.str_current_version)
                    + getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            messageObj.put("versionNum",versionDis);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != messageObj) {
            Json = messageObj.toString();
        }

        return Json;

    }

    /*
     * 显示错误页面，用于加载网络错误时显示
     */
    private void showErrorPage() {
        // Cleared here and set again by onReceivedError right after this call returns.
        isError = false;
        if (getParentView() == null) {
            return;//若是使用fragment嵌套webview在fragment销毁或隐藏后再加载完成会出现空指针错误

        }
        getParentView().removeAllViews();
        LinearLayout.LayoutParams webParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The error view is inserted first and fills the container in place of the WebView.
        getParentView().addView(initErrorPage(), 0, webParam);

    }
    /**
     * WebView实现回退键功能
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /*
         * 通过Back键控制网页后退：
         * 如果WebView可以回退，则回退一个页面，否则交给Activity处理
         */
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back steps through WebView history first; only when there is no history does the
            // activity handle the key.
            if (webView.canGoBack()) {

                webView.goBack();//返回上一页面
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        if (null != webView) {

            webView.destroy();
            webView.removeAllViews();
        }
        super.onDestroy();

    }

    /**
     * Public way to show the error page; the chrome client's title check calls it, and subclasses
     * can too.
     */
    public void SetOnTimeOut() {
        showErrorPage();
    }

    /**
     * 在 UI 线程关闭对话框
     */
    public void dmissDialog() {
        // Posting through webView runs the dismissal on the UI thread from any caller, but it
        // needs webView to be set.
        webView.post(() -> dismissdialog());
    }


    /**
     *
     * 所有onProgressChanged都通过这个方法，改动一个地方即可
     */
    public void onProgressChange(WebView view, int newProgress) {
        // Without a progress bar, progress updates are ignored.
        if (null == mProgressBar) {
            return;
        }
        currentProgress = mProgressBar.getProgress();
        // Example: updates 30, 70 animate the bar up; at 100 it is set full and fades. A second
        // 100 during the fade takes the else branch and animates toward 100 rather than restarting
        // the fade.
        if (newProgress >= 100 && !isAnimStart) {
            // 防止调用多次动画
            isAnimStart = true;
            mProgressBar.setProgress(newProgress);
            // 开启属性动画让进度条平滑消失
            startDismissAnimation(mProgressBar.getProgress());
        } else {
            // 开启属性动画更新进度
            startProgressAnimation(newProgress);
        }
    }
    /**
     * 使用属性动画更新进度
     *
     */
    public void startProgressAnimation(int newProgress) {
        // Animates the bar's progress property from the current value to the new one over 300 ms,
        // slowing near the end.
        ObjectAnimator animator = ObjectAnimator.ofInt(mProgressBar, "progress", currentProgress, newProgress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * 进度条消失时候的动画
     *
     */
    public void startDismissAnimation(final int progress) {
        // Fades alpha from 1 to 0 over 1500 ms while the update listener fills any remaining
        // progress.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mProgressBar, "alpha", 1.0f, 0.0f);
        anim.setDuration(1500);
        anim.setInterpolator(new DecelerateInterpolator());
        // 关键, 添加动画进度监听器
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();// 0.0f ~ 1.0f
                // Fills the remaining distance as alpha falls. Example: progress 80 at fraction
                // 0.5 shows 90; progress 100 gives offset 0, so the bar stays full.
                int offset = 100 - progress;
                mProgressBar.setProgress((int) (progress + offset * fraction));
            }
        });

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets and hides the bar and clears the flag so the next page can fade again.
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.GONE);
                isAnimStart = false;
            }
        });
        anim.start();
    }

    /**
     * Inflated once and reused: reset reloads the url field and back closes the activity.
     */
    private View initErrorPage() { //加载无法访问页面
        if (null == mErrorView) {
            mErrorView = View.inflate(this, R.layout.http_error, null);
            btnReset = (Button) mErrorView.findViewById(R.id.btn_reset);
            btnReset.setOnClickListener(v -> webView.loadUrl(url));
            btnBack = (Button) mErrorView.findViewById(R.id.btn_back);
            btnBack.setOnClickListener(v -> finish());
        }
        return mErrorView;
    }
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    HttpUtils.downLoad(BaseYsWebActivity.this, url, path -> {

                        startActivityInto(path);
                    });

                }
            });
        }


    }
    private void startActivityInto(String path) {
        // Opens the file in DyPdfActivity with the path as intent data; when
        // AbStrUtil.isAndroid5() is false, a toast is shown instead.
        Uri uri = Uri.parse(path);

        Intent intent = new Intent();
        if (AbStrUtil.isAndroid5()) {
            intent.setClass(this, DyPdfActivity.class);
            intent.putExtra("title", "详情");
            intent.putExtra("from", "tabfragment");
            intent.putExtra("article_src", "0");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } else {
            ToastUtil.showMessage("手机版本过低不支持直接查看");
        }

    }
    /**
     * Keeps beans that are selected (isSelected() is 1) and have a word depart id, or every bean
     * when isAll is true. Example: three beans with one selected give a one-element JSON array; no
     * match gives "[]".
     */
    public String  toJson(List<NewDepartVos.DataBean.ChildrenBean>  list, boolean isAll) {
        List<NewDepartVos.DataBean.ChildrenBean> temp=new ArrayList();

        for(NewDepartVos.DataBean.ChildrenBean bean:list){
            if((bean.isSelected()==1&&bean.getWordDepartId()!=null)||isAll){
                temp.add(bean);
            }

        }

       return TaskUtils.gson.toJson(temp);
    }
}
