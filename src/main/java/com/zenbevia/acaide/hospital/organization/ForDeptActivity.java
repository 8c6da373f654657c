/*
 * Shows a plain list of the units returned by UserHttps.getForDept for the company and user passed
 * in the extras. onCreate builds the list over the shared units list and starts the request behind
 * a progress dialog. Each RequestInterface callback closes that dialog. Only a success tagged
 * FOR_DEPT refills units with one joined "unitName"/"deptName" string per entry and switches the
 * empty view; errors and failures show a toast.
 */
package com.zenbevia.acaide.hospital.organization;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.httpUtli.UserHttps;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Read-only list of the units a user manages (extras "comId", "userId"), from UserHttps.getForDept.
 */
public class ForDeptActivity extends BaseFragmentActivity implements RequestInterface {
    /**
     * Request code passed to getForDept and checked again in onRequestSucesss, so a response
     * carrying any other code is dropped.
     */
    private static final int FOR_DEPT = 28721;
    /**
     * Backing list of the ArrayAdapter, which uses this list object directly. It is cleared and
     * refilled in place, never reassigned, so notifyDataSetChanged picks up the new rows.
     */
    final List<String> units = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("负责单元");
        tvEmpty = findView(R.id.tv_empty);
        ListView listView = findView(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, units);
        listView.setAdapter(adapter);
        String comId = getIntent().getStringExtra("comId");
        // Read through the untyped extras get, so the value is used whatever type the sender
        // stored. With no extras or no "userId", String.valueOf turns null into the text "null"
        // for the request.
        Object userId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("userId");
        showprocessdialog();
        UserHttps.getInstace().getForDept(comId, String.valueOf(userId), FOR_DEPT, this);
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        // The dialog is dismissed before this check, so a response with any code closes it.
        if (code != FOR_DEPT) return;
        units.clear();
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject unit = data.optJSONObject(i);
                // Entries that are not JSON objects are skipped rather than added as blank rows.
                if (unit != null)
                    units.add(AbStrUtil.strContactStr(unit.optString("unitName"), "-", unit.optString("deptName")));
            }
        }
        adapter.notifyDataSetChanged();
        // The empty view also shows when "data" is missing, because units was cleared above and
        // nothing was added.
        tvEmpty.setVisibility(units.isEmpty() ? View.VISIBLE : View.GONE);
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
