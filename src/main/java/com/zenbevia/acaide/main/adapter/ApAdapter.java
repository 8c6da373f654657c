/*
 * RecyclerView adapter over ModuleBean subtypes that serves either the chosen list or the
 * available list, chosen by isAdd. Binding sets the name and the mark, and a click passes the
 * row's current position and item to ApLiserter. add and remove change the held list in place and
 * send item-level notifications so only the affected rows change.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of home modules for the work settings: the chosen ones (a "－" mark, tap to remove) or the
 * available ones (a "＋" mark, tap to add). The tap is handed to the ApLiserter with the module.
 */
public class ApAdapter<T extends ModuleBean> extends RecyclerView.Adapter<ApAdapter.Holder> {

    public interface ApLiserter {
        void refeshData(int position, ModuleBean bean);
    }

    private final Context context;
    /**
     * Held as given, not copied; a null list becomes a new empty one.
     */
    private List<T> list;
    private final ApLiserter liserter;
    private final boolean isAdd;

    public ApAdapter(Context context, List<T> list, ApLiserter liserter, boolean isAdd) {
        this.context = context;
        this.list = list == null ? new ArrayList<>() : list;
        this.liserter = liserter;
        this.isAdd = isAdd;
    }

    public void setStringList(List<T> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void add(T bean) {
        list.add(bean);
        // The item is appended, so its index is the new size minus one.
        notifyItemInserted(list.size() - 1);
    }

    public void remove(int position) {
        // An out-of-range position is ignored rather than throwing.
        if (position < 0 || position >= list.size()) {
            return;
        }
        list.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one, whose positions moved down. E.g. 5 items,
        // removing 1 leaves 4 and refreshes the range starting at 1 with 3 items.
        notifyItemRangeChanged(position, list.size() - position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_ap_module, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T bean = list.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvMark.setText(isAdd ? "＋" : "－");
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not the bind-time position, because removals
            // shift rows. NO_POSITION appears while the row is being removed, so such clicks are
            // dropped.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && liserter != null) {
                liserter.refeshData(pos, list.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName, tvMark;

        Holder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvMark = view.findViewById(R.id.tv_mark);
        }
    }
}
