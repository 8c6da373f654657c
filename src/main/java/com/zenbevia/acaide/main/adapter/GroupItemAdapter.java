/*
 * RecyclerView adapter for one page of the module grid. Binding sets the name and picks the badge
 * number or the dot from markShowType and the badge count. Taps and long presses are forwarded
 * with the row's current position and bean; getList exposes the held list itself.
 */
package com.zenbevia.acaide.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.main.fragment.model.ModuleBean;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the home module grid: the module's name and its mark (markShowType 1: the badge
 * number, 2: a dot). Taps and long presses go to the listener with the module.
 */
public class GroupItemAdapter extends RecyclerView.Adapter<GroupItemAdapter.Holder> {

    public interface OnItemClickListenr {
        void setOnItemClickListener(int postion, ModuleBean moduleBean);

        void setOnLongItemClickListener(int postion, ModuleBean moduleBean);
    }

    private final Context context;
    /**
     * Held as given, not copied; a null list becomes a new empty one.
     */
    private final List<ModuleBean> list;
    private final OnItemClickListenr listenr;

    public GroupItemAdapter(Context context, List<ModuleBean> list, OnItemClickListenr listenr) {
        this.context = context;
        this.list = list == null ? new ArrayList<>() : list;
        this.listenr = listenr;
    }

    public List<ModuleBean> getList() {
        return list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_group_module, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ModuleBean bean = list.get(position);
        holder.tvName.setText(AbStrUtil.getNotNullStr(bean.getName()));
        // A null markShowType is treated as 0, which shows neither mark.
        int markType = bean.getMarkShowType() == null ? 0 : bean.getMarkShowType();
        String number = AbStrUtil.getNotNullStr(bean.getIconBadgeNumber());
        // A mark shows only for a count above zero. E.g. type 1 with "5" shows the badge "5", type
        // 2 with "5" shows only the dot, and type 1 with "0" shows nothing.
        boolean hasNumber = AbStrUtil.getNotNullInt(number) > 0;
        holder.tvBadge.setVisibility(markType == 1 && hasNumber ? View.VISIBLE : View.GONE);
        // The text is set even while hidden, so a reused row never keeps an old number.
        holder.tvBadge.setText(number);
        holder.viewDot.setVisibility(markType == 2 && hasNumber ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Read at click time so the listener gets the row's position now, not at bind;
            // NO_POSITION clicks are dropped.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listenr != null) {
                listenr.setOnItemClickListener(pos, list.get(pos));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listenr != null) {
                listenr.setOnLongItemClickListener(pos, list.get(pos));
            }
            // Returning true consumes the long press, so a normal click does not fire after it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName, tvBadge;
        final View viewDot;

        Holder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvBadge = view.findViewById(R.id.tv_badge);
            viewDot = view.findViewById(R.id.view_dot);
        }
    }
}
