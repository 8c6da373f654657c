/*
 * Lets the user type a tool name and asks ToolModel for the matching tool types under code SEARCH,
 * passing the periods given to this screen, then lists the tools found. Tapping one sends it back.
 * ToolModel's constructor already sends a LOAD request, and setAdapter handles that reply too, so
 * the list is filled before any search.
 */
package com.zenbevia.work.report.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.report.model.PeriodBean;
import com.zenbevia.work.report.model.ToolBean;
import com.zenbevia.work.report.viewmodel.ToolModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a tool by name within the tool type "id" and the periods "period_bean" picked on
 * SelectToolActivity; the tapped tool goes back as "tool_bean" with RESULT_OK.
 */
public class SearchToolActivity extends BaseFragmentActivity implements ToolModel.DataLitener {
    /**
     * Differs from ToolModel.LOAD (0), which is the only code whose reply offers the period
     * dialog.
     */
    private static final int SEARCH = 1;
    ToolModel viewModel;
    List<PeriodBean> periods;
    EditText etSearch;
    TextView tvEmpty;
    /**
     * Kept in step with texts: entry i of texts describes toolList's entry i, so a click position
     * indexes toolList directly.
     */
    final List<ToolBean> toolList = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list_activity);
        // Null when the extra is missing, and loadData then leaves "periods" out of the request.
        periods = (List<PeriodBean>) getIntent().getSerializableExtra("period_bean");
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("搜索工具");
        etSearch = findView(R.id.et_search);
        etSearch.setHint("请输入工具名称");
        tvEmpty = findView(R.id.tv_empty);
        ListView listView = findView(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            intent.putExtra("tool_bean", toolList.get(position));
            setResult(RESULT_OK, intent);
            finish();
        });
        findView(R.id.btn_search).setOnClickListener(v -> {
            String keyword = etSearch.getText().toString().trim();
            if (AbStrUtil.isEmpty(keyword)) {
                ToastUtils.showToast(this, "请输入工具名称");
                return;
            }
            // Searches from page 0 with checkType and searchMore both set to 0.
            viewModel.loadData(SEARCH, 0, 0, 0, keyword, periods);
        });
        // Created only after the views exist, because its constructor at once shows the progress
        // dialog and starts the LOAD request, whose reply reaches setAdapter through adapter and
        // tvEmpty.
        viewModel = new ToolModel(this, getIntent().getIntExtra("id", 0), 0, 0);
    }

    /**
     * Left empty, so the periods a LOAD reply carries are not shown on this screen.
     */
    @Override
    public void showDialog(List<PeriodBean> list) {
    }

    /** Lists the tools (rows without children) of the types found. */
    @Override
    public void setAdapter(List<ToolBean> list) {
        toolList.clear();
        texts.clear();
        for (ToolBean bean : viewModel.getData(list)) {
            // getData returns each type followed by its tools, and only rows with children are
            // skipped here, so a type whose child list is null or empty is listed like a tool.
            if (bean.getChildren() != null && !bean.getChildren().isEmpty()) continue;
            toolList.add(bean);
            String name = AbStrUtil.getNotNullStr(bean.getName());
            // A tool named A with sheet B reads "A - B", and one without a sheet name reads just
            // "A".
            texts.add(AbStrUtil.isEmpty(bean.getIndexLibName()) ? name : name + " - " + bean.getIndexLibName());
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(toolList.isEmpty() ? View.VISIBLE : View.GONE);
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
    public void showToast(String mess) {
        ToastUtils.showToast(this, mess);
    }
}
