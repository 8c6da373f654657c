/*
 * Shows a plain list of lines, one per state with its count. onCreate builds the list over rows,
 * opens the progress dialog and sends one count request with an empty filter. onRequestSucesss
 * turns each key of the reply's data object into a line. rows is the ArrayAdapter's own backing
 * list, so it is changed in place and the adapter is told afterwards. The success, error and
 * failure callbacks each dismiss the dialog first.
 */
package com.zenbevia.work.task.statistics.xh;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.ComonFilterVo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Supervision-book statistics (new PDCA version): how many records stand in each state, from
 * SensoryServer.getPdcaTabCountMap.
 */
public class DataStatisticsXhActivity extends BaseFragmentActivity implements RequestInterface {
    /**
     * Request code passed to getPdcaTabCountMap; onRequestSucesss checks it so replies carrying
     * any other code are ignored.
     */
    private static final int COUNT = 0x7201;
    final List<String> rows = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("数据统计");
        tvEmpty = findView(R.id.tv_empty);
        ListView listView = findView(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        showprocessdialog();
        SensoryServer.getPdcaTabCountMap(new ComonFilterVo(), COUNT, this);
    }

    /**
     * Maps the five known state keys to display labels. Any other key falls through and is shown
     * unchanged, so unknown states still appear.
     */
    static String label(String key) {
        switch (key) {
            case "TAG_BACKLOG":
                return "待办事项";
            case "TAG_IMROVING":
                return "改进中";
            case "TAG_OVERTIME":
                return "整改超时";
            case "TAG_CLOSE":
                return "结束改进";
            case "TAG_ONLY_RECORD":
                return "良好/无需改进";
            default:
                return key;
        }
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        if (code != COUNT) return;
        // Cleared before filling, so a repeated reply replaces the lines instead of adding to
        // them. A missing data object leaves the list empty, which shows tvEmpty.
        rows.clear();
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // For example, key TAG_CLOSE with value 3 becomes its label, four spaces, then 3.
                // Lines follow the JSON object's key order.
                rows.add(label(key) + "    " + data.optString(key));
            }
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
