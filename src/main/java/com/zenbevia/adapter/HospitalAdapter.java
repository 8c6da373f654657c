/*
 * Shows each HospitalBean from the search as one row: its company name on top and its province and
 * city on a second line.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.HospitalBean;

import java.util.List;

/**
 * Hospitals found by the search: name, and province and city.
 */
public class HospitalAdapter extends DYSimpleAdapter<HospitalBean> {

    public HospitalAdapter(Context context, List<HospitalBean> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        HospitalBean bean = list.get(position);
        TextView tvName = findView(convertView, R.id.tv_name);
        TextView tvBranch = findView(convertView, R.id.tv_branch);
        tvName.setText(bean.getComName());
        // The two parts are joined by one space and then trimmed, so the space at the edge is
        // dropped when either part comes out blank.
        tvBranch.setText((AbStrUtil.getNotNullStr(bean.getProvinceName()) + " " + AbStrUtil.getNotNullStr(bean.getCityName())).trim());
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_unit_scope;
    }
}
