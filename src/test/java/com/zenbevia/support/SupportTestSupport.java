/*
 * Gives the support tests two helpers against the shared backend, each turning any failure into an
 * AssertionError so the calling test fails on the spot. ref reaches the backend's private store by
 * reflection and returns a live reference entry, which a test can change in place. loginAs posts
 * the login request straight to the backend over HTTP. It then writes the reply into the app's
 * stored values and user info, so the login screen is never opened.
 */
package com.zenbevia.support;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbevia.AppTestSupport;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.utils.RSAUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the support tests share: the stand-in's reference data (to publish a release for a test). */
final class SupportTestSupport {

    /**
     * Only static helpers; no instances.
     */
    private SupportTestSupport() {
    }

    /** The stand-in's live reference entry (a test that changes it puts it back). */
    static JsonElement ref(String key) {
        try {
            // Both the store field and its ref method are private, so each is opened with
            // setAccessible; if either is renamed, the lookup fails and surfaces as an
            // AssertionError.
            Field f = AppTestSupport.backend().getClass().getDeclaredField("store");
            f.setAccessible(true);
            Object store = f.get(AppTestSupport.backend());
            Method m = store.getClass().getDeclaredMethod("ref", String.class);
            m.setAccessible(true);
            return (JsonElement) m.invoke(store, key);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the user in on the stand-in and stores the reply as LoginFragment does. */
    static void loginAs(String phone, String password) {
        JsonObject data = new JsonObject();
        data.addProperty("userName", phone);
        // The password is encrypted with RSAUtil before sending; the plain text is never posted.
        data.addProperty("passWord", RSAUtil.getEncryptStr(password));
        // The request goes out with an empty clientInfo and an empty token, since no one is logged
        // in yet.
        JsonObject envelope = new JsonObject();
        envelope.add("clientInfo", new JsonObject());
        envelope.addProperty("token", "");
        envelope.add("data", data);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().url()
                    + "/api/account/checkAccountV2").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the output stream completes the request body before the reply is read;
            // getInputStream throws on an error status, which ends in the AssertionError below.
            try (OutputStream out = c.getOutputStream()) {
                out.write(envelope.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(bytes);
            }
            JsonObject r = JsonParser.parseString(bytes.toString(StandardCharsets.UTF_8)).getAsJsonObject();
            // A reply with no token means the login was refused, and the whole reply becomes the
            // failure message.
            if (!r.has("token")) {
                throw new AssertionError(r.toString());
            }
            // The account, the token and the reply's data object are stored in that order under
            // the keys the app reads them from.
            MyAppliaction.getTools().putValue("useraccount", phone);
            MyAppliaction.getTools().putValue("token", r.get("token").getAsString());
            UserUtis.saveUserInfo(new JSONObject(r.getAsJsonObject("data").toString()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
