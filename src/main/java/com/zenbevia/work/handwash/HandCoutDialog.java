/*
 * Shows a dialog listing per-post counts for one unit, with the unit's name and an overall total.
 * The list field is handed to the adapter in onCreate, and setData refills that same list in
 * place. So data given at any time reaches the ListView once it is bound. The label, total and
 * hint fields are null until onCreate runs, so setData only writes them after the views are found.
 * The button just dismisses the dialog.
 */
package com.zenbevia.work.handwash;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.dialog.BaseDialog;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.HandMonthCountVo;

import java.util.ArrayList;
import java.util.List;

class HandCoutDialog extends BaseDialog {

    public HandCoutDialog(Context context) {
        super(context);
    }

    ListView details;
    TextView tvSettngs;

    /**
     * The adapter holds this same list instance, so it must be changed in place rather than
     * reassigned.
     */
    List<HandMonthCountVo.DataBean.ListBean> list = new ArrayList<>();
    UnitCoutAdapter unitCoutAdapter;
    TextView unit;
    TextView totalTv;

    /**
     * Replaces the rows with dataBean's list and refreshes the adapter if it exists. For the two
     * listed env values it also sets the hint text.
     */
    public void setData(HandMonthCountVo.DataBean dataBean, int env) throws Exception {


        list.clear();
        list.addAll(dataBean.getList());
        if ((env == 400520 || env == 400521) && tvSettngs != null) tvSettngs.setText("设置内可以关闭该提示");
        if (unitCoutAdapter != null) unitCoutAdapter.notifyDataSetChanged();
        if (unit != null)
            unit.setText(AbStrUtil.strContactStr(dataBean.getWardName(), "-", dataBean.getDeptName()));
        // Concatenating with an empty string passes a String; setText(int) would read the number
        // as a resource id.
        if (totalTv != null) totalTv.setText(dataBean.getCount() + "");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.hand_unit_month_count_lay);
        details = findView(R.id.details);
        tvSettngs = findView(R.id.tv_settngs);
        // Binds the adapter to the shared list, so rows loaded by an earlier setData show up here.
        unitCoutAdapter = new UnitCoutAdapter(getContext(), list);
        details.setAdapter(unitCoutAdapter);

        unit = findView(R.id.unit);
        totalTv = findView(R.id.totalTv);
        findView(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickKnow();
            }
        });

    }

    void onClickKnow() {
        dismiss();
    }

    class UnitCoutAdapter extends DYSimpleAdapter<HandMonthCountVo.DataBean.ListBean> {

        public UnitCoutAdapter(Context ctx, List<HandMonthCountVo.DataBean.ListBean> dataList) {
            super(ctx, dataList);
        }

        @Override
        protected View setView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout and stores its ViewHolder as the tag; recycled rows
            // reuse the tag and skip the view lookups.
            if (convertView == null) {
                convertView = layoutInflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder();
                holder.postNameTv = findView(convertView, R.id.postNameTv);
                holder.numTv = findView(convertView, R.id.numTv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HandMonthCountVo.DataBean.ListBean item = getItem(position);
            holder.postNameTv.setText(item.getPostName());
            // The count is turned into text first, since setText(int) would treat it as a resource
            // id.
            holder.numTv.setText(item.getTimers() + "");


            return convertView;
        }

        @Override
        public int getLayoutId() {
            return R.layout.hand_unit_count_adapter_lay;
        }

        class ViewHolder {
            TextView postNameTv;
            TextView numTv;

        }
    }
}
