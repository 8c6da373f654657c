/*
 * Adapts grouped ChrangeTwoChildren nodes for the expandable recycler library. The library
 * inflates with getGroupView and getChildView, wraps rows through createRealViewHolder, then calls
 * the group or child bind method for each row. A node with a non-empty cnName counts as a person,
 * and that choice decides both its label and whether it can be deleted. Delete taps go to the
 * DeleteLisrter with the group and child indexes.
 */
package com.zenbevia.work.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.report.model.ChrangeTwoChildren;

import java.util.List;

import drawthink.expandablerecyclerview.adapter.BaseRecyclerViewAdapter;
import drawthink.expandablerecyclerview.bean.RecyclerViewData;
import drawthink.expandablerecyclerview.holder.BaseViewHolder;

/**
 * The chosen units or people, grouped: a group row "name (count)", then one row per unit or
 * person with a delete action. The unit the screen was opened for (wardId) stays chosen, so its
 * row has no delete action.
 */
public class FordepteAdepter extends BaseRecyclerViewAdapter<ChrangeTwoChildren, ChrangeTwoChildren, FordepteAdepter.Holder> {

    public interface DeleteLisrter {
        void deleteData(ChrangeTwoChildren mChildData, int gPosition, int childPosition);
    }

    /**
     * Zero or below turns the lock off, since the check in the child bind needs wardId > 0.
     */
    private final int wardId;
    private final DeleteLisrter lisrter;

    public FordepteAdepter(Context ctx, List<RecyclerViewData> datas, int wardId, DeleteLisrter lisrter) {
        super(ctx, datas);
        this.wardId = wardId;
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
    public void onBindGroupHolder(Holder holder, int groupPos, int position, ChrangeTwoChildren groupData) {
        // People are grouped by unit, so their group also names the unit.
        String title = isPerson(groupData)
                ? AbStrUtil.strContactStr(groupData.getName(), "-", groupData.getUnitName())
                : AbStrUtil.getNotNullStr(groupData.getName());
        // The count comes from userNum: a value of 4 makes the row end in " (4)".
        holder.tvName.setText(title + " (" + groupData.getUserNum() + ")");
    }

    @Override
    public void onBindChildpHolder(Holder holder, int groupPos, int childPos, int position, ChrangeTwoChildren childData) {
        // A person shows cnName and postName, passed to strContactStr with a two-space separator.
        // A unit shows only deptName when unitName is empty; otherwise unit and dept go to
        // strContactStr with "-".
        boolean person = isPerson(childData);
        if (person) {
            holder.tvName.setText(AbStrUtil.strContactStr(childData.getCnName(), "  ", childData.getPostName()));
        } else if (AbStrUtil.isEmpty(childData.getUnitName())) {
            holder.tvName.setText(AbStrUtil.getNotNullStr(childData.getDeptName()));
        } else {
            holder.tvName.setText(AbStrUtil.strContactStr(childData.getUnitName(), "-", childData.getDeptName()));
        }
        // With wardId 12, a unit row with unitId 12 hides delete. A person row, or any row when
        // wardId is 0, keeps it. Visibility is set on every bind, so recycled rows reset.
        boolean fixed = !person && wardId > 0 && childData.getUnitId() == wardId;
        holder.tvDelete.setVisibility(fixed ? View.GONE : View.VISIBLE);
        // The listener is set even when the view is hidden; a hidden view takes no taps.
        holder.tvDelete.setOnClickListener(v -> {
            if (lisrter != null) lisrter.deleteData(childData, groupPos, childPos);
        });
    }

    /**
     * Unit nodes are told apart only by an empty cnName, so a unit that carries a cnName is
     * treated as a person.
     */
    private boolean isPerson(ChrangeTwoChildren bean) {
        return !AbStrUtil.isEmpty(bean.getCnName());
    }

    /**
     * One holder type serves group and child rows; findViewById leaves a field null when the
     * layout lacks that id.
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
