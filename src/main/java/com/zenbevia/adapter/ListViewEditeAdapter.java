/*
 * Binds contact label/value rows in two layouts: row 0 is an editable field and every other row is
 * a tap-to-pick display. Text typed in row 0 is collected by a TextWatcher into the contents list,
 * which callers read through getContents. setList swaps the data and refreshes the rows, and
 * contents persists across the swap.
 */
package com.zenbevia.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.vo.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Personal contact rows (label and value). The first row (e-mail) is typed in place; the others
 * are picked by tapping the row. getContents gives what was typed, by row.
 */
public class ListViewEditeAdapter extends BaseAdapter {
    private static final int TYPE_EDIT = 0;
    private static final int TYPE_PICK = 1;

    private List<ContactBean> list;
    /**
     * This list is only ever written at index 0, by the row-0 watcher, so it holds at most one
     * entry.
     */
    private final List<String> contents = new ArrayList<>();

    public ListViewEditeAdapter(List<ContactBean> list) {
        this.list = list;
    }

    public void setList(List<ContactBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** Text typed into the editable rows, by row index; empty until the user types. */
    public List<String> getContents() {
        return contents;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types make ListView keep separate recycle pools, so an edit row is never given a
     * pick layout as convertView, or the other way round.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_EDIT : TYPE_PICK;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactBean bean = list.get(position);
        if (getItemViewType(position) == TYPE_EDIT) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_edit, parent, false);
                EditText et = convertView.findViewById(R.id.et_value);
                // The watcher is attached only when the view is inflated, so recycling the view
                // never adds a second one.
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The first change adds entry 0 and later changes replace it.
                        if (contents.isEmpty()) {
                            contents.add(s.toString());
                        } else {
                            contents.set(0, s.toString());
                        }
                    }
                });
            }
            EditText et = convertView.findViewById(R.id.et_value);
            // The tag records which bean the field last showed; rebinding the same bean leaves the
            // typed text alone instead of resetting it to the stored value.
            if (et.getTag() != bean) {
                et.setTag(bean);
                // When the bean has no value and the field is empty, setText is skipped, so the
                // watcher does not fire and contents stays empty. Otherwise setText also fires the
                // watcher, and entry 0 takes the bound value.
                if (bean.getRuslt() != null || et.length() > 0) {
                    et.setText(bean.getRuslt());
                }
            }
            ((TextView) convertView.findViewById(R.id.tv_key)).setText(bean.getKey());
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_pick, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_key)).setText(bean.getKey());
            ((TextView) convertView.findViewById(R.id.tv_value)).setText(bean.getRuslt());
        }
        return convertView;
    }
}
