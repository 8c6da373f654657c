package com.zenbevia.account;

import static com.zenbevia.AppTestSupport.await;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbevia.AppTestSupport;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.RSAUtil;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the account tests share: the SMS code the stand-in issued, direct calls to it, toasts. */
final class Accounts {

    private Accounts() {
    }

    /** The last SMS code the stand-in sent to the phone. */
    static String code(String phone) {
        JsonObject r = get(AppTestSupport.backend().url() + "/debug/code?phone=" + phone);
        return r.getAsJsonObject("data").get("validCode").getAsString();
    }

    /** Calls the stand-in as the app does (envelope with token) and returns its reply. */
    static JsonObject call(String path, JsonObject data, String token) {
        JsonObject envelope = new JsonObject();
        envelope.add("clientInfo", new JsonObject());
        envelope.addProperty("token", token == null ? "" : token);
        envelope.add("data", data);
        return request(AppTestSupport.backend().url() + "/api/" + path, envelope.toString());
    }

    /** Whether the stand-in accepts this phone and password. */
    static boolean canLogin(String phone, String password) {
        JsonObject data = new JsonObject();
        data.addProperty("userName", phone);
        data.addProperty("passWord", RSAUtil.getEncryptStr(password));
        return "0".equals(call("account/checkAccountV2", data, null).get("code").getAsString());
    }

    /** Logs the user in on the stand-in and stores the reply as LoginFragment does; returns the user. */
    static JsonObject loginAs(String phone, String password) {
        JsonObject data = new JsonObject();
        data.addProperty("userName", phone);
        data.addProperty("passWord", RSAUtil.getEncryptStr(password));
        JsonObject r = call("account/checkAccountV2", data, null);
        if (!"0".equals(r.get("code").getAsString())) {
            throw new AssertionError(r.toString());
        }
        MyAppliaction.getTools().putValue("useraccount", phone);
        MyAppliaction.getTools().putValue("token", r.get("token").getAsString());
        try {
            UserUtis.saveUserInfo(new JSONObject(r.getAsJsonObject("data").toString()));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return r.getAsJsonObject("data");
    }

    /**
     * Drops the app's event listeners: screens of earlier tests are never destroyed and would
     * answer this test's events (a WeChat sign-in, a forced log-out) too.
     */
    static void freshEvents() {
        try {
            Field f = EventManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the latest toast reads text. */
    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static JsonObject get(String url) {
        return request(url, null);
    }

    private static JsonObject request(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(bytes);
            }
            return JsonParser.parseString(bytes.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
