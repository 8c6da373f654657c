package com.zenbevia.acaide.main.fragment;

import android.view.View;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.web.WorkWebActivity;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's web screen: the work-room web page (WorkWebActivity, with the "gk" bridge and the
 * user data handed to the page) loading the "url" extra. Tool pages draw their own navigation; a
 * page opened with a "title" or "fromReport" gets the app's title bar, titled by the extra or
 * else by the page; "title_gone" hides the bar.
 */
public class WebMainActivity extends WorkWebActivity {
    CommonTopView titleBar;

    @Override
    public void initView() {
        super.initView();
        titleBar = findView(R.id.topView);
        String title = getIntent().getStringExtra("title");
        boolean showBar = !getIntent().getBooleanExtra("title_gone", false)
                && (!AbStrUtil.isEmpty(title) || getIntent().getBooleanExtra("fromReport", false));
        titleBar.setVisibility(showBar ? View.VISIBLE : View.GONE);
        titleBar.setTitle(AbStrUtil.isEmpty(title) ? "" : title);
        titleBar.setLeftClick(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
    }

    @Override
    public void onTitle(WebView view, String title) {
        if (AbStrUtil.isEmpty(getIntent().getStringExtra("title"))) {
            titleBar.setTitle(title);
        }
    }
}
