/*
 * Drives the mine tab of MainActivity under Robolectric: its about and security lists, the screens
 * they open, the share and group QR codes, and two web pages served by the backend. Each test logs
 * in through mineTab and taps a row by its text with MineTestSupport.tap. It reads the started
 * intent with started(), which fails if a different activity was started. QR images are decoded
 * with ZXing and pages are fetched from their URL, so the tests check the content itself and not
 * only the intent extras.
 */
package com.zenbevia.mine;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.AppTestSupport.texts;
import static com.zenbevia.mine.MineTestSupport.login;
import static com.zenbevia.mine.MineTestSupport.tap;
import static com.zenbevia.mine.MineTestSupport.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.ColophonActivity;
import com.zenbevia.acaide.main.setting.GroupQrCodeActivity;
import com.zenbevia.acaide.main.setting.ShareActivity;
import com.zenbevia.acaide.main.shop.PermissActivity;
import com.zenbevia.acaide.main.shop.PrivacyManagementActivity;
import com.zenbevia.acaide.main.shop.VipTipsActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.version.WebUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The mine tab's about list, sharing and QR codes, the points mall, customer service. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndShareTest {

    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    /**
     * Logs in, opens MainActivity and switches to the mine tab; the always-true await serves as a
     * pause after the tab click.
     */
    private static MainActivity mineTab(String mobile) {
        login(mobile);
        MainActivity main = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        await(() -> true);
        return main;
    }

    /**
     * Takes the next started intent, asserts its target class and returns the intent so its extras
     * can be read.
     */
    private static Intent started(String cls) {
        Intent next = AppTestSupport.nextStarted();
        assertEquals(cls, next.getComponent().getClassName());
        return next;
    }

    /**
     * Copies the ImageView's bitmap into an ARGB array of width times height, row by row, then has
     * ZXing binarize and decode it; decode throws if no code is found.
     */
    private static String qr(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /**
     * Fetches the page and reads it whole as UTF-8; try-with-resources closes the stream.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void privacyPermissionsAgreementCacheVersionAndAboutOpenFromTheMineTab() throws Exception {
        MainActivity main = mineTab("13800000612");
        View about = main.findViewById(R.id.lv_about_item);

        tap(about, "隐私管理");
        PrivacyManagementActivity privacy = AppTestSupport.open(started(PrivacyManagementActivity.class.getName()));
        // the device's shared storage, which the permission list asks about
        ShadowEnvironment.addExternalDir("sdcard");
        tap(privacy.findViewById(R.id.listview), "系统权限管理");
        PermissActivity perms = AppTestSupport.open(started(PermissActivity.class.getName()));
        // The permission screen must list 11 entries, read straight from its list field.
        assertEquals(11, perms.list.size());
        tap(privacy.findViewById(R.id.listview), "隐私管理");
        assertEquals("隐私政策", started(WebMainActivity.class.getName()).getStringExtra("title"));

        tap(about, "服务协议");
        assertEquals("用户服务协议", started(WebMainActivity.class.getName()).getStringExtra("title"));

        // A file is placed in the cache dir first, so the test can see that confirming the clear
        // removes it.
        File cached = new File(main.getCacheDir(), "page-cache.bin");
        assertTrue(cached.createNewFile());
        tap(about, "清除缓存");
        tapInDialog("确定");
        assertFalse(cached.exists());
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());

        // The version row is found by its text prefix, not by position, and is then tapped by that
        // same text.
        String version = texts(main.findViewById(R.id.lv_security_item)).stream()
                .filter(t -> t.startsWith("当前版本：")).findFirst().get();
        assertEquals("当前版本：1.0.0", version);
        tap(main.findViewById(R.id.lv_security_item), version);
        ColophonActivity colophon = AppTestSupport.open(started(ColophonActivity.class.getName()));
        // The colophon shows the version with the build number in brackets.
        assertEquals("当前版本 V1.0.0 (1)", ((TextView) colophon.findViewById(R.id.tv_version)).getText().toString());

        // about: the VIP page stays closed; applying only records a pending application
        tap(about, "关于我们");
        VipTipsActivity vip = AppTestSupport.open(started(VipTipsActivity.class.getName()));
        assertTrue(((TextView) vip.findViewById(R.id.tv_state)).getText().toString().startsWith("贵院尚未开通会员服务"));
        // The first apply sends addApplicationRecord and shows the submitted toast; the screen
        // reopened afterwards still shows the unopened state and the button, and a second tap
        // shows the already-applied toast.
        int before = backend.calls("user/addApplicationRecord");
        vip.findViewById(R.id.btn_apply).performClick();
        await(() -> backend.calls("user/addApplicationRecord") > before && "申请已提交，客服会尽快与您联系".equals(ShadowToast.getTextOfLatestToast()));
        VipTipsActivity again = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), VipTipsActivity.class));
        assertTrue(((TextView) again.findViewById(R.id.tv_state)).getText().toString().startsWith("贵院尚未开通会员服务"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_apply).getVisibility());
        again.findViewById(R.id.btn_apply).performClick();
        await(() -> "您已提交过申请，请耐心等待客服联系".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareShowsTheDownloadCodeAndSendsTheLinkAndTheGroupCodeIsBuilt() throws Exception {
        MainActivity main = mineTab("13800000612");
        tap(main.findViewById(R.id.lv_about_item), "分享给好友");
        ShareActivity share = AppTestSupport.open(started(ShareActivity.class.getName()));
        // The share code must decode to the app's download page, which the shared text below also
        // ends with.
        assertEquals("http://download.example/download/app.html", qr(share.findViewById(R.id.share_iv)));

        share.findViewById(R.id.rightButton).performClick();
        tapInDialog("QQ");
        // Picking a target in the dialog starts a chooser, and the shared text is the EXTRA_TEXT
        // of the intent wrapped inside it.
        Intent chooser = AppTestSupport.nextStarted();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("\nhttp://download.example/download/app.html"));
        // The invitation names the sharing user before the link.
        assertTrue(text, text.contains("朱护士邀请您加入"));

        GroupQrCodeActivity group = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), GroupQrCodeActivity.class));
        // The group code's text is JSON carrying source group.
        assertTrue(qr(group.findViewById(R.id.share_iv)).contains("\"source\":\"group\""));
    }

    @Test
    public void pointsMallOpensTheServersSignInPageWithTheStoredPoints() throws Exception {
        MainActivity main = mineTab("13800000612");
        // The points row is found by its text, which carries the stored points, 35 here; the page
        // the server renders must show the same number.
        tap(main.findViewById(R.id.lv_about_item), "橄榄 35");
        Intent[] web = new Intent[1];
        // The web page may start only after a request returns, so the intent is polled for.
        await(() -> (web[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(WebMainActivity.class.getName(), web[0].getComponent().getClassName());
        assertEquals("橄榄商城", web[0].getStringExtra("title"));
        String url = web[0].getStringExtra("url");
        // The mall URL is built on WebUrl.H5 followed by duiba and a query.
        assertTrue(url, url.startsWith(WebUrl.H5 + "duiba?"));
        String html = page(url);
        assertTrue(html, html.contains("<h1>橄榄商城</h1>") && html.contains("integral: 35"));
    }

    @Test
    public void customerServiceOpensItsPage() throws Exception {
        MainActivity main = mineTab("13800000612");
        tap(main.findViewById(R.id.lv_about_item), "我的客服");
        Intent web = started(WebMainActivity.class.getName());
        // Customer service opens MY_CUSTOMER_URL unchanged, and the page served there must carry
        // its heading.
        assertEquals(WebUrl.MY_CUSTOMER_URL, web.getStringExtra("url"));
        assertTrue(page(web.getStringExtra("url")).contains("<h1>我的客服</h1>"));
    }
}
