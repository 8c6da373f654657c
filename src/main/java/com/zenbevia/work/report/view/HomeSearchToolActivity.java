/*
 * Searches tool entries by keyword and returns the chosen entry to the caller. A search runs when
 * the keyboard search action or the search button fires: the trimmed text goes into editString,
 * then getListData sends the request through ToolSeverUtils with this activity as the callback.
 * onGetDataSuc flattens the returned tools into their children, marks the keyword in each name,
 * and fills dataBeanList for ToolListAdpter. Clearing the text hides the results, and tapping a
 * row finishes with that entry as the result.
 */
package com.zenbevia.work.report.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbevia.base.BasepulltorefreshActivity;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.work.checklist.search.view.SearchView;
import com.zenbevia.work.report.ToolListAdpter;
import com.zenbevia.work.report.model.PeriodBean;
import com.zenbevia.work.report.model.ToolBean;
import com.zenbevia.work.report.utils.ToolSeverUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索督查工具
 */
public class HomeSearchToolActivity extends BasepulltorefreshActivity<ToolBean> implements
        AdapterView.OnItemClickListener {
    SearchView mSearchView;
    String editString;
    List<PeriodBean> mList;
    String postId;

    /**
     * Value from the id extra, passed unchanged as the second search argument.
     */
    int showHand;
    ToolListAdpter adapter;
    ToolSeverUtils toolSeverUtils;

    /**
     * The list adapter is created in onGetDataSuc, not handed to the base class here.
     */
    @Override
    public BaseAdapter getAdapter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_tool_activity;
    }

    @Override
    protected int getListViewId() {
        return R.id.listView;
    }

    @Override
    protected void initChildView() {
        isUpdate = false;
        toolSeverUtils = ToolSeverUtils.getInstace();
        if (getIntent().getExtras()
                .getSerializable("period_bean") != null) {
            mList = (List<PeriodBean>) getIntent().getExtras()
                    .getSerializable("period_bean");
        }
        showHand = getIntent().getIntExtra("id", 0);
        postId = tools.getValue("postid");
        mSearchView = (SearchView) findView(R.id.search_view);
        mSearchView.setEtSearchHint("搜索督查工具");
        mSearchView.init(this);
        setEmperty("未搜索到包含该关键字的督查工具");
        setEmpertyIv(R.drawable.iv_kong);
        // Both the result list and the empty view stay hidden until the first search.
        listView.setVisibility(View.GONE);
        empertyLay.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        mSearchView
                .setEtSearchOnTextWatcherListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Only an emptied box resets the screen. Typing text on its own sends no
                        // request.
                        if (AbStrUtil.isEmpty(s.toString())) {
                            dataBeanList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            listView.setVisibility(View.GONE);
                            empertyLay.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        mSearchView
                .setEtSearchOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Other editor actions return false, so their default handling goes on.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            editString = v.getText().toString().trim();
                            getListData();
                            return true;
                        }
                        return false;
                    }
                });
        mSearchView.setBtnSearchOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editString = mSearchView.getEtSearch().trim();
                getListData();
            }
        });
    }

    @Override
    protected void getListData() {
        showprocessdialog();
        // The list is shown before the reply arrives so that either the results or the empty view
        // can appear.
        listView.setVisibility(View.VISIBLE);
        // The keyword is sent as an empty string when none has been set.
        toolSeverUtils.getToolIndexForIndexPage(272,
                showHand, AbStrUtil.getNotNullStr(editString), this);
    }

    @Override
    protected void onGetDataSuc(JSONObject object) {
        // A reply without a data array is parsed as an empty list and gives no results.
        JSONArray data = object.optJSONArray("data");
        getData(GsonUtils.getList(data == null ? "[]" : data.toString(), ToolBean.class));
        // Pull-to-refresh is turned off once results arrive, so dragging does not reload the list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter is created on the first reply. Later replies only pass it the refreshed
        // list.
        if (adapter == null) {
            adapter = new ToolListAdpter(HomeSearchToolActivity.this,
                    dataBeanList);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(dataBeanList);
        }
    }

    /**
     * 构造list对象
     */
    public List<ToolBean> getData(List<ToolBean> list) {
        // An existing list with items is reused and cleared, otherwise a new one is created.
        // Either way, earlier results are dropped.
        if (ListUtils.isEmpty(dataBeanList)) {
            dataBeanList = new ArrayList<ToolBean>();
        } else {
            dataBeanList.clear();
        }
        // Only the children are listed. Each child takes its parent tool's id and name, and copies
        // its own id and name into the index library fields.
        for (ToolBean toolBean : list) {
            for (ToolBean dataBean : toolBean.getChildren()) {
                dataBean.setToolsId(toolBean.getId());
                dataBean.setToolsName(toolBean.getName());
                dataBean.setIndexLibId(dataBean.getId());
                dataBean.setIndexLibName(dataBean.getName());
                // Every occurrence of the keyword is wrapped in # marks for highlighting. For
                // example, with the keyword ward, the name ward round becomes #ward# round.
                String mHighlightStr = dataBean.getName().replace(
                        editString,
                        "#" + editString + "#");
                dataBean.setHighlightStr(mHighlightStr);
                dataBeanList.add(dataBean);
            }
        }
        return dataBeanList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent it = new Intent();
        Bundle b = new Bundle();
        // Row positions count one leading row, so position 1 selects the first result.
        ToolBean toolbean = dataBeanList.get(position - 1);
        b.putSerializable("tool_bean", toolbean);
        it.putExtras(b);
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    protected int getEmpertyViewId() {
        return R.layout.check_search_empty;
    }
}
