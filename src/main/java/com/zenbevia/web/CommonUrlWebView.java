/*
 * Loads the page named by the intent's "url" extra into a WebView under a CommonTopView. Once the
 * page finishes, it sets the bar title from the "title" extra when present, else from the page's
 * own title.
 */
package com.zenbevia.web;

import com.tencent.smtt.sdk.WebView;
import android.widget.LinearLayout;

import com.zenbevia.gk.R;
import com.zenbevia.view.CommonTopView;

public class CommonUrlWebView extends BaseWebActivity {

	CommonTopView topView;

	@Override
	protected void initData() {
		webView.loadUrl(getUrl());

	}

	private String getUrl() {
		// Also assigns the value to the url field; a missing extra yields null.
		return url = getIntent().getStringExtra("url");
	}

	@Override
	public void initView() {
		topView = (CommonTopView) findView(R.id.topView);
		topView.init(this);

		webView = (WebView) findView(R.id.webview_compontent);
	}

	@Override
	public int getLayoutId() {
		
		return R.layout.web_demo;
	}

	@Override
	public LinearLayout getParentView() {
		
		return null;
	}

	@Override
	public void onPageFinish(WebView view, String url) {
		
		// Only the extra's presence is checked, so even an empty "title" extra overrides the page
		// title.
		if(getIntent().hasExtra("title")){
			topView.setTitle(getIntent().getStringExtra("title"));
		}else{
			topView.setTitle(view.getTitle());
		}
	}

	@Override
	public void onTitle(WebView view, String title) {
	}

	@Override
	public void AddImgFile(String tmpFile) {
		
		
	}

}
