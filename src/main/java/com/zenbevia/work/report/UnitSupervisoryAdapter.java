/*
 * Binds each ChrangeTwoChildren row into the supervisory_item layout, showing a person's name
 * above a branch, unit and department line. A search string set through setName is highlighted
 * inside the name with an HTML font tag. The ViewHolder kept in the row's tag lets recycled rows
 * skip the view lookups.
 */
package com.zenbevia.work.report;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.report.model.ChrangeTwoChildren;

import java.util.List;

public class UnitSupervisoryAdapter extends DYSimpleAdapter<ChrangeTwoChildren> {
    /**
     * Search text to highlight; empty or null shows names plain. setName does not redraw the list,
     * so the caller must refresh it before a new value shows.
     */
    private String name;
    public UnitSupervisoryAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ChrangeTwoChildren bean = this.list.get(position);
        if (convertView == null){
            convertView = this.layoutInflater.inflate(this.getLayoutId(), parent, false);
            holder = new ViewHolder();
            holder.listText = (TextView) BaseViewHolder.get(convertView, R.id.listtext);
            holder.tipTxt = (TextView) BaseViewHolder.get(convertView, R.id.tiptxt);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Branch name, a dash, then unit and department joined with "-" by
        // AbStrUtil.strContactStr.
        holder.tipTxt.setText(bean.getBranchName()+"-"+AbStrUtil.strContactStr(bean.getUnitName(),"-",bean.getDeptName()));
        // Each match is wrapped literally and case-sensitively, e.g. name "Li" in "Li Ming"
        // becomes a blue "Li" followed by " Ming".
        if (!AbStrUtil.isEmpty(name)){
            // highlight the searched name
            holder.listText.setText(Html.fromHtml(bean.getCnName().replace(name, "<font color='#26b4ff'>" + name + "</font>")));
        } else {
            holder.listText.setText(bean.getCnName());
        }
        return convertView;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getLayoutId() {
        return R.layout.supervisory_item;
    }

    static class ViewHolder{
        TextView listText;
        TextView tipTxt;
    }
}
