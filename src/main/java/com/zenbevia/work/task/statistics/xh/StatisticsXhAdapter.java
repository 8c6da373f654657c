/*
 * Shows each statistics row as a list item with a title, a total and one of two nested lists,
 * chosen per row. When the shared filter's search tag is ANSWER_TYPE and the row has entries, the
 * item shows the answer-type child list. Otherwise it shows a count table built from the row's
 * first entry, and tapping the item opens the problem history screen. That screen gets a cloned
 * filter narrowed to the row's department and ward. The filter comes from the constructor or
 * setFilterVo and is read again at every bind and every click.
 */
package com.zenbevia.work.task.statistics.xh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.vo.NewDepartVos;
import com.zenbevia.work.problems_xh.ProblemHistoryXhActivity;
import com.zenbevia.work.task.statistics.ChindBean;
import com.zenbevia.work.task.statistics.StatisticsBean;

import java.util.ArrayList;
import java.util.List;

/**************************************************************
 *   desctption ： 数据统计
 **************************************************************/

public class StatisticsXhAdapter extends DYSimpleAdapter<StatisticsBean.Rows> {
    /**
     * Shared by all rows. It must be non-null with a non-null search tag whenever a bound row has
     * entries, because setView calls equals on that tag.
     */
    ComonFilterVo filterVo;

    public StatisticsXhAdapter(Context context, List<StatisticsBean.Rows> list, ComonFilterVo filterVo) {
        super(context, list);
        this.filterVo = filterVo;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {

        // Declared final so the anonymous click listener below can capture the row it was bound
        // with.
        final StatisticsBean.Rows rows = list.get(position);
        ViewHolder holder;
        // A recycled view keeps its holder in its tag, so children are looked up only when a new
        // view is inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            holder = new StatisticsXhAdapter.ViewHolder();
            holder.iv_to_right = findView(convertView, R.id.iv_to_right);
            holder.listView = findView(convertView, R.id.lv_list);
            holder.listView1 = findView(convertView, R.id.lv_list2);
            holder.tv_total = findView(convertView, R.id.tv_total);
            holder.tv_title = findView(convertView, R.id.tv_title);
            holder.llContent = findView(convertView, R.id.ll_content);
            convertView.setTag(holder);
        } else {
            holder = (StatisticsXhAdapter.ViewHolder) convertView.getTag();
        }
        // The emptiness test runs first, so a row with no entries never reads the search tag and
        // always takes the count-table branch.
        if (!rows.getList().isEmpty() && filterVo.getSearchTag().equals("ANSWER_TYPE")) {
            holder.iv_to_right.setVisibility(View.GONE);
            holder.listView.setVisibility(View.GONE);
            holder.listView1.setVisibility(View.VISIBLE);
            // The entries are copied into a new list so that inserting the blank element at index
            // 0 leaves the row's own list untouched. For example, three entries become four child
            // items, with an empty DetailContent at position 0.
            List<StatisticsBean.DetailContent> list = new ArrayList<>();
            list.addAll(rows.getList());
            list.add(0,new StatisticsBean.DetailContent());
            ChildrenAswerXhAdapter adapter = new ChildrenAswerXhAdapter(context, list, filterVo);
            holder.listView1.setAdapter(adapter);
            holder.tv_title.setText(rows.getAnswerTypeName());
            holder.tv_total.setText("总计：" + rows.getAnswerTypeCnt());
        } else {
            // Only the first entry is shown here; a row without entries shows an empty child list.
            List<ChindBean> detailContent = rows.getList().isEmpty() ? new ArrayList<>() : getDetailContent(rows.getList().get(0));
            ChildrenStatisticsXhAdapter adapter = new ChildrenStatisticsXhAdapter(context, detailContent);
            holder.listView.setAdapter(adapter);
            holder.iv_to_right.setVisibility(View.VISIBLE);
            holder.listView.setVisibility(View.VISIBLE);
            holder.listView1.setVisibility(View.GONE);
            holder.tv_title.setText(rows.getWardName());
            // The total is cleared because a recycled view may still show the total from an
            // answer-type row.
            holder.tv_total.setText("");
            holder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, ProblemHistoryXhActivity.class);
                    Bundle bundle = new Bundle();
                    // The field filterVo is read at click time, so a filter set later through
                    // setFilterVo is used. Cloning it keeps the shared filter unchanged.
                    bundle.putSerializable("filterVo", getFilterVo(filterVo, rows));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }


