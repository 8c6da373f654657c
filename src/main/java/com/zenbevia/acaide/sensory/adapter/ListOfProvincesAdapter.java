/*
 * Shows one row per ProvincesBean notice, with its title and its end time. The end time carries
 * the "截止：" label and appears only when present. DYSimpleAdapter supplies the list, the inflater
 * and the row count. Rows reuse the shared item_unit_scope layout.
 */
package com.zenbevia.acaide.sensory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.acaide.sensory.bean.ProvincesBean;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;

import java.util.List;

/**
 * Notices of the provincial infection-control centres: title and closing time.
 */
public class ListOfProvincesAdapter extends DYSimpleAdapter<ProvincesBean> {

    public ListOfProvincesAdapter(Context context, List<ProvincesBean> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given, so both texts are reset below on every
        // call.
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        ProvincesBean bean = list.get(position);
        TextView tvName = findView(convertView, R.id.tv_name);
        TextView tvBranch = findView(convertView, R.id.tv_branch);
        tvName.setText(bean.getNoticeTitle());
        // An empty end time gives an empty string, not the bare label, which also clears a
        // recycled row, e.g. endTimeStr "X" shows "截止：X" and "" shows nothing.
        tvBranch.setText(AbStrUtil.isEmpty(bean.getEndTimeStr()) ? "" : "截止：" + bean.getEndTimeStr());
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_unit_scope;
    }
}
