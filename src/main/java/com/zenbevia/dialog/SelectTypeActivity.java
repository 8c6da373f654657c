/*
 * Flattens the categories into one list of rows. Each category with children becomes a header
 * followed by those children, and the parallel lists rows and headers share the same index.
 * Selection is stored on each JobListVo through setSelected: it is set up from the extras, changed
 * by taps, and read by back to build the result. In single mode the first tap on a row returns at
 * once. In multi mode taps toggle rows and the confirm button returns.
 */
package com.zenbevia.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.vo.JobListVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks problem categories. Extras: "data" all categories (with their sub-categories as
 * children), "s_data" the current selection, "curJobVo" the current single pick, "more"
 * multi-select, "isAll" multi-select with a select-all box. A category with sub-categories is a
 * header; the rest can be picked. Result: "s_data" the picked items, and in single mode also
 * "one_data" holding the one pick.
 */
public class SelectTypeActivity extends BaseFragmentActivity {

    /**
     * Request code for callers to use. Nothing in this class reads it.
     */
    public static final int REQUEST = 0x2101;

    private final List<JobListVo> rows = new ArrayList<>();
    /**
     * Parallel to rows: true at index i means rows.get(i) is a header that cannot be picked or
     * checked.
     */
    private final List<Boolean> headers = new ArrayList<>();
    private boolean muti;
    private CheckBox cbAll;
    private RowAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_type_activity);
        // Missing extras are treated as an empty bundle, so every read falls back to null or
        // false. With no data the list is empty and the empty view shows.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        List<JobListVo> data = (List<JobListVo>) extras.getSerializable("data");
        List<JobListVo> selected = (List<JobListVo>) extras.getSerializable("s_data");
        JobListVo cur = (JobListVo) extras.getSerializable("curJobVo");
        boolean isAll = extras.getBoolean("isAll", false);
        // The select-all option always implies multi-select.
        muti = extras.getBoolean("more", false) || isAll;

        if (data != null) {
            for (JobListVo vo : data) {
                // Data [A(children a1, a2), B] gives rows A, a1, a2, B with headers true, false,
                // false, false. Only one level of children is added.
                boolean header = !ListUtils.isEmpty(vo.getChildren());
                rows.add(vo);
                headers.add(header);
                if (header) {
                    for (JobListVo child : vo.getChildren()) {
                        rows.add(child);
                        headers.add(false);
                    }
                }
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            JobListVo vo = rows.get(i);
            // Headers are always cleared. In multi mode a row is selected if it matches any s_data
            // entry by sameId; in single mode it is selected if it matches curJobVo. Several rows
            // can match the same id.
            boolean sel = !headers.get(i) && (muti ? contains(selected, vo) : (cur != null && sameId(cur, vo)));
            vo.setSelected(sel);
        }

        // Leaving by back sets no result, so the caller receives RESULT_CANCELED.
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setVisibility(muti ? View.VISIBLE : View.GONE);
        // Passing null makes back collect every checked row instead of a single pick.
        tvConfirm.setOnClickListener(v -> back(null));
        cbAll = findViewById(R.id.cb_all);
        cbAll.setVisibility(isAll ? View.VISIBLE : View.GONE);
        cbAll.setChecked(allSelected());
        cbAll.setOnCheckedChangeListener((b, checked) -> {
            // Skips changes made by code, such as setChecked(allSelected()) after a row tap.
            // Without this check, unchecking one row would clear every row.
            if (!b.isPressed()) return;
            for (int i = 0; i < rows.size(); i++) {
                if (!headers.get(i)) rows.get(i).setSelected(checked);
            }
            adapter.notifyDataSetChanged();
        });

        ListView listView = findViewById(R.id.listView);
        TextView empty = findViewById(R.id.tv_empty);
        listView.setEmptyView(empty);
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Taps on headers are ignored. In multi mode a tap toggles the row and then re-syncs
            // the select-all box.
            if (headers.get(position)) return;
            JobListVo vo = rows.get(position);
            if (muti) {
                vo.setSelected(!vo.isSelected());
                cbAll.setChecked(allSelected());
                adapter.notifyDataSetChanged();
            } else {
                back(vo);
            }
        });
    }

    private static boolean sameId(JobListVo a, JobListVo b) {
        // Compares ids when a has an id, so ids "7" and "7" match whatever the names are.
        // Otherwise it compares names, with a's name passed through getNotNullStr first.
        return !AbStrUtil.isEmpty(a.getId()) ? a.getId().equals(b.getId())
                : AbStrUtil.getNotNullStr(a.getName()).equals(b.getName());
    }

    private static boolean contains(List<JobListVo> list, JobListVo vo) {
        // A null selection means nothing starts selected.
        if (list == null) return false;
        for (JobListVo s : list) {
            if (s != null && sameId(s, vo)) return true;
        }
        return false;
    }

    private boolean allSelected() {
        // any makes the result false when there are no pickable rows, so the select-all box is not
        // checked for an empty list or a list of headers only.
        boolean any = false;
        for (int i = 0; i < rows.size(); i++) {
            if (headers.get(i)) continue;
            any = true;
            if (!rows.get(i).isSelected()) return false;
        }
        return any;
    }

    /** Returns the pick (single mode) or every checked item (multi mode). */
    private void back(JobListVo one) {
        // In multi mode with nothing checked, the result is an empty list sent with RESULT_OK.
        ArrayList<JobListVo> picked = new ArrayList<>();
        if (one != null) {
            picked.add(one);
        } else {
            for (int i = 0; i < rows.size(); i++) {
                if (!headers.get(i) && rows.get(i).isSelected()) picked.add(rows.get(i));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("s_data", (Serializable) picked);
        if (one != null) {
            // one_data is a separate list holding the same single item as s_data.
            bundle.putSerializable("one_data", (Serializable) new ArrayList<>(picked));
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectTypeActivity.this).inflate(R.layout.item_select_type, parent, false);
            }
            JobListVo vo = rows.get(position);
            boolean header = headers.get(position);
            TextView name = convertView.findViewById(R.id.tv_name);
            name.setText(vo.getName());
            // Headers are grey and not indented. Pickable rows are indented 24 pixels and drawn
            // darker.
            name.setPadding(header ? 0 : 24, 0, 0, 0);
            name.setTextColor(header ? 0xFF999999 : 0xFF333333);
            TextView check = convertView.findViewById(R.id.tv_check);
            // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
            // when selection changes.
            check.setVisibility(!header && vo.isSelected() ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
