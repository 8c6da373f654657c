/*
 * Feeds RecyclerViewData groups to the expandable recycler library. The library inflates rows with
 * getGroupView and getChildView, wraps each in a Holder through createRealViewHolder, and calls
 * the group or child bind method for each row. Deleting is left to the DeleteLisrter: the adapter
 * only reports which child was tapped and where.
 */
package com.zenbevia.work.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.JobListVo;

import java.util.List;

import drawthink.expandablerecyclerview.adapter.BaseRecyclerViewAdapter;
import drawthink.expandablerecyclerview.bean.RecyclerViewData;
import drawthink.expandablerecyclerview.holder.BaseViewHolder;

/**
 * The chosen problem types grouped by type: a group row "type (count)", then one row per chosen
 * subtype with a delete action.
 */
public class ForTypeAdepter extends BaseRecyclerViewAdapter<JobListVo, JobListVo, ForTypeAdepter.Holder> {

    /**
     * Gets the tapped child with its group index and its index within the group, as the library
     * passed them to the bind call.
     */
    public interface DeleteLisrter {
        void deleteData(JobListVo data, int fatherPosition, int childPosition);
    }

    private final DeleteLisrter lisrter;

    /**
     * lisrter may be null; delete taps are then ignored.
     */
    public ForTypeAdepter(Context ctx, List<RecyclerViewData> datas, DeleteLisrter lisrter) {
        super(ctx, datas);
        this.lisrter = lisrter;
    }

    /**
     * Replaces the whole data set, then asks the library to rebuild its rows from it.
     */
    public void setmList(List<RecyclerViewData> list) {
        this.allDatas = list;
        notifyRecyclerViewData();
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        return LayoutInflater.from(ctx).inflate(R.layout.item_for_number_group, parent, false);
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return LayoutInflater.from(ctx).inflate(R.layout.item_for_number_child, parent, false);
    }

    @Override
    public Holder createRealViewHolder(Context ctx, View view, int viewType) {
        return new Holder(ctx, view, viewType);
    }

    @Override
    public void onBindGroupHolder(Holder holder, int groupPos, int position, JobListVo groupData) {
        // A group named "Fire" with taskNum 3 reads "Fire (3)".
        holder.tvName.setText(AbStrUtil.getNotNullStr(groupData.getName()) + " (" + groupData.getTaskNum() + ")");
    }

    @Override
    public void onBindChildpHolder(Holder holder, int groupPos, int childPos, int position, JobListVo childData) {
        // The subtype name wins; the plain name is used only when the subtype name is empty.
        String name = AbStrUtil.isEmpty(childData.getAnswerSubTypeName()) ? childData.getName() : childData.getAnswerSubTypeName();
        holder.tvName.setText(AbStrUtil.getNotNullStr(name));
        holder.tvDelete.setVisibility(View.VISIBLE);
        // The click captures this bind's indexes, so a rebind after the data changes sets a fresh
        // listener with the new ones.
        holder.tvDelete.setOnClickListener(v -> {
            if (lisrter != null) lisrter.deleteData(childData, groupPos, childPos);
        });
    }

    /**
     * One holder type serves group and child rows. Both views are looked up in either layout, and
     * findViewById leaves a field null when the layout lacks that id.
     */
    static class Holder extends BaseViewHolder {
        final TextView tvName, tvDelete;

        Holder(Context ctx, View itemView, int viewType) {
            super(ctx, itemView, viewType);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDelete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
