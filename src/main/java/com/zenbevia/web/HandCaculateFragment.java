/*
 * Hosts the tools web page opened at entryId=AllDataCount and connects it to native screens
 * through a JavaScript bridge registered as "gk". The page calls the bridge to open another web
 * screen (jumpNext), to ask for data (request with "getData"), or to pick units (selectTheUnit).
 * Picked units come back through onActivityResult and are pushed into the page by calling its
 * chooseKs function. Replies to the page are sent by loading "javascript:" URLs posted onto the
 * web view.
 */
package com.zenbevia.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.SelectedCellActivity;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.NewDepartVos;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HandCaculateFragment extends BaseWebFragment {

    @Override
    protected void initData() {
        MobclickAgent.onEvent(getActivity(), "monthly_Statistics", "月度统计");
        webView.addJavascriptInterface(new CommonWebInter.HandReportJs() {

            @Override
            @JavascriptInterface
            public void jumpNext(String json) {
                showOverRaid(json);
            }

            @Override
            @JavascriptInterface
            public void request(String jsonStr) {
                // Only the literal "getData" gets a reply; for it the page's own getData function
                // is called back with this fragment's getData() result, e.g.
                // "javascript:getData('<result>')". Any other string is ignored.
                switch (jsonStr) {
                    case "getData":
                        // post runs the load on the view's own thread instead of the bridge
                        // caller's.
                        webView.post(() -> {
                            String call = "javascript:" + jsonStr + "('" + getData() + "')";
                            webView.loadUrl(call);
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            @JavascriptInterface
            public void selectTheUnit(String selectIemds, String itemDate, String cellName, boolean isRadio) {
                Intent intent = new Intent(getActivity(), SelectedCellActivity.class);
                intent.putExtra("is_radio", isRadio);
                // Only multi-select mode passes the earlier selection along, under "isSeleted";
                // the JSON is parsed first but attached only when the string is non-empty.
                if (!isRadio) {
                    List<NewDepartVos.DataBean.ChildrenBean> list = GsonUtils.getList(selectIemds, NewDepartVos.DataBean.ChildrenBean.class);
                    if (!AbStrUtil.isEmpty(selectIemds)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("isSeleted", (Serializable) list);
                        intent.putExtras(bundle);
                    }
                }
                // 0x110 is the request code that onActivityResult matches.
                startActivityForResult(intent, 0x110);
            }

            @Override
            public void showShareView(String title, String content, String link) {

            }

            @Override
            public void showShareViewLink(String title, String content, String link, String url) {

            }

        }, "gk");
        webView.loadUrl(WebUrl.TOOLS_WEB + "/?entryId=AllDataCount");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, so the page is only called back
        // after a confirmed choice.
        if (requestCode == 0x110 && resultCode == Activity.RESULT_OK) {
            webView.post(() -> {
                List<NewDepartVos.DataBean.ChildrenBean> depart = (List<NewDepartVos.DataBean.ChildrenBean>) data.getSerializableExtra("radio_unit_list");
                // The "isRadio" extra defaults to false, which makes toJson filter by the selected
                // flag.
                String call = "javascript:chooseKs('" + toJson(depart, data.getBooleanExtra("isRadio", false)) + "')";
                webView.loadUrl(call);
            });
        }
    }

    /**
     * Builds the JSON for chooseKs: in radio mode every item is kept, otherwise only items whose
     * isSelected() is 1. For three items flagged 1, 0, 1 this gives two items, or all three when
     * isRadio is true.
     */
    public String toJson(List<NewDepartVos.DataBean.ChildrenBean> list, boolean isRadio) {
        List<NewDepartVos.DataBean.ChildrenBean> childrenBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected() == 1 || isRadio) {
                childrenBeans.add(list.get(i));
            }
        }
        return TaskUtils.gson.toJson(childrenBeans);
    }

    private String getUrl() {
        return getActivity().getIntent().getStringExtra("url");
    }

    @Override
    public void initView() {
        // The web view is looked up before the base initView runs, so the field is set when that
        // call starts.
        webView = (WebView) findView(R.id.webview_compontent);
        super.initView();
    }

    @Override
    public void showOverRaid(String jsonStr) {
        // The string from the page is passed on as the url of a new WebMainActivity, marked with
        // fromReport.
        Intent intent = new Intent(getActivity(), WebMainActivity.class);
        intent.putExtra("fromReport", true);
        intent.putExtra("url", jsonStr);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_demo;
    }

    @Override
    public void onPageFinish(WebView webView, String uri) {
    }
}
