package com.zenbevia.web;

import com.zenbevia.base.BaseServerFragment;
import com.zenbevia.gk.R;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

/**
 * A fragment showing one web page. The subclass assigns {@link #webView} in initView before calling
 * super.initView(), which sets the view up and then runs initData (where the page is loaded).
 */
public abstract class BaseWebFragment extends BaseServerFragment {
    protected WebView webView;

    /** Adds the page's JavaScript bridge and loads the page. */
    protected abstract void initData();

    /** Opens what the page asks to show next. */
    public abstract void showOverRaid(String jsonStr);

    /** The page has finished loading. */
    public abstract void onPageFinish(WebView webView, String url);

    @Override
    public void initView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageFinish(view, url);
            }
        });
        initData();
    }

    /**
     * The signed-in user's data the page asks for: the stored user info plus the session values.
     */
    public String getData() {
        JSONObject jsonObject;
        try {
            String userInfo = SharedPreferencesUtil.getString(getActivity(), "userInfo", "");
            jsonObject = userInfo.isEmpty() ? new JSONObject() : new JSONObject(userInfo);
            jsonObject.put("token", tools.getValue("token"));
            jsonObject.put("userId", tools.getValue("user_id"));
            jsonObject.put("name", tools.getValue("username"));
            jsonObject.put("job", tools.getValue("postid"));
            jsonObject.put("hospital", tools.getValue("hospital"));
            jsonObject.put("hospitalName", tools.getValue("hospital_name"));
            jsonObject.put("currentBrachId", tools.getValue("currentBrachId"));
            jsonObject.put("appName", getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
