/*
 * Base screen that requests one list each time it comes to the front and shows the reply rows.
 * onResume calls load, which sends the subclass's request and path under LOAD; onRequestSucesss
 * turns the reply into index-aligned rows and texts and refreshes the adapter. Replies under other
 * codes are ignored here, so a subclass with its own requests handles them before calling super.
 */
package com.zenbevia.work;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A titled list of the records one server path returns (reply rows under "rows", "data" or
 * "data.rows"). Subclasses name the path and its request, how a row reads and what a tap opens.
 */
public abstract class ServerListActivity extends BaseFragmentActivity implements RequestInterface {
    private static final int LOAD = 0x7101;
    /**
     * Kept index-aligned with texts: entry i of texts is rowText of entry i here, which lets a tap
     * at position i find its row.
     */
    protected final List<JSONObject> rows = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    ArrayAdapter<String> adapter;
    protected TextView tvHead, tvEmpty;
    protected Button btnBottom;
    protected CommonTopView topView;

    protected abstract String getScreenTitle();

    protected abstract String getPath();

    protected abstract JSONObject getRequest() throws Exception;

    protected abstract String rowText(JSONObject row);

    protected abstract void onRowClick(JSONObject row);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list_activity);
        topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle(getScreenTitle());
        tvHead = findView(R.id.tv_head);
        tvEmpty = findView(R.id.tv_empty);
        btnBottom = findView(R.id.btn_bottom);
        ListView listView = findView(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(rows.get(position)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is refetched after screens opened from
        // it close.
        load();
    }

    protected void load() {
        try {
            // Built before the dialog is shown, so an exception from getRequest skips both the
            // dialog and the request and is only printed.
            JSONObject request = getRequest();
            showprocessdialog();
            MainBizImpl.getInstance().onComomReq(this, LOAD, request, getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first match in order: a "rows" array, a "data" array, then data.rows. For example
     * {"data":{"rows":[...]}} fails the first two checks and returns the inner rows; a reply with
     * none of them gives an empty array.
     */
    static JSONArray rowsOf(JSONObject json) {
        if (json.optJSONArray("rows") != null) return json.optJSONArray("rows");
        if (json.optJSONArray("data") != null) return json.optJSONArray("data");
        JSONObject data = json.optJSONObject("data");
        if (data != null && data.optJSONArray("rows") != null) return data.optJSONArray("rows");
        return new JSONArray();
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        // Dismissed before the code check, so a reply under any code closes the dialog.
        dismissdialog();
        if (code != LOAD) return;
        rows.clear();
        texts.clear();
        JSONArray array = rowsOf(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.optJSONObject(i);
            // Non-object entries are skipped in both lists, keeping rows and texts the same
            // length.
            if (row == null) continue;
            rows.add(row);
            texts.add(rowText(row));
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestErro(String msg, int code) {
        dismissdialog();
        ToastUtil.showMessage(msg);
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog();
        ToastUtil.showMessage("亲,您的网络不顺畅哦!");
    }
}
