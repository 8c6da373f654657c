package com.zenbevia.acaide.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.view.CommonTopView;

/**
 * The app's web screen: a title bar over a WebView that loads the "url" extra. The title is the
 * "title" extra, else the page's own title; "title_gone" hides the bar. Back steps back through
 * the page history before closing.
 */
public class WebMainActivity extends BaseFragmentActivity {
    CommonTopView topView;
    WebView webView;
    ProgressBar progressBar;
    String fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_main_activity);
        topView = findView(R.id.commontopview);
        webView = findView(R.id.web_view);
        progressBar = findView(R.id.web_progress);
        topView.setLeftClick(v -> goBack());
        fixedTitle = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(fixedTitle)) {
            topView.setTitle(fixedTitle);
        }
        if (getIntent().getBooleanExtra("title_gone", false)) {
            topView.setVisibility(View.GONE);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(fixedTitle) && title != null) {
                    topView.setTitle(title);
                }
            }
        });
        // pages call the app through the "gk" object, as in the app's other web screens
        webView.addJavascriptInterface(new PageBridge(), "gk");

        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** The loaded page's address, for tests and callers that read it back. */
    public String getUrl() {
        return webView.getUrl();
    }

    void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    class PageBridge {
        @JavascriptInterface
        public void setNavTitle(String navTitle) {
            runOnUiThread(() -> topView.setTitle(navTitle));
        }

        @JavascriptInterface
        public void showBack() {
            runOnUiThread(WebMainActivity.this::goBack);
        }

        @JavascriptInterface
        public void close() {
            runOnUiThread(WebMainActivity.this::finish);
        }
    }
}