        return convertView;
    }

    /**
     * Returns a clone of the filter whose web dates are replaced by one entry for this row's
     * department and ward. If the ward id is null, the clone comes back unchanged. A
     * comma-separated ward id such as "12,15" is stored whole through setWardIds. A single id such
     * as "12" goes through AbStrUtil.getNotNullInt into setWordDepartId. If cloning fails, a fresh
     * empty filter is returned and the original criteria are lost.
     */
    public ComonFilterVo getFilterVo(ComonFilterVo filterVo, StatisticsBean.Rows rows) {
        try {
            ComonFilterVo t = (ComonFilterVo) filterVo.clone();
            if (rows.getWardId() != null) {
                List<NewDepartVos.DataBean.ChildrenBean> list = new ArrayList<>();
                NewDepartVos.DataBean.ChildrenBean data = new NewDepartVos.DataBean.ChildrenBean();
                data.setId(AbStrUtil.getNotNullInt(rows.getDeptId()));
                if(rows.getWardId().contains(",")) {
                    data.setWardIds(rows.getWardId());
                }else{
                    data.setWordDepartId(AbStrUtil.getNotNullInt(rows.getWardId()));
                }
                data.setWordName(rows.getWardName());
                data.setName(rows.getDeptName());
                list.add(data);
                t.setWebDates(list);
            }
            return t;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return new ComonFilterVo();
        }
    }

    /**
     * Builds six items: an empty ChindBean first, then five labelled metric rows. Each metric row
     * copies the three numbered counters of one group from the entry, in this order: task counts,
     * over counts, play counts, answer counts and rates.
     */
    private List<ChindBean> getDetailContent(StatisticsBean.DetailContent detailContent) {
        List<ChindBean> listContent = new ArrayList<>();
        listContent.add(new ChindBean());
        // The bound of 5 matches cases 0 to 3 plus the default branch, which handles only i equal
        // to 4.
        for (int i = 0; i < 5; i++) {
            ChindBean bean = new ChindBean();
            switch (i) {
                case 0:
                    bean.setName("督导次数");
                    bean.setTaskcnt1(detailContent.getTaskCnt1());
                    bean.setTaskcnt2(detailContent.getTaskCnt2());
                    bean.setTaskcnt3(detailContent.getTaskCnt3());
                    break;
                case 1:
                    bean.setName("督导已结束");
                    bean.setTaskcnt1(detailContent.getTaskOverCnt1());
                    bean.setTaskcnt2(detailContent.getTaskOverCnt2());
                    bean.setTaskcnt3(detailContent.getTaskOverCnt3());
                    break;
                case 2:
                    bean.setName("督导未结束");
                    bean.setTaskcnt1(detailContent.getTaskPlayCnt1());
                    bean.setTaskcnt2(detailContent.getTaskPlayCnt2());
                    bean.setTaskcnt3(detailContent.getTaskPlayCnt3());
                    break;
                case 3:
                    bean.setName("问题类别数量");
                    bean.setTaskcnt1(detailContent.getTaskAnswerCnt1());
                    bean.setTaskcnt2(detailContent.getTaskAnswerCnt2());
                    bean.setTaskcnt3(detailContent.getTaskAnswerCnt3());
                    break;
                default:
                    bean.setName("完全达标率");
                    bean.setTaskcnt1(detailContent.getTaskRate1());
                    bean.setTaskcnt2(detailContent.getTaskRate2());
                    bean.setTaskcnt3(detailContent.getTaskRate3());
                    break;
            }

            listContent.add(bean);
        }
        return listContent;
    }

    /**
     * listView holds the metric table and listView1 holds the answer-type list. setView always
     * makes exactly one of them visible.
     */
    class ViewHolder {
        ListView listView;
        ListView listView1;
        ImageView iv_to_right;
        TextView tv_total;
        TextView tv_title;
        LinearLayout llContent;
    }

    /**
     * Items already bound still hold child answer adapters that were built with the previous
     * filter object, until they are bound again.
     */
    public void setFilterVo(ComonFilterVo filterVo) {
        this.filterVo = filterVo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.statistics_data_item;
    }


}
