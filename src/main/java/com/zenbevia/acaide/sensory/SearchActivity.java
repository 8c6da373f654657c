/*
 * Drives a search screen with two panels, a grid of recent search terms and a result list, showing
 * only one at a time depending on whether the search text is empty. Submitting from the keyboard
 * or tapping a history term sets PAGE to 1, stores the term in searchStr, calls setBean and posts
 * a qcCenter/findOrganInfoList request with this activity as the callback. Only keyboard
 * submissions are added to the history. The history is kept as a JSON string list under the
 * "s_search_data" preference and is reloaded into list1 and a new grid adapter whenever the
 * history panel is shown. Two underlined buttons open personnel or organization search, passing
 * the current text.
 */
package com.zenbevia.acaide.sensory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.base.BaseOrganizationActivity;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.view.MyGridView;
import com.zenbevia.view.TopSearchView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

//用户搜索
public class SearchActivity extends BaseOrganizationActivity implements View.OnClickListener {

    TopSearchView search_top;
    MyGridView gridView;
    Adapter mAdapter;
    Button personnelSearchTv, organizationSearchTv;
    LinearLayout ll_hir;
    /**
     * Recent search terms, oldest first; getHistoryData replaces this whole list with the saved
     * one and hands it to a new grid adapter.
     */
    List<String> list1 = new ArrayList<>();


    @Override
    public void initView() {
        this.isData = false;
        listView = (PullToRefreshListView) findView(R.id.search_lv);
        search_top = (TopSearchView) findView(R.id.search_top);
        gridView = (MyGridView) findView(R.id.gridview);

        ll_hir = (LinearLayout) findView(R.id.ll_hir);
        listView.setEmptyView(findView(R.id.layout_empty));
        // Pulling is turned off, so results change only through the search actions below.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        personnelSearchTv = (Button) findView(R.id.personnel_search_tv);
        organizationSearchTv = (Button) findView(R.id.organization_search_tv);

        //给TextView加下划线
        organizationSearchTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        personnelSearchTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        organizationSearchTv.setOnClickListener(this);
        personnelSearchTv.setOnClickListener(this);

        // Handles the keyboard's search key; other editor actions fall through to the final return
        // false and get default handling.
        search_top.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String s = textView.getText().toString().trim();
                // A blank term (after trim) sends no request: any shown results are cleared when
                // an adapter exists, and the action is still consumed.
                if (AbStrUtil.isEmpty(s)) {

                    if (adapter != null) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    return true;
                }
                // PAGE and searchStr are assigned before setBean runs and before the request is
                // posted.
                PAGE = 1;
                searchStr = s;
                setBean();
                // Only this path records history, so tapping a history term never re-adds or
                // reorders it.
                setList(s);
                setVisision(s);
                // Posting defers the dialog and request until after the editor callback has
                // returned true.
                textView.post(() -> {
                    showprocessdialog();
                    SensoryServer.getQcCenterUserType(bean, "qcCenter/findOrganInfoList", SearchActivity.this);
                });
                return true;
            }
            return false;
        });

        search_top.setEtSearchOnTextWatcherListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reacts only when the field becomes empty, switching back to the history panel;
                // typing a term does not show the result list until it is submitted.
                if (AbStrUtil.isEmpty(editable.toString())) {
                    setVisision(editable.toString());
                }
            }
        });
        search_top.setDissmisLisnter(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Fills the field with the tapped term and sends the same request as the keyboard
                // path, in the same order of steps.
                search_top.setText(list1.get(i));
                PAGE = 1;
                searchStr = list1.get(i);
                setVisision(searchStr);
                setBean();
                view.post(() -> {
                    showprocessdialog();
                    SensoryServer.getQcCenterUserType(bean, "qcCenter/findOrganInfoList", SearchActivity.this);
                });
            }
        });
        getHistoryData();

    }

    /**
     * An empty term reloads history from preferences before showing it, so the grid reflects the
     * latest setList save; any other term shows the result list instead.
     */
    public void setVisision(String s) {
        if (AbStrUtil.isEmpty(s)) {
            getHistoryData();
            ll_hir.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            ll_hir.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Example: [a,b,c] plus "b" becomes [a,b,c,b], then [a,b,c], so a repeated term keeps its old
     * place. With eight distinct terms, a ninth new one makes nine and index 0, the oldest, is
     * dropped.
     */
    public void setList(String s) {
        list1.add(s);
        removeDuplicate(list1);
        if (list1.size() > 8) {
            list1.remove(0);
        }
        SharedPreferencesUtil.saveString(this, "s_search_data", TaskUtils.gson.toJson(list1));
    }

    /**
     * 去除list中的重复的元素
     */
    public static List<String> removeDuplicate(List<String> list) {
        // LinkedHashSet keeps the first occurrence of each string in its original order; the
        // passed list is emptied and refilled in place, and that same list is returned.
        LinkedHashSet<String> set = new LinkedHashSet<>();

        set.addAll(list);

        list.clear();

        list.addAll(set);

        return list;

    }

    public void getHistoryData() {
        list1 = setpList();
        mAdapter = new Adapter(this, list1);
        gridView.setAdapter(mAdapter);
    }

    public List<String> setpList() {
        List<String> list = new ArrayList<>();
        // A missing or empty preference yields a new empty list, so the grid simply shows nothing.
        if (!AbStrUtil.isEmpty(SharedPreferencesUtil.getString(this, "s_search_data", ""))) {
            list = TaskUtils.gson.fromJson(SharedPreferencesUtil.getString(this, "s_search_data", ""), new TypeToken<List<String>>() {
            }.getType());
        }
        return list;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // searchImg closes the screen; the two button ids start the other searches with the
        // field's text under "name".
        if (i == R.id.searchImg) {
            finish();
        } else if (i == R.id.personnel_search_tv) {
            Intent intent1 = new Intent();
            intent1.putExtra("name", search_top.getText());
            intent1.setClass(this, PersonnelSearchActivity.class);
            startActivity(intent1);
        } else if (i == R.id.organization_search_tv) {
            Intent intent = new Intent();

            intent.putExtra("name", search_top.getText());
            intent.setClass(this, OrganizationSearchActivity.class);
            startActivity(intent);
        }

    }


    @Override
    public int getLayout() {
        return R.layout.search_activity;
    }

    class Adapter extends DYSimpleAdapter<String> {

        public Adapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        protected View setView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are reused through the tag, so findView runs only when a row is first
            // inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder();
                holder.lefText = (TextView) findView(convertView, R.id.listtext);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.lefText.setText(list.get(position));
            // setFlags replaces the paint's whole flag set with the underline flag, and it is
            // reapplied on every bind.
            holder.lefText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            return convertView;
        }

        @Override
        public int getLayoutId() {
            return R.layout.list_search_item;
        }


    }


    class ViewHolder {
        TextView lefText;

    }
}
