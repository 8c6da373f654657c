/*
 * Base tab that reads its tool from the arguments, builds its list and sends the subclass's
 * request while the view is created. Subclasses send through post, which uses LOAD, and the reply
 * lands in onRequestSucesss, which fills the index-aligned rows and texts lists and toggles the
 * empty label. Unlike ServerListActivity it shows no progress dialog and reloads only when its
 * view is created again.
 */
package com.zenbevia.work;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenbevia.acaide.R;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of the records one server request returns (rows under "rows", "data" or "data.rows"),
 * for the report tabs of a tool's home. Arguments "toolsId" and "toolsCode" name the tool.
 */
public abstract class ServerListFragment extends Fragment implements RequestInterface {
    protected static final int LOAD = 0x7301;
    protected final List<JSONObject> rows = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView tvEmpty;
    protected Tools tools;
    protected int toolsId;
    protected String toolsCode;

    /**
     * Builds the argument bundle under the same keys onCreateView reads back, "toolsId" and
     * "toolsCode".
     */
    protected static Bundle toolArgs(int toolsId, String toolsCode) {
        Bundle args = new Bundle();
        args.putInt("toolsId", toolsId);
        args.putString("toolsCode", toolsCode);
        return args;
    }

    /** Sends the request whose reply (request code LOAD) fills the list. */
    protected abstract void request() throws Exception;

    protected abstract String rowText(JSONObject row);

    protected abstract void onRowClick(JSONObject row);

    /**
     * Overridable text for the empty label, set once in onCreateView before any reply arrives.
     */
    protected String emptyText() {
        return "暂无数据";
    }

    /**
     * Always sends under LOAD, so each reply it triggers is handled as a list refresh.
     */
    protected void post(String path, JSONObject data) {
        MainBizImpl.getInstance().onComomReq(this, LOAD, data, path);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.server_list_fragment, container, false);
        tools = MyAppliaction.getTools();
        if (getArguments() != null) {
            // A missing key gives -1, but with no arguments at all toolsId keeps its default 0 and
            // toolsCode stays null.
            toolsId = getArguments().getInt("toolsId", -1);
            toolsCode = getArguments().getString("toolsCode");
        }
        tvEmpty = view.findViewById(R.id.tv_empty);
        tvEmpty.setText(emptyText());
        ListView listView = view.findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, texts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> onRowClick(rows.get(position)));
        // Sent last, after the adapter and empty label exist, so the reply has views to fill; an
        // exception from request is only printed.
        try {
            request();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    static JSONArray rowsOf(JSONObject json) {
        if (json.optJSONArray("rows") != null) return json.optJSONArray("rows");
        if (json.optJSONArray("data") != null) return json.optJSONArray("data");
        JSONObject data = json.optJSONObject("data");
        if (data != null && data.optJSONArray("rows") != null) return data.optJSONArray("rows");
        return new JSONArray();
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        // The adapter check drops replies that arrive while no list has been built.
        if (code != LOAD || adapter == null) return;
        rows.clear();
        texts.clear();
        JSONArray array = rowsOf(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.optJSONObject(i);
            // Skipping non-object entries keeps rows and texts the same length, so a tap at
            // position i maps to the right row.
            if (row == null) continue;
            rows.add(row);
            texts.add(rowText(row));
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestErro(String msg, int code) {
        ToastUtil.showMessage(msg);
    }

    @Override
    public void onRequestFail(int code) {
        ToastUtil.showMessage("亲,您的网络不顺畅哦!");
    }
}
