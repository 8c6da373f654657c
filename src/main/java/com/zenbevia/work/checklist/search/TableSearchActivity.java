/*
 * The search button saves a non-empty keyword and calls search, which queries the hospital id
 * stored in tools, limited to getToolsId. The reply fills rows and texts and swaps the history
 * panel for the list or the empty note. A tapped row's bean waits in curBean while its entries
 * load, and that reply opens PreviewActivity. History is kept as a JSON string in tools.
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
import com.zenbevia.vo.PlatfromSearchCache;
import com.zenbevia.work.checklist.PreviewActivity;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.search.view.TableHistoryView;
import com.zenbevia.work.checklist.util.ChecklistSeverUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the hospital's checklists by name. Before a search it shows the recent keywords and
 * the tools by category (TableHistoryView); a tapped sheet opens its preview.
 */
public class TableSearchActivity extends BaseFragmentActivity implements RequestInterface {

    /**
     * Replies with this code are treated as search results in onRequestSucesss.
     */
    private static final int SEARCH = 272;
    /**
     * The tools key for the keyword history, a JSON array of objects with id and key.
     */
    private static final String HISTORY_KEY = "table_search_history";
    private static final int MAX_HISTORY = 10;

    CommonTopView topView;
    EditText etSearch;
    TextView tvEmpty;
    ListView listView;
    TableHistoryView historyView;
    /**
     * rows and texts are parallel: the adapter shows texts, and a tap reads the bean at the same
     * position from rows.
     */
    final List<TheUseBean> rows = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    ArrayAdapter<String> adapter;
    /**
     * The bean of the last tapped row, held until the entry reply so it can go to the preview.
     */
    TheUseBean curBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_search);
        topView = findView(R.id.topView);
        topView.init(this);
        topView.setTitle("搜索表格");
        etSearch = findView(R.id.et_search);
        tvEmpty = findView(R.id.tv_empty);
        listView = findView(R.id.list_view);
        historyView = findView(R.id.history_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            curBean = rows.get(position);
            showprocessdialog();
            ChecklistSeverUtils.getInstace().getIndexEntryInfo(curBean.getToolsId(), curBean.getIndexLibId(), 0, 0, 0, this);
        });
        findView(R.id.btn_search).setOnClickListener(v -> {
            String keyword = etSearch.getText().toString().trim();
            // An empty keyword passes only when getToolsId names a tool, so a tool-limited screen
            // can list all its sheets; with null it shows a toast.
            if (AbStrUtil.isEmpty(keyword) && getToolsId() == null) {
                ToastUtils.showToast(this, "请输入表格名称");
                return;
            }
            if (!AbStrUtil.isEmpty(keyword)) saveHistory(keyword);
            search(keyword);
        });
        historyView.setIvDeleteOnClickListener(v -> {
            tools.putValue(HISTORY_KEY, "");
            showHistory();
        });
        showHistory();
    }

    /** The tool the search is limited to; null searches all of the hospital's checklists. */
    protected Integer getToolsId() {
        return null;
    }

    protected void search(String keyword) {
        showprocessdialog();
        ChecklistSeverUtils.getInstace().searchEvaIndexInfoByName(AbStrUtil.getNotNullInt(tools.getValue("hospital")),
                keyword, getToolsId(), 1, this);
    }

    private List<PlatfromSearchCache> readHistory() {
        String json = tools.getValue(HISTORY_KEY);
        // An empty stored value gives a fresh empty list without calling the parser.
        return AbStrUtil.isEmpty(json) ? new ArrayList<>() : GsonUtils.getList(json, PlatfromSearchCache.class);
    }

    private void showHistory() {
        // A tapped chip fills the field, moves its keyword to the front of the history and
        // searches at once.
        historyView.setGridViewAdapter(readHistory(), (id, name) -> {
            etSearch.setText(name);
            saveHistory(name);
            search(name);
        });
    }

    /** Puts the keyword first (once), keeping the latest MAX_HISTORY keywords. */
    private void saveHistory(String keyword) {
        try {
            int nextId = 1;
            JSONArray array = new JSONArray();
            // The new keyword goes first with a temporary id, which is replaced once the loop
            // knows the highest old id.
            array.put(new JSONObject().put("id", 0).put("key", keyword));
            for (PlatfromSearchCache cache : readHistory()) {
                // Every old entry raises nextId, even a dropped one, so the new id is above all
                // earlier ones.
                nextId = Math.max(nextId, cache.getId() + 1);
                // Drops the old copy of the keyword and anything past the cap: ten saved keywords
                // plus a new one keep the new one and the first nine old ones.
                if (keyword.equals(cache.getKey()) || array.length() >= MAX_HISTORY) continue;
                array.put(new JSONObject().put("id", cache.getId()).put("key", cache.getKey()));
            }
            // Example: old ids 3, 7 and 5 give the new head id 8; with no history it gets 1.
            array.getJSONObject(0).put("id", nextId);
            tools.putValue(HISTORY_KEY, array.toString());
            showHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        if (code == SEARCH) {
            // Takes the list under rows, else under data; with neither, the result is empty.
            JSONArray array = json.optJSONArray("rows") != null ? json.optJSONArray("rows") : json.optJSONArray("data");
            rows.clear();
            texts.clear();
            if (array != null) rows.addAll(GsonUtils.getList(array.toString(), TheUseBean.class));
            for (TheUseBean bean : rows) {
                texts.add(AbStrUtil.getNotNullStr(bean.getIndexName()) + "\n" + AbStrUtil.getNotNullStr(bean.getToolsName()));
            }
            adapter.notifyDataSetChanged();
            // No code in this class shows the history panel again after a result arrives.
            historyView.setVisibility(View.GONE);
            listView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
            tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (code == ChecklistSeverUtils.GET_INDEX_ENTRYINFO) {
            JSONObject data = json.optJSONObject("data");
            // A reply without data or its indexEntryInfoList opens nothing; the dialog is already
            // closed.
            if (data == null || data.optJSONArray("indexEntryInfoList") == null) return;
            List<IndexEntryInfo> list = GsonUtils.getList(data.optJSONArray("indexEntryInfoList").toString(), IndexEntryInfo.class);
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("sourcePage", "搜索");
            Bundle bundle = new Bundle();
            bundle.putSerializable("tableBean", curBean);
            JSONObject base = data.optJSONObject("indexBaseInfo");
            // indexState goes in only if the server sent that key; optInt's 1 applies only when
            // its value is not numeric.
            if (base != null && base.has("indexState")) bundle.putInt("indexState", base.optInt("indexState", 1));
            bundle.putSerializable("list", (Serializable) list);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestErro(String msg, int code) {
        dismissdialog();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }
}
