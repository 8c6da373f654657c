/*
 * Shows each saved SupervisionBean as one row: the indicator's name and the name of its tool.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.SupervisionBean;

import java.util.List;

/**
 * Saved supervision indicators: the indicator's name and the tool it belongs to.
 */
public class SupervisionAdapter extends DYSimpleAdapter<SupervisionBean> {

    public SupervisionAdapter(Context context, List<SupervisionBean> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        SupervisionBean bean = list.get(position);
        TextView tvName = findView(convertView, R.id.tv_name);
        TextView tvTools = findView(convertView, R.id.tv_tools);
        // Both fields go through AbStrUtil.getNotNullStr before they are shown.
        tvName.setText(AbStrUtil.getNotNullStr(bean.getIndexName()));
        tvTools.setText(AbStrUtil.getNotNullStr(bean.getToolsName()));
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_supervision;
    }
}
