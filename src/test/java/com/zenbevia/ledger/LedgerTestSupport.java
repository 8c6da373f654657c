/*
 * Helpers shared by the ledger tests. login uses a fixed password. call posts raw JSON with the
 * current token to the server named by the gk.server system property. tapRow taps a RecyclerView
 * row after forcing a layout. call reads the token from MyAppliaction.getTools() under "token", so
 * it is meant to follow a login.
 */
package com.zenbevia.ledger;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.gk.MyAppliaction;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Logging in, calling the stand-in directly and tapping list rows, for the ledger tests. */
final class LedgerTestSupport {

    /**
     * Mobile numbers used as login accounts. Both log in with the password test1234.
     */
    static final String ADMIN = "13800000001";
    static final String NURSE = "13800000002";

    private LedgerTestSupport() {
    }

    static void login(String mobile) {
        AppTestSupport.login(mobile, "test1234");
    }

    /**
     * Posts {"token": ..., "data": data} to gk.server + "/api/" + path; for example, path
     * "problemPool/searchTableData" goes to /api/problemPool/searchTableData. setDoOutput makes
     * the request a POST. Any exception, including the IOException getInputStream throws on an
     * error status or a body that is not JSON, becomes an AssertionError, so the test fails at
     * this call.
     */
    static JSONObject call(String path, Object data) {
        try {
            JSONObject body = new JSONObject();
            body.put("token", MyAppliaction.getTools().getValue("token"));
            body.put("data", data);
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("gk.server") + "/api/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            byte[] bytes = c.getInputStream().readAllBytes();
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lays the list out so the row at position is shown, then taps it. */
    static void tapRow(RecyclerView rv, int position) {
        // No real window exists, so the list is measured and laid out at an exact 1080 by 20000 px
        // to bind a holder for the row. A row with no holder, or one that is not shown, fails the
        // test instead of being clicked.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        if (h == null || !h.itemView.isShown()) throw new AssertionError("row " + position + " not shown");
        h.itemView.performClick();
    }
}
