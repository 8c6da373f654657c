/*
 * Binds ChindBean rows into the item_children_statistics_xh layout, and bindRow fills its four
 * text views. Position 0 ignores its bean and prints the COLUMNS header instead. Index 0 of the
 * list therefore only counts as a row, and its data is never shown.
 */
package com.zenbevia.work.task.statistics.xh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.task.statistics.ChindBean;

import java.util.List;

/**
 * The counts table of one unit's statistics: row 0 is the column header (the three supervision
 * classes), then one row per measure with its three counts.
 */
public class ChildrenStatisticsXhAdapter extends DYSimpleAdapter<ChindBean> {
    /**
     * Package-private so ChildrenAswerXhAdapter heads its columns with the same titles in the same
     * order; title n heads count n in both tables.
     */
    static final String[] COLUMNS = {"日常督查", "专项督查", "联合督查"};

    public ChildrenStatisticsXhAdapter(Context context, List<ChindBean> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        ChindBean bean = list.get(position);
        // Header row: a blank name cell, then the three class titles. It is rebound on every call
        // because convertView may be a recycled data row.
        if (position == 0) {
            bindRow(convertView, "", COLUMNS[0], COLUMNS[1], COLUMNS[2]);
        } else {
            bindRow(convertView, bean.getName(), bean.getTaskcnt1(), bean.getTaskcnt2(), bean.getTaskcnt3());
        }
        return convertView;
    }

    /**
     * Each value passes through AbStrUtil.getNotNullStr before setText, so a null name or count
     * never reaches the text view as null.
     */
    void bindRow(View row, String name, String cnt1, String cnt2, String cnt3) {
        ((TextView) findView(row, R.id.tv_name)).setText(AbStrUtil.getNotNullStr(name));
        ((TextView) findView(row, R.id.tv_cnt1)).setText(AbStrUtil.getNotNullStr(cnt1));
        ((TextView) findView(row, R.id.tv_cnt2)).setText(AbStrUtil.getNotNullStr(cnt2));
        ((TextView) findView(row, R.id.tv_cnt3)).setText(AbStrUtil.getNotNullStr(cnt3));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_children_statistics_xh;
    }
}
