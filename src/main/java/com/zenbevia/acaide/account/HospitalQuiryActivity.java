/*
 * A search sends the typed name with the stored token and page "1" through MainBizImpl.onComomReq.
 * The reply's data array fills two parallel lists: the raw JSON rows and the labels the adapter
 * shows. A tap takes the JSON row at the same position, converts it to RowsVo with Gson and passes
 * it in a Bundle. Each callback dismisses the progress dialog that search opened.
 */
package com.zenbevia.acaide.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.hospital.EstablishingHospitalActivity;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.RowsVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds a hospital by name (company/searchCompany). A result opens EstablishingHospitalActivity
 * read-only with the picked row as "hosption_sech_vo", where the user applies to join; "创建医院"
 * opens the same screen empty to create one.
 */
public class HospitalQuiryActivity extends BaseFragmentActivity implements RequestInterface {
    /**
     * Request code handed to onComomReq; replies tagged with any other code are ignored in
     * onRequestSucesss.
     */
    private static final int SEARCH = 0x1055;
    EditText etSearch;
    ListView listView;
    TextView tvEmpty;
    /**
     * rows and names are index-aligned, one entry each per usable result, so a tapped position
     * indexes rows.
     */
    final List<JSONObject> rows = new ArrayList<>();
    final List<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospital_quiry_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("加入医院");
        etSearch = findView(R.id.et_search);
        listView = findView(R.id.list_view);
        tvEmpty = findView(R.id.tv_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openHospital(rows.get(position)));
        findView(R.id.tv_search).setOnClickListener(v -> {
            // The key is trimmed, so a blank entry is refused before any request is sent.
            String key = etSearch.getText().toString().trim();
            if (AbStrUtil.isEmpty(key)) {
                ToastUtil.showMessage("请输入医院名称");
                return;
            }
            search(key);
        });
        findView(R.id.btn_create).setOnClickListener(v ->
                startActivity(new Intent(this, EstablishingHospitalActivity.class)));
    }

    void search(String key) {
        showprocessdialog();
        JSONObject job = new JSONObject();
        try {
            job.put("authent", tools.getValue("token"));
            job.put("comName", key);
            // Only the first page is requested; no later pages are loaded here.
            job.put("page", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, SEARCH, job, "company/searchCompany");
    }

    void openHospital(JSONObject row) {
        // The JSON row goes through Gson into RowsVo so it can travel as a Serializable extra.
        RowsVo vo = TaskUtils.gson.fromJson(row.toString(), RowsVo.class);
        Intent intent = new Intent(this, EstablishingHospitalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("hosption_sech_vo", vo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        if (code != SEARCH) return;
        // Both lists are cleared on each successful reply, so new results replace old ones rather
        // than appending.
        rows.clear();
        names.clear();
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject row = data.optJSONObject(i);
                // A null entry is skipped in both lists together, keeping them aligned.
                if (row == null) continue;
                rows.add(row);
                // Label is the name, then on a second line province and city joined by a space;
                // e.g. province "A" with empty city gives "A " trimmed to "A", and when both are
                // empty the label is the name alone.
                String place = AbStrUtil.getNotNullStr(row.optString("provinceName")) + " "
                        + AbStrUtil.getNotNullStr(row.optString("cityName"));
                names.add(row.optString("comName") + (place.trim().isEmpty() ? "" : "\n" + place.trim()));
            }
        }
        adapter.notifyDataSetChanged();
        // The empty view shows when the reply held no usable rows.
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
