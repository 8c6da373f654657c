/*
 * A RecyclerView adapter that binds each TheUseBean into R.layout.item_platform_tool and forwards
 * two kinds of tap to an OnItemClick host. Its list can be swapped with setDataSource2, which
 * redraws every row. The middle line shows template figures for tool type 1 and the description
 * text for every other type.
 */
package com.zenbevia.acaide.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;

import java.util.List;

/**
 * Platform checklist library rows: name, description or template figures, and the tool it comes
 * from. A row tap opens the checklist, a tap on the tool name opens the tool.
 */
public class PlatformAdapter extends RecyclerView.Adapter<PlatformAdapter.Holder> {

    public interface OnItemClick {
        void OnItem(TheUseBean bean, int position);

        void OnStartType(Object bean, int position);
    }

    private final Context context;
    /**
     * Not final, because setDataSource2 replaces it; a null list reports zero items.
     */
    private List<TheUseBean> list;
    /**
     * Null until setClick; taps made before then are ignored.
     */
    private OnItemClick click;

    public PlatformAdapter(Context context, List<TheUseBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setClick(OnItemClick click) {
        this.click = click;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so all rows rebind from the new list
     * without any item animation.
     */
    public void setDataSource2(List<TheUseBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_platform_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The bean and the position are captured in the listeners below, so a tap reports the
        // values from this bind.
        TheUseBean bean = list.get(position);
        holder.tvTitle.setText(bean.getIndexName());
        holder.tvForm.setText(bean.getToolsName());
        // Type 1 with 12 entries and 3 uses shows "总分:<score>  条目数:12  使用次数:3"; any other type
        // shows getIndexString.
        if (bean.getToolsType() == 1) {
            holder.tvContent.setText("总分:" + AbStrUtil.floatTrans(bean.getIndexScore()) + "  条目数:"
                    + bean.getIndexEntryCount() + "  使用次数:" + bean.getIndexUseCount());
        } else {
            holder.tvContent.setText(bean.getIndexString());
        }
        // A tap on the whole row opens the checklist; a tap on the tool name below goes to
        // OnStartType instead.
        holder.itemView.setOnClickListener(v -> {
            if (click != null) click.OnItem(bean, position);
        });
        holder.tvForm.setOnClickListener(v -> {
            if (click != null) click.OnStartType(bean, position);
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the three text views once when the view is created, so binding does not search the
     * view tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvTitle, tvContent, tvForm;

        Holder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvContent = view.findViewById(R.id.tv_content);
            tvForm = view.findViewById(R.id.tv_form);
        }
    }
}
