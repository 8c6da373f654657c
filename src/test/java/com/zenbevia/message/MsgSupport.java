package com.zenbevia.message;

import static com.zenbevia.AppTestSupport.await;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.account.LoginPhoneActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Logging in through the app's login screen, and reading what the stand-in stored. */
final class MsgSupport {

    static final String ADMIN = "13800000001";
    static final String PASSWORD = "test1234";

    private MsgSupport() {
    }

    /** Logs in through LoginPhoneActivity as the app does; returns the stored token. */
    static String login(String account, String password) {
        return AppTestSupport.login(account, password);
    }

    /** Taps the view showing the text, or the list row holding it, in the latest dialog once it shows. */
    static void tapInDialog(String text) {
        TextView[] found = new TextView[1];
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && (found[0] = find(d.getWindow().getDecorView(), text)) != null;
        });
        AppTestSupport.tapOrItsRow(found[0]);
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Calls the stand-in directly with a token (to read back what it stored). */
    static JSONObject call(String token, String path, JSONObject data) {
        try {
            JSONObject env = new JSONObject().put("token", token).put("userId", "").put("data", data);
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().url() + "/api/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(env.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(out);
            }
            return new JSONObject(out.toString(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
