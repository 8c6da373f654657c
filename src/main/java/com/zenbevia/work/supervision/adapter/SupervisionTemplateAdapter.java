/*
 * Backs a list of supervision check-table templates: each row is inflated once, its views are
 * cached in a ViewHolder kept in the view's tag, and bindData refills every field whenever a row
 * is shown or recycled. Taps on a row's favorite icon go to an optional OnFavoriteClickListener
 * with the row position and template, and the adapter itself never changes the favorite flag. The
 * adapter keeps the caller's list object, so addData and clearData change that same list in place,
 * while updateData swaps in a new one.
 */
package com.zenbevia.work.supervision.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.work.supervision.model.SupervisionTemplate;

import java.util.List;

public class SupervisionTemplateAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; a null list gives zero rows through getCount.
     */
    private List<SupervisionTemplate> dataList;
    private Context context;
    private OnFavoriteClickListener favoriteClickListener;

    /**
     * The listener is read when the icon is tapped, so it can be set after rows are already bound.
     */
    public void setOnFavoriteClickListener(OnFavoriteClickListener listener) {
        this.favoriteClickListener = listener;
    }

    public SupervisionTemplateAdapter(Context context, List<SupervisionTemplate> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_supervision_template, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding on every call keeps a recycled row from showing the previous item's text, icon
        // or click target.
        holder.bindData(dataList.get(position), position);
        return convertView;
    }

    // 更新数据
    public void updateData(List<SupervisionTemplate> newData) {
        this.dataList = newData;
        notifyDataSetChanged();
    }

    // 添加数据
    public void addData(List<SupervisionTemplate> newData) {
        if (newData != null && !newData.isEmpty()) {
            dataList.addAll(newData);
            notifyDataSetChanged();
        }
    }

    // 清空数据
    public void clearData() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTotalScore;
        TextView tvItemCount;
        TextView tvUseCount;
        TextView tvTag;
        ImageView ivFavorite;

        ViewHolder(View view) {
            tvTitle = view.findViewById(R.id.tv_title);
            tvTotalScore = view.findViewById(R.id.tv_total_score);
            tvItemCount = view.findViewById(R.id.tv_item_count);
            tvUseCount = view.findViewById(R.id.tv_use_count);
            tvTag = view.findViewById(R.id.tv_tag);
            ivFavorite = view.findViewById(R.id.iv_favorite);
        }

        void bindData(SupervisionTemplate template, int position) {
            tvTitle.setText(template.getTitle());
            tvTotalScore.setText("总分:" + template.getTotalScore());
            tvItemCount.setText("检查条目数:" + template.getItemCount());
            tvUseCount.setText("使用次数:" + template.getUseCount());
            tvTag.setText(template.getTag());

            // Both branches set an image, so a recycled row never keeps the other item's icon.
            if (template.isFavorite()) {
                ivFavorite.setImageResource(R.drawable.iv_sc_sel);
            } else {
                ivFavorite.setImageResource(R.drawable.iv_sc_nol);
            }

            // 设置点击事件
            ivFavorite.setOnClickListener(v -> {
                // Until a listener is set, icon taps do nothing; the position and template passed
                // are the ones captured at this bind.
                if (favoriteClickListener != null) {
                    favoriteClickListener.onFavoriteClick(position, template);
                }
            });
        }
    }

    /**
     * To change the icon, the handler must update the template's favorite flag and then refresh
     * the adapter, for example with notifyDataSetChanged or updateData.
     */
    public interface OnFavoriteClickListener {
        void onFavoriteClick(int position, SupervisionTemplate template);
    }
}
