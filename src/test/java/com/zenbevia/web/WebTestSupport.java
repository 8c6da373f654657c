package com.zenbevia.web;

import static com.zenbevia.AppTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.view.ClearableEditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** What the web tests share: logging in through the app, and reaching the page side of a web view. */
final class WebTestSupport {

    private WebTestSupport() {
    }

    /** Logs the seeded doctor in through the login screen, as a user would. */
    static void login() {
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        ((ClearableEditText) login.findViewById(R.id.userName)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("test1234");
        ((Button) login.findViewById(R.id.sumbmit)).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
    }

    /**
     * FileProvider keeps the roots it read in a static cache, so a later test would check files
     * against an earlier test's (deleted) directories; each test starts with it empty.
     */
    static void resetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The platform web view behind an X5 web view (the X5 SDK hands on to it here). */
    static ShadowWebView page(com.tencent.smtt.sdk.WebView x5) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    static android.webkit.WebView system(com.tencent.smtt.sdk.WebView x5) {
        return (android.webkit.WebView) x5.getView();
    }

    /** The page-side object the app registered under "gk". */
    @SuppressWarnings("unchecked")
    static <T> T gk(com.tencent.smtt.sdk.WebView x5) {
        return (T) page(x5).getJavascriptInterface("gk");
    }

    /** The last script the app ran in the page, e.g. "javascript:getData('...')". */
    static String lastScript(com.tencent.smtt.sdk.WebView x5) {
        return page(x5).getLastLoadedUrl();
    }

    /** The JSON argument of the last "javascript:fn('json')" call the app made. */
    static JSONObject lastJsonArg(com.tencent.smtt.sdk.WebView x5, String fn) throws Exception {
        String s = lastScript(x5);
        String prefix = "javascript:" + fn + "('";
        if (s == null || !s.startsWith(prefix)) throw new AssertionError("no call of " + fn + ": " + s);
        return new JSONObject(s.substring(prefix.length(), s.length() - 2));
    }
}
