/*
 * Shows the department tree of one hospital area as indented text rows. onCreate stores the area
 * name and id in the tools key-value store, heads the screen with the stored hospital name plus
 * the area name, and calls load. load posts dept/getDeptList for the stored hospital and branchId,
 * and onRequestSucesss flattens the returned "data" tree into rows through addNodes. The add
 * button opens AddDepartActivity, and a result whose code is ADD_DEPT runs load again.
 */
package com.zenbevia.acaide.hospital.organization;

import android.content.Intent;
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
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.NewDepartVos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Organisation structure of one hospital area (extras "branchName", "branchId"): its departments
 * and wards from dept/getDeptList, with "添加科室" opening AddDepartActivity. The area becomes the
 * current one (KV currentBranchName / currentBrachId).
 */
public class OrganizationUnitActivity extends BaseFragmentActivity implements RequestInterface {
    /**
     * Request code for the department list, matched in onRequestSucesss so other responses leave
     * the rows alone.
     */
    private static final int GET_DEPT = 0x601;
    /**
     * Used both as the request code for AddDepartActivity and as the result code it must return
     * before the list reloads.
     */
    private static final int ADD_DEPT = 281;
    final List<String> rows = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView tvEmpty;
    /**
     * Kept in a field so every later load, including reloads after adding, sends the same area.
     */
    String branchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list_activity);
        String branchName = getIntent().getStringExtra("branchName");
        branchId = getIntent().getStringExtra("branchId");
        tools.putValue("currentBranchName", AbStrUtil.getNotNullStr(branchName));
        tools.putValue("currentBrachId", AbStrUtil.getNotNullStr(branchId));
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("组织架构");
        TextView head = findView(R.id.tv_head);
        head.setVisibility(View.VISIBLE);
        head.setText(AbStrUtil.getNotNullStr(tools.getValue("hospital_name")) + " " + AbStrUtil.getNotNullStr(branchName));
        tvEmpty = findView(R.id.tv_empty);
        ListView listView = findView(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        Button add = findView(R.id.btn_bottom);
        add.setVisibility(View.VISIBLE);
        add.setText("添加科室");
        // AddDepartActivity collects the units added in this visit into "datas".
        add.setOnClickListener(v -> startActivityForResult(new Intent(this, AddDepartActivity.class)
                .putExtra("datas", new ArrayList<NewDepartVos.DataBean.ChildrenBean>()), ADD_DEPT));
        // First fetch; later fetches come only from onActivityResult.
        load();
    }

    void load() {
        showprocessdialog();
        JSONObject object = new JSONObject();
        try {
            object.put("comId", tools.getValue("hospital"));
            object.put("secondNodeID", branchId);
            // Both flags are sent as 1 on every load.
            object.put("userStatisticsByType", 1);
            object.put("showBrancArea", 1);
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and the request is still sent with
            // whatever fields were already put.
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, GET_DEPT, object, "dept/getDeptList");
    }

    /** Flattens the department tree: each node's name, indented by depth, then its wards. */
    void addNodes(JSONArray nodes, String indent) {
        // A node without "children" or "wards" gives null here, which ends that branch of the
        // recursion.
        if (nodes == null) return;
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.optJSONObject(i);
            if (node == null) continue;
            // Falls back to "deptName" when "name" is absent, e.g.
            // {"deptName":"A","children":[{"name":"B"}]} gives the rows "A" and "    B".
            String name = node.optString("name", node.optString("deptName"));
            rows.add(indent + name);
            // Children come before wards, each one level deeper, so every node's whole subtree
            // sits directly under it.
            addNodes(node.optJSONArray("children"), indent + "    ");
            addNodes(node.optJSONArray("wards"), indent + "    ");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or otherwise ended AddDepartActivity returns a different result code and
        // leaves the list as it is.
        if (requestCode == ADD_DEPT && resultCode == ADD_DEPT) {
            load();
        }
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        if (code != GET_DEPT) return;
        // Cleared first so a reload replaces the rows instead of appending a second copy of the
        // tree.
        rows.clear();
        addNodes(json.optJSONArray("data"), "");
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
