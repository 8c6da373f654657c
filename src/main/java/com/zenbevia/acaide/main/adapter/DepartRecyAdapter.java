/*
 * RecyclerView adapter with two row types: position 0 binds a WardHolder and every other position
 * a ToolsHolder. The ward row shows the joined name or a placeholder, a change link and one
 * equal-width TextView per label. The other rows show the joined name and a MeasureListView of the
 * bean's details through VerListAdapter. Every tap is passed to OnItemClcik with the bean or
 * detail and its index.
 */
package com.zenbevia.acaide.main.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.main.fragment.model.CompanyBean;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.MeasureListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The unit page of the home screen. Row 0 is the chosen ward with its hand-hygiene actions (the
 * labels in its list) and a "switch unit" link; every other row is a ward with its task tools
 * (details), listed by VerListAdapter.
 */
public class DepartRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClcik {
        /** An action label of the ward row; pos is the label's index. */
        void onSubItemClick(CompanyBean companyBean, int pos);

        /**
         * Tap on the change link of row 0; pos is the position captured at bind.
         */
        void onSelectDepartClick(int pos, CompanyBean companyBean);

        /** A task tool of a ward row; pos is its index in the ward's details. */
        void onSubSubItemClick(CompanyBean.DetailsBean subBean, int pos);
    }

    /**
     * Only position 0 gets this type, whatever its bean holds.
     */
    private static final int TYPE_WARD = 0;
    private static final int TYPE_TOOLS = 1;

    private final Context context;
    private final OnItemClcik onItemClcik;
    /**
     * Replaced, not copied, by setDataSource.
     */
    private List<CompanyBean> list = new ArrayList<>();

    public DepartRecyAdapter(Context context, OnItemClcik onItemClcik) {
        this.context = context;
        this.onItemClcik = onItemClcik;
    }

    public void setDataSource(List<CompanyBean> list) {
        // A null list becomes empty, and the whole list rebinds.
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_WARD : TYPE_TOOLS;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_WARD) {
            return new WardHolder(inflater.inflate(R.layout.item_depart_recy_head, parent, false));
        }
        return new ToolsHolder(inflater.inflate(R.layout.item_depart_recy_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CompanyBean bean = list.get(position);
        if (holder instanceof WardHolder) {
            bindWard((WardHolder) holder, bean, position);
        } else {
            bindTools((ToolsHolder) holder, bean);
        }
    }

    private void bindWard(WardHolder holder, CompanyBean bean, int position) {
        String name = wardName(bean);
        holder.tvName.setText(AbStrUtil.isEmpty(name) ? "请选择单元" : name);
        // The position captured here is always 0, since only row 0 is bound as a ward row.
        holder.tvChange.setOnClickListener(v -> onItemClcik.onSelectDepartClick(position, bean));
        // Labels from a previous bind are removed first; otherwise every rebind would add another
        // set.
        holder.llActions.removeAllViews();
        List<String> labels = bean.getList();
        // A bean without labels leaves the row with no action views.
        if (labels == null) return;
        // 10 dp converted to pixels for the top and bottom padding of each label.
        int pad = AbViewUtil.dp2Px(context, 10);
        for (int i = 0; i < labels.size(); i++) {
            TextView tv = new TextView(context);
            tv.setText(labels.get(i));
            tv.setTextSize(14);
            tv.setTextColor(0xFF1677FF);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, pad, 0, pad);
            // Zero width with weight 1 splits the row evenly, e.g. three labels take a third each.
            holder.llActions.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Copy of the loop index, because the lambda can only capture an effectively final
            // variable.
            final int index = i;
            tv.setOnClickListener(v -> onItemClcik.onSubItemClick(bean, index));
        }
    }

    private void bindTools(ToolsHolder holder, CompanyBean bean) {
        holder.tvName.setText(wardName(bean));
        List<CompanyBean.DetailsBean> details = bean.getDetails();
        if (ListUtils.isEmpty(details)) {
            holder.listView.setVisibility(View.GONE);
            // The adapter is cleared as well, so a recycled row does not keep the tool list of the
            // ward it showed before.
            holder.listView.setAdapter(null);
            return;
        }
        holder.listView.setVisibility(View.VISIBLE);
        holder.listView.setAdapter(new VerListAdapter(context, details));
        // The list the adapter was built over is also the list indexed here, so pos picks the
        // tapped detail.
        holder.listView.setOnItemClickListener((parent, view, pos, id) ->
                onItemClcik.onSubSubItemClick(details.get(pos), pos));
    }

    /** "branch-dept-ward" from the parts that are set. */
    private String wardName(CompanyBean bean) {
        return AbStrUtil.strContactStr(AbStrUtil.strContactStr(bean.getBranchName(), "-", bean.getDeptName()),
                "-", bean.getWardName());
    }

    static class WardHolder extends RecyclerView.ViewHolder {
        final TextView tvName, tvChange;
        final LinearLayout llActions;

        WardHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_ward_name);
            tvChange = view.findViewById(R.id.tv_change);
            llActions = view.findViewById(R.id.ll_actions);
        }
    }

    static class ToolsHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final MeasureListView listView;

        ToolsHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_ward_name);
            listView = view.findViewById(R.id.lv_tools);
        }
    }
}
