/*
 * Fills one cell of the statistics grid per DataBean, value above name, in
 * R.layout.item_table_chart, reusing a recycled view when one is given.
 */
package com.zenbevia.acaide.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.acaide.main.fragment.model.DataBean;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;

import java.util.List;

/**
 * Cells of the home statistics grid: a value over its name.
 */
public class TableItemAdapter extends DYSimpleAdapter<DataBean> {

    public TableItemAdapter(Context context, List<DataBean> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        DataBean bean = list.get(position);
        TextView tvValue = findView(convertView, R.id.tv_value);
        TextView tvName = findView(convertView, R.id.tv_name);
        // Both texts go through AbStrUtil.getNotNullStr, so a bean with a null value or name still
        // binds without error.
        tvValue.setText(AbStrUtil.getNotNullStr(bean.getValue()));
        tvName.setText(AbStrUtil.getNotNullStr(bean.getName()));
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_table_chart;
    }
}
