package com.zenbevia.checklist;

import static com.zenbevia.AppTestSupport.await;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.zenbevia.gk.MyAppliaction;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** Logging a seeded user in through the app's login screen, as the checklist tests need. */
final class ChecklistTestSupport {

    private ChecklistTestSupport() {
    }

    static void login(String mobile) {
        com.zenbevia.AppTestSupport.login(mobile, "test1234");
    }

    /** Clicks the nth (0-based) visible text view showing exactly this text, or its clickable parent. */
    static void clickText(View root, String text, int nth) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        if (found.size() <= nth) throw new AssertionError("no \"" + text + "\" #" + nth + " in " + AppTestSupport.texts(root));
        View v = found.get(nth);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the grid/list cell showing this text (the nth such text), as a finger on it would. */
    static void tapCell(View root, String text, int nth) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        View v = found.get(nth);
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        android.widget.AdapterView<?> a = (android.widget.AdapterView<?>) v.getParent();
        int pos = a.getPositionForView(v);
        a.performItemClick(v, pos, a.getItemIdAtPosition(pos));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a visible list whose item reads this text. */
    static void clickItem(View root, String text) {
        if (!tapItem(root, text)) throw new AssertionError("no row \"" + text + "\"");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean tapItem(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> a = (android.widget.AdapterView<?>) v;
            for (int i = 0; a.getAdapter() != null && i < a.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(a.getAdapter().getItem(i)))) {
                    a.performItemClick(a.getChildAt(i - a.getFirstVisiblePosition()), i, a.getAdapter().getItemId(i));
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapItem(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void find(View v, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** How many views with this id show under the view. */
    static int shown(View v, int id) {
        int n = v.getId() == id && v.isShown() ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += shown(((ViewGroup) v).getChildAt(i), id);
        }
        return n;
    }

    /** The window of the last shown dialog of this class. */
    static View dialog(Class<?> cls) {
        android.app.Dialog found = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d) && d.isShowing()) found = d;
        }
        if (found == null) throw new AssertionError("no " + cls.getSimpleName() + " shown");
        return found.getWindow().getDecorView();
    }

    /** Waits a moment for replies that nothing on screen announces. */
    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Asks the stand-in directly, as the signed-in user, what it stored (the reply's data). */
    static JSONObject api(String path, JSONObject data) {
        try {
            JSONObject env = new JSONObject();
            env.put("token", MyAppliaction.getTools().getValue("token"));
            env.put("data", data);
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().url() + "/api/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.getOutputStream().write(env.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Cuts the app off from the stand-in for paths containing this text (null: back online). */
    static void offline(String pathPart) {
        ProxySelector.setDefault(pathPart == null ? DEFAULT_PROXY : new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getPath().contains(pathPart)
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /** Delays the app's requests to paths containing this text (a slow network for that call). */
    static void slow(String pathPart, long ms) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getPath().contains(pathPart)) {
                    try {
                        Thread.sleep(ms);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    private static final ProxySelector DEFAULT_PROXY = ProxySelector.getDefault();

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Builds and shows the activity an intent names; closeAll() destroys it after the test. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            OPENED.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys the screens the test opened (they stay registered on the app's buses otherwise). */
    static void closeAll() {
        for (ActivityController<?> c : OPENED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself may refuse a second stop
            }
        }
        OPENED.clear();
        offline(null);
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }
}
