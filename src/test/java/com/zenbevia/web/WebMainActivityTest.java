/*
 * Opens WebMainActivity, and in one case WorkWebActivity or CommonUrlWebView, with the extras
 * their callers pass. It checks which URL each loads, whether the title bar shows and which title
 * it takes. It also checks the getData answer the page receives through the gk bridge, and which
 * links are followed under url_white_domain. setUp logs in through the real login screen, so the
 * token and user values the page gets are the seeded user's.
 */
package com.zenbevia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.CommonTopView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's web screen opened as its callers open it. */
@RunWith(RobolectricTestRunner.class)
public class WebMainActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        WebTestSupport.login();
    }

    private static Intent web() {
        // Each test adds its own extras to this bare intent; with none at all the screen falls
        // back to the tool page.
        return new Intent(RuntimeEnvironment.getApplication(), WebMainActivity.class);
    }

    @Test
    public void toolPageLoadsItsUrlAndGetsTheUsersData() throws Exception {
        // as the home screen opens the quality patrol tool
        Intent intent = web().putExtra("url", WebUrl.ZLXC_URL).putExtra("toolsId", 400210)
                .putExtra("toolName", "质量巡查").putExtra("toolCode", "ZLXC").putExtra("supervisionCode", "ZLDC");
        // The tool page is loaded exactly as passed, and without fromReport or title the bar is
        // hidden.
        WebMainActivity web = AppTestSupport.open(intent);
        assertEquals(WebUrl.ZLXC_URL, WebTestSupport.lastScript(web.webView));
        assertEquals(View.GONE, web.findViewById(R.id.topView).getVisibility());

        CommonWebInter.MainWorkjs gk = WebTestSupport.gk(web.webView);
        gk.request("getData");
        // The answer combines the stored token and user, the tool extras passed in the intent, the
        // default department from login, and device info with statusBarHeight.
        JSONObject data = WebTestSupport.lastJsonArg(web.webView, "getData");
        Tools tools = MyAppliaction.getTools();
        assertEquals(tools.getValue("token"), data.getString("token"));
        assertFalse(data.getString("token").isEmpty());
        assertEquals("10001", data.getString("userId"));
        assertEquals("1001", data.getString("hospital"));
        assertEquals(400210, data.getInt("toolsId"));
        assertEquals("ZLXC", data.getString("toolCode"));
        assertEquals("ZLDC", data.getString("supervisionCode"));
        assertEquals("101", data.getString("departId"));
        assertEquals(tools.getValue("defultDepartName"), data.getString("departName"));
        assertFalse(data.getString("departName").isEmpty());
        assertTrue(data.getJSONObject("deviceInfo").has("statusBarHeight"));
    }

    @Test
    public void titleBarFollowsTheCallersExtras() {
        // the user-centre agreement: a report page with a fixed title
        WebMainActivity agreement = AppTestSupport.open(web().putExtra("fromReport", true)
                .putExtra("title", "用户服务协议").putExtra("url", WebUrl.H5 + "agreement"));
        CommonTopView bar = agreement.findViewById(R.id.topView);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("用户服务协议", bar.getTitle());
        // A fixed title given by the caller is kept even after the page reports its own.
        WebTestSupport.page(agreement.webView).getWebChromeClient()
                .onReceivedTitle(WebTestSupport.system(agreement.webView), "页面标题");
        assertEquals("用户服务协议", bar.getTitle());

        // a message's page without a title takes the page's own
        WebMainActivity message = AppTestSupport.open(web().putExtra("fromReport", true).putExtra("url", WebUrl.HAND_REPORT_URL));
        CommonTopView bar2 = message.findViewById(R.id.topView);
        // With fromReport and no title extra, the page's reported title fills the bar.
        WebTestSupport.page(message.webView).getWebChromeClient()
                .onReceivedTitle(WebTestSupport.system(message.webView), "手卫生报告");
        assertEquals("手卫生报告", bar2.getTitle());
        // the work-room web screen itself, too, takes the page's title
        com.zenbevia.web.WorkWebActivity work = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                com.zenbevia.web.WorkWebActivity.class).putExtra("url", WebUrl.HAND_REPORT_URL));
        WebTestSupport.page(work.webView).getWebChromeClient().onReceivedTitle(WebTestSupport.system(work.webView), "手卫生报告");
        assertEquals("手卫生报告", ((CommonTopView) work.findViewById(R.id.topView)).getTitle());
        // The bar's back button finishes the activity.
        bar2.findViewById(R.id.rl_back).performClick();
        assertTrue(message.isFinishing());

        // the statistics tabs hide the bar
        WebMainActivity stats = AppTestSupport.open(web().putExtra("url", WebUrl.HAND_CACULATE_URL).putExtra("title_gone", true));
        assertEquals(View.GONE, stats.findViewById(R.id.topView).getVisibility());

        // no url: the work room's tool page
        WebMainActivity tools = AppTestSupport.open(web());
        assertEquals(WebUrl.TOOLS_WEB, WebTestSupport.lastScript(tools.webView));
    }

    @Test
    public void followsLinksOnlyIntoWhiteListedDomains() {
        // Several whitelisted domains are kept in one string separated by ';'.
        SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "url_white_domain", "127.0.0.1;app.example");
        WebMainActivity web = AppTestSupport.open(web().putExtra("url", WebUrl.ZLXC_URL));
        android.webkit.WebView page = WebTestSupport.system(web.webView);
        android.webkit.WebViewClient client = WebTestSupport.page(web.webView).getWebViewClient();

        String detail = WebUrl.ZLXC_DETAIL_URL + "?id=1";
        // A link on a whitelisted host is loaded into the same view.
        client.shouldOverrideUrlLoading(page, detail);
        assertEquals(detail, WebTestSupport.lastScript(web.webView));

        // another host (here the same machine by another name, so the app's Last-Modified check stays local)
        assertTrue(client.shouldOverrideUrlLoading(page, WebUrl.H5.replace("127.0.0.1", "localhost") + "zlxc_detail"));
        assertEquals(detail, WebTestSupport.lastScript(web.webView));
    }

    @Test
    public void plainUrlPageTakesTheCallersTitleElseThePages() {
        CommonUrlWebView titled = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), CommonUrlWebView.class)
                .putExtra("url", WebUrl.NEED_KNOW_URL).putExtra("title", "须知"));
        assertEquals(WebUrl.NEED_KNOW_URL, WebTestSupport.lastScript(titled.webView));
        // The title is applied when the page finishes loading, so the check follows
        // onPageFinished.
        WebTestSupport.page(titled.webView).getWebViewClient().onPageFinished(WebTestSupport.system(titled.webView), WebUrl.NEED_KNOW_URL);
        assertEquals("须知", ((CommonTopView) titled.findViewById(R.id.topView)).getTitle());

        CommonUrlWebView untitled = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), CommonUrlWebView.class)
                .putExtra("url", WebUrl.NEED_KNOW_URL));
        WebTestSupport.page(untitled.webView).getWebViewClient().onPageFinished(WebTestSupport.system(untitled.webView), WebUrl.NEED_KNOW_URL);
        // Without a caller title the bar takes the web view's title, or an empty string when that
        // is null.
        assertEquals(untitled.webView.getTitle() == null ? "" : untitled.webView.getTitle(),
                ((CommonTopView) untitled.findViewById(R.id.topView)).getTitle());
    }
}
