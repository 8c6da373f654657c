/*
 * Draws one option cell per ScoreModel in a RecyclerView and fills the cell at the fixed selected
 * position through SeletItemAdapter.bindOption, so it looks like the other option list. All cells
 * are dimmed together when feedbackResultId is set. Each tap is passed, with its model and
 * position, to the ItemOnclick listener if one is set.
 */
package com.zenbevia.work.checklist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.gk.R;
import com.zenbevia.work.checklist.model.ScoreModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The score options of one entry in the checklist tree, with the chosen one filled. An entry whose
 * result already went to the supervision book (feedbackResultId set) is shown dimmed; the taps
 * still go to the click listener, which refuses them.
 */
public class SheetItemRcyAdapter extends RecyclerView.Adapter<SheetItemRcyAdapter.Holder> {

    public interface ItemOnclick {
        void OnItemClick(ScoreModel scoreModel, int po);
    }

    private final Context context;
    private final List<ScoreModel> list;
    /**
     * Fixed at construction with no setter, so showing another choice takes a new adapter; -1 or
     * any position outside the list fills no cell.
     */
    private final int selected;
    private final Integer feedbackResultId;
    private ItemOnclick click;

    public SheetItemRcyAdapter(Context context, List<ScoreModel> list, int selected, Integer feedbackResultId) {
        this.context = context;
        this.list = list == null ? new ArrayList<>() : list;
        this.selected = selected;
        this.feedbackResultId = feedbackResultId;
    }

    public void setClick(ItemOnclick click) {
        this.click = click;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_selet_score, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SeletItemAdapter.bindOption(holder.tvName, list.get(position), position == selected);
        // Dimming is only visual: the click below is wired whatever feedbackResultId holds.
        holder.itemView.setAlpha(feedbackResultId != null ? 0.6f : 1f);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time so the position given matches the item handed over.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && click != null) click.OnItemClick(list.get(pos), pos);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName;

        Holder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
        }
    }
}
