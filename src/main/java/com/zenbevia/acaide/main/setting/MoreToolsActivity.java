/*
 * Lists checklist sheets in a plain text list backed by two parallel lists: beans holds the
 * records and rows holds their display labels. loadData appends each page to beans and passes the
 * whole list to the model. Scrolling to the end asks the model for the next page, guarded by
 * lastPage. Taps open CheckSheetActivity, and long presses hand the record and position to the
 * model. Its callbacks then rebuild rows from beans, and closing the screen always reports
 * RESULT_OK.
 */
package com.zenbevia.acaide.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.model.ComPanyLable;
import com.zenbevia.acaide.main.fragment.model.MoreToolsModel;
import com.zenbevia.acaide.main.fragment.model.StartIntentBean;
import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.checklist.CheckSheetActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * "更多表格": the hospital's and the platform's checklist sheets (MoreToolsModel), page by page.
 * A tap opens the sheet's tool home; a long press adds it to or removes it from my favourites.
 */
public class MoreToolsActivity extends BaseFragmentActivity implements MoreToolsModel.DataListener {
    MoreToolsModel model;
    /**
     * beans and rows must stay index-aligned: list positions index beans, while the adapter draws
     * rows, and refreshRows rebuilds rows from beans in full.
     */
    final List<TheUseBean> beans = new ArrayList<>();
    final List<String> rows = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView tvEmpty;
    /**
     * lastPage also acts as a loading guard: it is set before a page is requested and cleared only
     * when a full page of ten or more arrives.
     */
    boolean lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("更多表格");
        tvEmpty = findView(R.id.tv_empty);
        ListView listView = findView(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openTool(beans.get(position)));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            model.setOrRemoveUserCommonIndex(beans.get(position), position);
            return true;
        });
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                // With first 5, visible 6 and total 11, 11 >= 11 triggers a load. total > 0 keeps
                // an empty list from requesting, and the model check covers scroll callbacks that
                // arrive before the model is assigned at the end of onCreate.
                if (!lastPage && total > 0 && first + visible >= total && model != null) {
                    // Set before the request so further onScroll calls while the page is loading
                    // do not ask again.
                    lastPage = true;
                    model.getData();
                }
            }
        });
        ComPanyLable lable = new ComPanyLable();
        lable.setIsSys(1);
        model = new MoreToolsModel(this, lable, "更多表格");
    }

    void openTool(TheUseBean bean) {
        Intent intent = new Intent(this, CheckSheetActivity.class);
        intent.putExtra("toolsId", bean.getToolsId());
        intent.putExtra("toolCode", bean.getToolsShort());
        // The title falls back to the index name when the sheet has no tool name.
        intent.putExtra("title", AbStrUtil.isEmpty(bean.getToolsName()) ? bean.getIndexName() : bean.getToolsName());
        startActivity(intent);
    }

    String label(TheUseBean bean) {
        // A favourite with index name A and tool name B gives "★ A" on the first line and "B" on
        // the second; a null index name shows as empty text.
        return (bean.getIsCommon() == 1 ? "★ " : "") + AbStrUtil.getNotNullStr(bean.getIndexName())
                + (AbStrUtil.isEmpty(bean.getToolsName()) ? "" : "\n" + bean.getToolsName());
    }

    void refreshRows() {
        rows.clear();
        for (TheUseBean bean : beans) rows.add(label(bean));
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadData(String jsonFieilds) {
        // An empty payload counts as an empty page, which then marks the list as finished, since 0
        // < 10.
        List<TheUseBean> page = AbStrUtil.isEmpty(jsonFieilds) ? new ArrayList<>() : GsonUtils.getList(jsonFieilds, TheUseBean.class);
        beans.addAll(page);
        // The model receives the same accumulated list every time, not just the new page.
        model.setDataList(beans);
        // A page of exactly ten items asks for another page, which may come back empty and then
        // ends paging.
        lastPage = page.size() < 10;
        refreshRows();
    }

    @Override
    public void startIntentCH(StartIntentBean bean) {
    }

    @Override
    public void setDeletRes(List<TheUseBean> dataList) {
        // Rows are rebuilt from beans, so whatever the model changed in that list is what gets
        // shown.
        refreshRows();
    }

    @Override
    public void onRefreshComplete() {
    }

    @Override
    public void toHome(JSONObject object, TheUseBean curTableBean) {
    }

    @Override
    public void startToActivity(int id) {
    }

    @Override
    public void nofiell(int isCOmmon) {
        // Rebuilding the labels refreshes the ★ mark after a favourite is added or removed.
        refreshRows();
    }

    @Override
    public void showPro() {
        showprocessdialog();
    }

    @Override
    public void dissmisPro() {
        dismissdialog();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showMessage(msg);
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every close, including back, so the caller cannot tell whether
        // favourites changed.
        setResult(RESULT_OK);
        super.finish();
    }
}
