/*
 * Loads one fixed page, WebUrl.H5 followed by "serve_agreement", into the screen's WebView.
 * Setting a plain WebViewClient keeps any links the page follows inside this WebView, rather than
 * handing them to an outside browser.
 */
package com.zenbevia.acaide.main.shop;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.CommonTopView;

/**
 * The service agreement page, shown from the server's H5 pages.
 */
public class AgreementActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("服务协议");
        WebView webView = findView(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(WebUrl.H5 + "serve_agreement");
    }
}
