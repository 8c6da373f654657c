/*
 * Filters the people of the inherited groupList as the user types, and hands the tapped person
 * back to the caller as the activity result. initDate attaches a text watcher, and every edit
 * reruns search. search rebuilds two parallel lists: the inherited autolist holds the matched
 * people, and names holds their display strings. The tap handler in initView reads autolist at the
 * tapped position, so it relies on search filling both lists in the same order.
 */
package com.zenbevia.acaide.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.report.BaseSearchActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.report.model.ChrangeBean;
import com.zenbevia.work.report.model.ChrangeTwoChildren;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a person in the hospital tree by name (SelectedMvvmActivity, selectType 2 or 3). The pick
 * is returned with result code 111 and the person as "seleted"; "index" is the position of the
 * person's area in the tree, which the caller uses to switch tabs.
 */
public class SearchsupervisoryActivity extends BaseSearchActivity {
    EditText etSearch;
    ListView listView;
    TextView tvEmpty;
    final List<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;
    /**
     * Both values come from the extras and default to 0. A produceBatchNum of 0 turns the
     * selection cap off.
     */
    int num, produceBatchNum;

    @Override
    public int getLayoutId() {
        return R.layout.search_supervisory_activity;
    }

    @Override
    public void initView() {
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("搜索人员");
        etSearch = findView(R.id.et_search);
        listView = findView(R.id.list_view);
        tvEmpty = findView(R.id.tv_empty);
        num = getIntent().getIntExtra("num", 0);
        produceBatchNum = getIntent().getIntExtra("produceBatchNum", 0);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Refuses the pick once num has reached the cap. For example, num 5 with
            // produceBatchNum 5 shows the toast and keeps the screen open. Nothing in this class
            // changes num.
            if (produceBatchNum > 0 && num >= produceBatchNum) {
                ToastUtils.showToast(this, "最多一次可选择" + produceBatchNum + "个");
                return;
            }
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("seleted", autolist.get(position));
            intent.putExtras(b);
            setResult(111, intent);
            finish();
        });
    }

    @Override
    public void initDate() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Clears both lists first, so a blank key shows no rows rather than everyone. Matching is a
     * case-insensitive substring test on the name. A person's row label is the name and then the
     * department name, separated by two spaces.
     */
    void search(String key) {
        autolist.clear();
        names.clear();
        if (key.length() > 0) {
            // index counts groups, not matches. It advances once per group whether or not anything
            // matched, so a match in the third group of groupList gets index 2.
            int index = 0;
            for (ChrangeBean.ChrangeChildren group : groupList) {
                for (ChrangeTwoChildren person : getSonList(group.getChildren(), "THREE", null)) {
                    if (AbStrUtil.getNotNullStr(person.getName()).toLowerCase().contains(key.toLowerCase())) {
                        person.setIndex(index);
                        autolist.add(person);
                        names.add(person.getName() + "  " + AbStrUtil.getNotNullStr(person.getDeptName()));
                    }
                }
                index++;
            }
        }
        adapter.notifyDataSetChanged();
        // The empty hint appears only for a non-blank key with no match. While the box is blank it
        // stays hidden.
        tvEmpty.setVisibility(key.length() > 0 && names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refishData() {
    }

    @Override
    public void startChatActivity(boolean eligible, String targetId, int role) {
    }
}
