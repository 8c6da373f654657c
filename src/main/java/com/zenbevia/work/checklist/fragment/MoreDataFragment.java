/*
 * Loads the "url" argument into a JavaScript-enabled web view, after moving any address under
 * DOCS_HOST to the docs path of WebUrl.H5. currentUrl starts as that address and is then replaced
 * by each page the view finishes loading, so it follows the page on screen.
 */
package com.zenbevia.work.checklist.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenbevia.gk.R;
import com.zenbevia.version.WebUrl;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * One reference page of MoreDataActivity: a web view (id webview_compontent) loading the "url"
 * argument. currentUrl follows the page being shown, for sharing.
 */
public class MoreDataFragment extends Fragment {
    /** The fixed docs host MoreDataActivity names; its pages are served under the gk.server setting instead. */
    private static final String DOCS_HOST = "http://admin.docs.example/docsys/docs/";
    public String currentUrl;

    public static MoreDataFragment newInstance(Bundle data) {
        MoreDataFragment fragment = new MoreDataFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_data_fragment, container, false);
        WebView webView = view.findViewById(R.id.webview_compontent);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl, so the first page's finish already updates currentUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                currentUrl = url;
            }
        });
        currentUrl = getArguments() == null ? null : getArguments().getString("url");
        if (currentUrl != null && currentUrl.startsWith(DOCS_HOST)) {
            // Only the host prefix is swapped: DOCS_HOST + "a/b.html" becomes WebUrl.H5 +
            // "docs/a/b.html"; other addresses load unchanged.
            currentUrl = WebUrl.H5 + "docs/" + currentUrl.substring(DOCS_HOST.length());
        }
        // Without a url argument nothing loads, and currentUrl stays null.
        if (currentUrl != null) {
            webView.loadUrl(currentUrl);
        }
        return view;
    }
}
