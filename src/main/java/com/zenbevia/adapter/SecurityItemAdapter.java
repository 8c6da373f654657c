package com.zenbevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.gk.R;

import java.util.List;

/**
 * Settings rows: a label and an arrow. With isNew the version row ("…版本…") carries a red dot
 * telling that a newer version is out.
 */
public class SecurityItemAdapter extends DYSimpleAdapter<String> {
    private final boolean isNew;

    public SecurityItemAdapter(Context context, List<String> list, boolean isNew) {
        super(context, list);
        this.isNew = isNew;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        String text = list.get(position);
        TextView tvName = findView(convertView, R.id.tv_name);
        View dot = findView(convertView, R.id.view_dot);
        tvName.setText(text);
        dot.setVisibility(isNew && text != null && text.contains("版本") ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_security;
    }
}
