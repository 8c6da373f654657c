/*
 * Binds ChrangeTwoChildren search hits through DYSimpleAdapter's setView, reusing a recycled row
 * when one is given and inflating getLayoutId otherwise. Each row shows a unit label and a branch
 * name.
 */
package com.zenbevia.work.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.report.model.ChrangeTwoChildren;

import java.util.List;

/**
 * Unit search results: the unit ("unit-dept") and the group it belongs to.
 */
public class UnitScopeAdapter extends DYSimpleAdapter<ChrangeTwoChildren> {

    public UnitScopeAdapter(Context context, List<ChrangeTwoChildren> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        ChrangeTwoChildren item = list.get(position);
        TextView tvName = findView(convertView, R.id.tv_name);
        TextView tvBranch = findView(convertView, R.id.tv_branch);
        // With unitName empty only deptName is shown; otherwise unit and dept go to strContactStr
        // with "-". deptName is passed unwrapped, and TextView shows a null as empty text.
        tvName.setText(AbStrUtil.isEmpty(item.getUnitName()) ? item.getDeptName()
                : AbStrUtil.strContactStr(item.getUnitName(), "-", item.getDeptName()));
        // branchName is set as is, without getNotNullStr, unlike other labels.
        tvBranch.setText(item.getBranchName());
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_unit_scope;
    }
}
