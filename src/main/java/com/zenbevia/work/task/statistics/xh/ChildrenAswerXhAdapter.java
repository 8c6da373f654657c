package com.zenbevia.work.task.statistics.xh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.work.task.statistics.StatisticsBean;

import java.util.List;

/**
 * The problem-category table of the statistics: row 0 is the column header, then one row per
 * category with its problem counts in the three supervision classes. The statistics filter is
 * taken for the caller's sake; the rows need nothing from it.
 */
public class ChildrenAswerXhAdapter extends DYSimpleAdapter<StatisticsBean.DetailContent> {
    public ChildrenAswerXhAdapter(Context context, List<StatisticsBean.DetailContent> list, ComonFilterVo filterVo) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        StatisticsBean.DetailContent bean = list.get(position);
        if (position == 0) {
            bindRow(convertView, "问题类别", ChildrenStatisticsXhAdapter.COLUMNS[0],
                    ChildrenStatisticsXhAdapter.COLUMNS[1], ChildrenStatisticsXhAdapter.COLUMNS[2]);
        } else {
            bindRow(convertView, bean.getAnswerSubTypeName(), bean.getTaskAnswerCnt1(),
                    bean.getTaskAnswerCnt2(), bean.getTaskAnswerCnt3());
        }
        return convertView;
    }

    private void bindRow(View row, String name, String cnt1, String cnt2, String cnt3) {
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
