/*
 * Covers the path from a web page to a local file. Each test uploads fixed bytes through
 * MainBizImpl and opens WebMainActivity on the hand-report page. It then calls the bridge's
 * downLoad or fires the web view's DownloadListener directly. The tests check the saved copy in
 * the clinell folder under the external files directory, and the share or FileDisplayActivity
 * intent that follows. They also check the preview page the viewer loads, link filtering by the
 * url_white_domain preference, and the toast shown when WeChat Work is missing. setUp clears
 * FileProvider's root cache, logs in, grants storage permissions and drains started intents, so
 * each test sees only what it caused.
 */
package com.zenbevia.web;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.work.myTask.view.FileDisplayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** Download a document from a page, then share or view it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAndShareTest {

    private StandInServer backend;
    private Application app;
    /**
     * These bytes are uploaded and later compared byte for byte with the saved file and with the
     * content the preview page embeds.
     */
    private final byte[] doc = "%PDF-1.4 hand hygiene monthly report".getBytes();

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        // Must run before anything in the test asks FileProvider for a root.
        WebTestSupport.resetFileProviderRoots();
        WebTestSupport.login();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the download path is not stopped by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // nextStarted hands out queued start intents until it returns null; emptying the queue
        // keeps the login's navigation out of every later await.
        while (AppTestSupport.nextStarted() != null) {
            // drop what the login started
        }
    }

    /** Puts a document on the stand-in through the app's own upload; returns its URL. */
    private String uploaded(String name) throws Exception {
        // The file name here is what the upload sends, and the assertions expect the saved copy to
        // carry the same name and type.
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(doc);
        }
        // The upload is synchronous, so data.fileId is present at once; appending it to
        // PIC_DOWNLOAD_URL gives the address the page would download from.
        JSONObject reply = MainBizImpl.getInstance().syncUploadPicture(f.getPath());
        return WebUrl.PIC_DOWNLOAD_URL + reply.getJSONObject("data").getString("fileId");
    }

    private WebMainActivity reportPage() {
        // These extras match how callers open the report page: fromReport, the hand-report url and
        // toolsId 400340.
        return AppTestSupport.open(new Intent(app, WebMainActivity.class)
                .putExtra("fromReport", true).putExtra("url", WebUrl.HAND_REPORT_URL).putExtra("toolsId", 400340));
    }

    @Test
    public void pageDownloadsAReportAndSharesItToWeChat() throws Exception {
        String url = uploaded("report.pdf");
        WebMainActivity web = reportPage();
        CommonWebInter.MainWorkjs gk = WebTestSupport.gk(web.webView);
        // The baseline lets the later await demand exactly one more statistics call, however many
        // earlier tests made.
        int before = backend.calls("report/updateTemplateStatisticsData");

        // The title contains a '/', which must not end up as a directory separator in the saved
        // name.
        gk.downLoad(url, "7", "手卫生/月报");
        Intent[] share = new Intent[1];
        await(() -> (share[0] = AppTestSupport.nextStarted()) != null);
        // The share goes to the WeChat entry activity with error code 0 in its extras.
        assertTrue(share[0].getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        assertEquals(0, share[0].getIntExtra("_wxapi_baseresp_errcode", -1));

        // named by the page's title, '/' made safe, plus what the server names the file
        File[] saved = new File(app.getExternalFilesDir(null), "clinell").listFiles((d, n) -> n.startsWith("手卫生_月报"));
        // The exact name pins the result: the '/' in 手卫生/月报 becomes '_', and .pdf comes from the
        // server's file name.
        assertEquals("手卫生_月报.pdf", saved[0].getName());
        assertTrue(Arrays.equals(doc, Files.readAllBytes(saved[0].toPath())));
        // The statistics update is sent after the share, so the test polls for it rather than
        // checking once.
        await(() -> backend.calls("report/updateTemplateStatisticsData") == before + 1);
    }

    @Test
    public void fileTheWebViewDownloadsOpensInTheViewer() throws Exception {
        String url = uploaded("感控月报.pdf");
        WebMainActivity web = reportPage();
        // Calls the platform view's listener as a download would, with no content disposition,
        // mimetype application/pdf and the document's length.
        WebTestSupport.page(web.webView).getDownloadListener().onDownloadStart(url, "ua", "", "application/pdf", doc.length);
        Intent[] view = new Intent[1];
        // The viewer is started from the web activity itself, so its intent is taken from that
        // activity's shadow rather than from nextStarted.
        await(() -> (view[0] = shadowOf(web).getNextStartedActivity()) != null);
        assertEquals(FileDisplayActivity.class.getName(), view[0].getComponent().getClassName());
        assertEquals(url, view[0].getStringExtra("fileUrl"));
        File[] saved = new File(app.getExternalFilesDir(null), "clinell").listFiles();
        // Exactly one file is expected: this test's download is the only thing written to clinell.
        assertEquals(1, saved.length);
        assertEquals("感控月报.pdf", saved[0].getName());
        assertTrue(Arrays.equals(doc, Files.readAllBytes(saved[0].toPath())));
        // the viewer shows it through the stand-in's preview page, which embeds the file
        com.tencent.smtt.sdk.WebView x5 = AppTestSupport.<FileDisplayActivity>open(view[0]).findViewById(com.zenbevia.gk.R.id.webview);
        await(() -> WebTestSupport.lastScript(x5) != null);
        String preview = WebTestSupport.lastScript(x5);
        // The viewer does not render the file itself but loads the server's onlinePreview page
        // with the file address as its url parameter.
        assertTrue(preview, preview.startsWith(WebUrl.SERVER + "/kkfileview/onlinePreview?url="));
        String page = new String(new java.net.URL(preview).openStream().readAllBytes(), "UTF-8");
        // Adding 12 skips the twelve characters of <embed src=" so that the substring up to the
        // next quote is the embedded file's address, which is then fetched and compared.
        int src = page.indexOf("<embed src=\"") + 12;
        assertTrue(Arrays.equals(doc, new java.net.URL(page.substring(src, page.indexOf('"', src))).openStream().readAllBytes()));

        // a table opens as the table it was stored as, not as the PDF its made-up name says
        String table = uploaded("table.xlsx");
        // An empty mimetype leaves the type to be taken from what was stored as table.xlsx.
        WebTestSupport.page(web.webView).getDownloadListener().onDownloadStart(table, "ua", "", "", doc.length);
        await(() -> (view[0] = shadowOf(web).getNextStartedActivity()) != null);
        com.tencent.smtt.sdk.WebView tableView = AppTestSupport.<FileDisplayActivity>open(view[0]).findViewById(com.zenbevia.gk.R.id.webview);
        await(() -> WebTestSupport.lastScript(tableView) != null);
        String tablePage = new String(new java.net.URL(WebTestSupport.lastScript(tableView)).openStream().readAllBytes(), "UTF-8");
        // A table gets a plain link naming the file instead of an embed.
        assertTrue(tablePage, !tablePage.contains("<embed") && tablePage.contains("<a href=\"" + table + "\">table.xlsx</a>"));

        // a document that is not on the server
        ShadowToast.reset();
        // An id the server does not have must end in the failure toast, not in a viewer.
        WebTestSupport.page(web.webView).getDownloadListener().onDownloadStart(WebUrl.PIC_DOWNLOAD_URL + "missing", "ua", "", "", 0);
        await(() -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void viewerFollowsOnlyWhiteListedLinks() throws Exception {
        SharedPreferencesUtil.saveString(app, "url_white_domain", "127.0.0.1");
        String url = WebUrl.PIC_DOWNLOAD_URL + "abc";
        FileDisplayActivity viewer = AppTestSupport.open(new Intent(app, FileDisplayActivity.class)
                .putExtra("fileUrl", url).putExtra("fileName", "月报.pdf"));
        com.tencent.smtt.sdk.WebView x5 = viewer.findViewById(com.zenbevia.gk.R.id.webview);
        String shown = WebTestSupport.lastScript(x5);
        assertNotNull(shown);
        android.webkit.WebViewClient client = WebTestSupport.page(x5).getWebViewClient();
        android.webkit.WebView page = WebTestSupport.system(x5);
        // A link on the whitelisted host is loaded, so it becomes the last script.
        client.shouldOverrideUrlLoading(page, WebUrl.H5 + "sys_detail?id=1");
        assertEquals(WebUrl.H5 + "sys_detail?id=1", WebTestSupport.lastScript(x5));
        // The same page under localhost is refused, so the last script stays the earlier link.
        client.shouldOverrideUrlLoading(page, WebUrl.H5.replace("127.0.0.1", "localhost") + "sys_detail?id=2");
        assertEquals(WebUrl.H5 + "sys_detail?id=1", WebTestSupport.lastScript(x5));

        // a PDF whose address is already encoded opens in the app's own viewer page
        FileDisplayActivity encoded = AppTestSupport.open(new Intent(app, FileDisplayActivity.class)
                .putExtra("fileUrl", url + "/%E6%9C%88%E6%8A%A5.pdf").putExtra("fileName", "月报.pdf"));
        com.tencent.smtt.sdk.WebView pdf = encoded.findViewById(com.zenbevia.gk.R.id.webview);
        await(() -> WebTestSupport.lastScript(pdf) != null);
        // For an address that is already percent-encoded, the viewer loads the bundled viewer.html
        // with the file address as the whole query string.
        assertEquals("file:///android_asset/viewer.html?" + url + "/%E6%9C%88%E6%8A%A5.pdf", WebTestSupport.lastScript(pdf));
        // The asset reads location.search, which is how the file address reaches the page.
        assertTrue(new String(app.getAssets().open("viewer.html").readAllBytes(), "UTF-8").contains("location.search"));

        // a file address that is not a web address is refused with a notice
        AppTestSupport.open(new Intent(app, FileDisplayActivity.class).putExtra("fileUrl", "/sdcard/a.pdf").putExtra("fileName", "a.pdf"));
        // A local path is rejected with an alert whose message contains 不合法.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("不合法"));
    }

    @Test
    public void weChatWorkShareNeedsTheApp() {
        WebMainActivity web = reportPage();
        ShadowToast.reset();
        // No WeChat Work client is installed under Robolectric, so sharing only shows the toast
        // and starts nothing.
        web.ShareFileToWWWORK(new File(app.getCacheDir(), "a.pdf").getPath(), "月报");
        assertEquals("您还未安装企业微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(AppTestSupport.nextStarted() != null);
    }
}
