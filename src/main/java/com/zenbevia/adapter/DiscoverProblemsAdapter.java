/*
 * Each bind picks a label/value pair for the row and then shows either text or a signature image.
 * The arrow appears only on the unit row, and only when the adapter is built with isDepart true.
 * Data starts empty and setDataSource replaces it whole. Taps go to the listener with the row's
 * current adapter position.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.BasicInformationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Label/value rows of a problem's basic information. A row is either title/name or
 * ctxName/inputValue; the signature row shows its picture. With isDepart the "单元" row is marked
 * as tappable.
 */
public class DiscoverProblemsAdapter extends RecyclerView.Adapter<DiscoverProblemsAdapter.Holder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Compared with the row's label, not its value, and only the exact text matches.
     */
    private static final String SIGNATURE = "督导人签名";
    private static final String UNIT = "单元";

    private final Context context;
    private final boolean isDepart;
    private List<BasicInformationBean> list = new ArrayList<>();
    private OnItemClickLitener onItemClickLitener;

    public DiscoverProblemsAdapter(Context context) {
        this(context, false);
    }

    public DiscoverProblemsAdapter(Context context, boolean isDepart) {
        this.context = context;
        this.isDepart = isDepart;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    public void setDataSource(List<BasicInformationBean> list) {
        // Null becomes an empty list, so getItemCount never fails. The given list is kept by
        // reference.
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_discover_problem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BasicInformationBean bean = list.get(position);
        // A non-empty title selects the title/name pair, otherwise ctxName/inputValue is used,
        // e.g. title "" with ctxName "单元" gives the label "单元" from the second pair.
        boolean plain = !AbStrUtil.isEmpty(bean.getTitle());
        String label = plain ? bean.getTitle() : bean.getCtxName();
        String value = plain ? bean.getName() : bean.getInputValue();
        holder.tvTitle.setText(AbStrUtil.getNotNullStr(label));
        // A signature row with an empty value falls through to the text branch, showing empty text
        // instead of loading an image.
        if (SIGNATURE.equals(label) && !AbStrUtil.isEmpty(value)) {
            holder.tvValue.setVisibility(View.GONE);
            holder.ivSign.setVisibility(View.VISIBLE);
            // The stored value is a path appended to WebUrl.FULL_PIC. Both branches set the
            // visibility of both views because holders are recycled.
            Glide.with(context).load(WebUrl.FULL_PIC + value).apply(AbViewUtil.getOptions(0)).into(holder.ivSign);
        } else {
            holder.ivSign.setVisibility(View.GONE);
            holder.tvValue.setVisibility(View.VISIBLE);
            holder.tvValue.setText(AbStrUtil.getNotNullStr(value));
        }
        // The arrow needs both the isDepart flag and the exact "单元" label, and it is hidden
        // otherwise, so recycled rows lose it.
        holder.tvArrow.setVisibility(isDepart && UNIT.equals(label) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time: a removed row or a missing listener drops the tap.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && onItemClickLitener != null) {
                onItemClickLitener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvTitle, tvValue, tvArrow;
        final ImageView ivSign;

        Holder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvValue = view.findViewById(R.id.tv_value);
            tvArrow = view.findViewById(R.id.tv_arrow);
            ivSign = view.findViewById(R.id.iv_sign);
        }
    }
}
