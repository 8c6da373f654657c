/*
 * Splits each heading string on "#" into the code, name and score cells of a list row, and hides
 * the score cell when there is no score.
 */
package com.zenbevia.work.checklist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;

import java.util.List;

/**
 * The heading rows of a checklist entry. Each row is "code#name" with an optional "#score" part
 * (the score or "一票否决").
 */
public class SheetItemAdapter extends DYSimpleAdapter<String> {

    public SheetItemAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        TextView tvCode = findView(convertView, R.id.tv_code);
        TextView tvName = findView(convertView, R.id.tv_name);
        TextView tvScore = findView(convertView, R.id.tv_score);
        // The limit of 3 keeps any further "#" inside the score. For example, "2.1#Staff
        // training#5" gives code "2.1", name "Staff training" and score "5", while "2.1#Staff
        // training" leaves the score empty and hidden.
        String[] parts = AbStrUtil.getNotNullStr(list.get(position)).split("#", 3);
        // A part spelled "null" shows as blank, as does a missing part.
        tvCode.setText(parts.length > 0 && !"null".equals(parts[0]) ? parts[0] : "");
        tvName.setText(parts.length > 1 && !"null".equals(parts[1]) ? parts[1] : "");
        String score = parts.length > 2 ? parts[2] : "";
        tvScore.setVisibility(AbStrUtil.isEmpty(score) ? View.GONE : View.VISIBLE);
        tvScore.setText(score);
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sheet_detail;
    }
}
