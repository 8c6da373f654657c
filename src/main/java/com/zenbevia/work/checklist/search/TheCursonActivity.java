/*
 * A typed keyword is sent to searchEvaIndexInfoByName for the hospital id kept in tools, with no
 * tool filter. The reply fills rows and texts behind a plain ArrayAdapter. Tapping a row keeps its
 * bean in curBean and requests that sheet's entries, and their reply opens PreviewActivity with
 * the bean, the entry list and, when sent, indexState. Both requests report back here through
 * RequestInterface.
 */
package com.zenbevia.work.checklist.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.checklist.PreviewActivity;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.util.ChecklistSeverUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches the hospital's checklist sheets by name and opens the tapped sheet's preview.
 */
public class TheCursonActivity extends BaseFragmentActivity implements RequestInterface {
    /**
     * Only replies with this code are read as search results; any other code except
     * GET_INDEX_ENTRYINFO is ignored after the dialog closes.
     */
    private static final int SEARCH = 272;
    EditText etSearch;
    TextView tvEmpty;
    /**
     * rows and texts stay index-aligned: texts feeds the adapter, and rows gives the tapped bean.
     */
    final List<TheUseBean> rows = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    ArrayAdapter<String> adapter;
    /**
     * Set on tap and read when the entry reply arrives; a second tap before then overwrites it.
     */
    TheUseBean curBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("搜索表格");
        etSearch = findView(R.id.et_search);
        etSearch.setHint("请输入表格名称");
        tvEmpty = findView(R.id.tv_empty);
        ListView listView = findView(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            curBean = rows.get(position);
            showprocessdialog();
            ChecklistSeverUtils.getInstace().getIndexEntryInfo(curBean.getToolsId(), curBean.getIndexLibId(), 0, 0, 0, this);
        });
        findView(R.id.btn_search).setOnClickListener(v -> {
            String keyword = etSearch.getText().toString().trim();
            // A blank or all-space keyword never reaches the server, because trimming happens
            // first.
            if (AbStrUtil.isEmpty(keyword)) {
                ToastUtils.showToast(this, "请输入表格名称");
                return;
            }
            showprocessdialog();
            // null is passed for the tool id, unlike a tool-limited search.
            ChecklistSeverUtils.getInstace().searchEvaIndexInfoByName(AbStrUtil.getNotNullInt(tools.getValue("hospital")), keyword,
                    null, 1, this);
        });
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        if (code == SEARCH) {
            // The list may come under rows or data; rows wins when both exist, and neither leaves
            // the result empty.
            JSONArray array = json.optJSONArray("rows") != null ? json.optJSONArray("rows") : json.optJSONArray("data");
            // Clearing both lists first keeps them aligned even when the new reply has no array.
            rows.clear();
            texts.clear();
            if (array != null) rows.addAll(GsonUtils.getList(array.toString(), TheUseBean.class));
            for (TheUseBean bean : rows) {
                texts.add(AbStrUtil.getNotNullStr(bean.getIndexName()) + "\n" + AbStrUtil.getNotNullStr(bean.getToolsName()));
            }
            adapter.notifyDataSetChanged();
            // The list view stays visible; only the empty note is toggled.
            tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (code == ChecklistSeverUtils.GET_INDEX_ENTRYINFO) {
            JSONObject data = json.optJSONObject("data");
            // Without data or its indexEntryInfoList, nothing opens and no message is shown.
            if (data == null || data.optJSONArray("indexEntryInfoList") == null) return;
            List<IndexEntryInfo> list = GsonUtils.getList(data.optJSONArray("indexEntryInfoList").toString(), IndexEntryInfo.class);
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("sourcePage", "搜索");
            Bundle bundle = new Bundle();
            bundle.putSerializable("tableBean", curBean);
            JSONObject base = data.optJSONObject("indexBaseInfo");
            // The indexState extra is present only when the reply has that key.
            if (base != null && base.has("indexState")) bundle.putInt("indexState", base.optInt("indexState", 1));
            bundle.putSerializable("list", (Serializable) list);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestErro(String msg, int code) {
        // The server's message is shown as is.
        dismissdialog();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }
}
