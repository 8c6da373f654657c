/*
 * Shows a remote document inside an embedded WebView, using a file URL and display name passed in
 * Intent extras. onCreate reads the extras, rejects an empty URL or one without "http", and
 * otherwise calls getFile. getFile sets up the WebView and then picks one of three targets from
 * the file type and from whether the URL contains "%": the server's kkfileview preview, its
 * /op/view.aspx viewer, or a bundled asset viewer for PDFs. A progress dialog is shown before
 * loading and dismissed by the page-finished, progress or timer callbacks.
 */
package com.zenbevia.work.myTask.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.zenbevia.base.BaseActivity;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.Base64;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.CommonTopView;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class FileDisplayActivity extends BaseActivity implements TbsReaderView.ReaderCallback,View.OnClickListener {
    private CommonTopView commonTopView;

    String filePath;

    WebView pdfViewerWeb;

    private String mFileUrl = "";
    private String fileName;

    public FileDisplayActivity() {
        super();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_file_display);
        // Must run before getFileUrlByIntent, which sets the title on commonTopView.
        findViewById();
        getFileUrlByIntent();
        if (mFileUrl != null && mFileUrl.length() > 0) {
            if (!mFileUrl.contains("http")) {
                new AlertDialog.Builder(FileDisplayActivity.this).setTitle("温馨提示:").setMessage("文件的url地址不合法哟，无法进行下载").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
            } else {
                displayFile();
            }
        } else {
            Toast.makeText(this, "获取文件url出错了", Toast.LENGTH_SHORT).show();
        }
    }
    private void findViewById() {
        commonTopView = findView(R.id.commontopview);
        pdfViewerWeb = findView(R.id.webview);
        commonTopView.init(this);
    }
    private void getFileUrlByIntent() {
        Intent intent = getIntent();
        mFileUrl = intent.getStringExtra("fileUrl");
        fileName = intent.getStringExtra("fileName");
        commonTopView.setTitle(fileName);
    }
    /**
     * The extra keys must match the ones read in getFileUrlByIntent.
     */
    public  static  void actionStart(Context context,String fileUrl,String fileName){
        Intent it = new Intent(context,FileDisplayActivity.class);
        it.putExtra("fileUrl",fileUrl);
        it.putExtra("fileName",fileName);
        context.startActivity(it);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public class AndroidtoJs {
        @JavascriptInterface
        public void back() {
            finish();
        }
    }

    public void displayFile() {
        getFile();
    }
    @SuppressLint("AddJavascriptInterface")
    private void getFile() {
        showprocessdialog();

        // 设置WebView的属性
        WebSettings settings = pdfViewerWeb.getSettings();
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        // Wide viewport plus overview mode makes pages scale to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);// 启用缩放按钮
        // Keeps pinch zoom from the built-in controls but hides the on-screen buttons.
        settings.setDisplayZoomControls(false);
        pdfViewerWeb.addJavascriptInterface(new AndroidtoJs(), "android");
        pdfViewerWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are checked against a ";"-separated domain list from shared preferences; a
                // URL failing AbStrUtil.isSafeUrl is dropped, and one that passes loads in this
                // same view.
                String urls = SharedPreferencesUtil.getString(mcontext, "url_white_domain", "");
                String[] webUrls = urls.split(";");
                boolean flag = AbStrUtil.isSafeUrl(webUrls, url);
                if(!flag){
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The dialog is also closed from onProgressChanged at 100, so whichever fires
                // first dismisses it.
                super.onPageFinished(view, url);
                dismissdialog();
            }
        });
        pdfViewerWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    dismissdialog();
                }
            }
        });
        pdfViewerWeb.setVisibility(View.VISIBLE);
        // The background thread only posts to the UI thread, so the URL choice and every loadUrl
        // run on the main thread, as WebView requires.
        new Thread(() -> runOnUiThread(() -> {
            // Below KitKat no URL is loaded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String fileType;
                String strUrl = null;
                if(fileName.indexOf(".") != -1) {
                    String subString = fileName.substring(fileName.indexOf("."));
                    fileType = subString.toLowerCase().substring(subString.lastIndexOf(".") + 1);
                } else if(mFileUrl.lastIndexOf(".") >= mFileUrl.length()-6){
                    String subString = mFileUrl.substring(mFileUrl.lastIndexOf("."));
                    fileType = subString.toLowerCase().substring(subString.lastIndexOf(".") + 1);
                } else{
                    fileType = "pdf";
                }
                // URLs without "%" go to the kkfileview preview, with the derived extension
                // appended when the URL has none near its end.
                if(!mFileUrl.contains("%")){
                    if(fileType.equalsIgnoreCase("pdf")) {
                        if(mFileUrl.lastIndexOf(".") >= mFileUrl.length()-6)
                            strUrl = getEncodedPreviewUrl(mFileUrl);
                        else
                            strUrl = getEncodedPreviewUrl(mFileUrl + "." + fileType);
                    } else {
                        if(mFileUrl.lastIndexOf(".") >= mFileUrl.length()-6)
                            strUrl = getEncodedPreviewUrl(mFileUrl);
                        else
                            strUrl = getEncodedPreviewUrl(mFileUrl + "." + fileType);
                    }
                    pdfViewerWeb.loadUrl(WebUrl.SERVER + "/kkfileview/onlinePreview?url=" + strUrl);
                } else {
                    // URLs already containing "%" are passed unencoded: doc/docx to /op/view.aspx,
                    // PDFs to the bundled viewer, and any other type to /op/view.aspx without
                    // adding an extension.
                    switch (fileType) {
                        case "doc":
                        case "docx":
                            if(mFileUrl.lastIndexOf(".") >= mFileUrl.length()-6)
                                strUrl = mFileUrl;
                            else
                                strUrl = mFileUrl + "." + fileType;
                            pdfViewerWeb.loadUrl(WebUrl.SERVER + "/op/view.aspx?src=" + strUrl);
                            break;
                        case "pdf":
                            showprocessdialog();
                            // The asset viewer receives the raw file URL as its query string.
                            pdfViewerWeb.loadUrl("file:///android_asset/viewer.html?" + mFileUrl);
                            // This page has no progress-based dismissal of its own here, so a
                            // timer closes the dialog after 6000 ms whether or not rendering has
                            // finished.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dismissdialog();
                                }
                            }, 6000);
                            break;
                        default:
                            pdfViewerWeb.loadUrl(WebUrl.SERVER + "/op/view.aspx?src=" + mFileUrl);
                            break;
                    }
                }
            }
        })).start();
    }

    @Override
    public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取编码后的web-url参数字符串
     */
    private String getEncodedPreviewUrl(String url) {
        // Encodes the URL's default-charset bytes with the project's Base64 helper, then
        // percent-escapes the result so characters such as "+", "/" and "=" survive as a single
        // query value; if either step throws, the unencoded URL is returned.
        String encodedUrl;
        try {
            encodedUrl = Base64.encode(url.getBytes());
            encodedUrl = Uri.encode(encodedUrl);
        } catch (Exception e) {
            e.printStackTrace();
            encodedUrl = url;
        }
        return encodedUrl;
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }
}
