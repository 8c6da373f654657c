/*
 * Shows TheUseBean items in a RecyclerView, one more_item row each, and passes taps on four areas
 * of a row to a single OnItemClick listener along with the bean and its position. Binding picks
 * one of two layouts for each row. A template row shows the score, entry count and use count and
 * hides the content text. Any other row shows the content text instead. The list is held by
 * reference and is swapped through the two setDataSource methods.
 */
package com.zenbevia.acaide.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.utils.AbStrUtil;

import java.util.List;

public class TheCourtAdapter extends RecyclerView.Adapter<TheCourtAdapter.TheCourtViewHolder> {

    /**
     * Held by reference and not copied; getItemCount and binding read it directly, so changing the
     * list without a notify call leaves rows showing old data.
     */
    private List<TheUseBean> mList;
    private Context context;
    /**
     * Set through setOnItemClick; all four click handlers call it without a check, so it has to be
     * set before the user can tap a row.
     */
    private OnItemClick onItemClick;

    public TheCourtAdapter(Context context, List<TheUseBean> mList) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public TheCourtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while the
        // parent's layout params are still applied.
        View view = LayoutInflater.from(context).inflate(R.layout.more_item, parent, false);
        return new TheCourtViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TheCourtViewHolder holder, int position) {
        TheUseBean bean = mList.get(position);
        holder.tvContent.setText(bean.getIndexString());
        holder.tvTitle.setText(bean.getIndexName());
        holder.tv_form.setText(bean.getToolsName());

        // isCommon 0 gives the iv_sc_nol drawable and any other value gives iv_sc_sel; OnSC below
        // is the favorite callback for taps on this image.
        holder.image.setImageResource(bean.getIsCommon() == 0 ? R.drawable.iv_sc_nol : R.drawable.iv_sc_sel);

        // toolsType 1 marks a template, which shows the ll_ch stats block and hides tvContent;
        // every other type does the reverse. Both branches set both visibilities because a
        // recycled holder keeps the previous row's state.
        if (bean.getToolsType() == 1) { //模版
            holder.ll_ch.setVisibility(View.VISIBLE);
            holder.tv_score.setText("总分:" + AbStrUtil.floatTrans(bean.getIndexScore()));
            holder.tv_item.setText("条目数:" + bean.getIndexEntryCount());
            holder.tv_use.setText("使用次数:" + bean.getIndexUseCount());
            holder.tvContent.setVisibility(View.GONE);
        } else { //非模版(模型）
            holder.ll_ch.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.VISIBLE);
        }
        // The delete area is hidden for the three tool short codes WKSXD, WHOHH and YCXGC and
        // shown for every other code.
        holder.ll_menu.setVisibility(bean.getToolsShort().equals("WKSXD") ||
            bean.getToolsShort().equals("WHOHH") || bean.getToolsShort().equals("YCXGC") ? View.GONE : View.VISIBLE);

        // Listeners are rebuilt on each bind and capture this bind's bean and position, so a
        // recycled holder never reports the item it showed before.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.OnItemstart(bean, position);
            }
        });

        holder.ll_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.OnDelete(bean, position);
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.OnSC(bean, position);
            }
        });

        // A tap on the tool name label goes to OnStartType, which receives the bean typed as
        // Object.
        holder.tv_form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.OnStartType(bean, position);
            }
        });
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * 刷新全部数据
     *
     * @param mList
     */
    public void setDataSource2(List<TheUseBean> mList) {
        // notifyDataSetChanged redraws every row, so the new list may have a different size from
        // the old one.
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list but signals only the row at position, so it fits a change confined to that
     * one row while the item count stays the same.
     */
    public void setDataSource(List<TheUseBean> mList, int position) {
        this.mList = mList;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Each callback receives the bound bean and the adapter position it was bound at.
     */
    public interface OnItemClick {
        void OnItemstart(TheUseBean bean, int po); //进入

        void OnDelete(TheUseBean bean, int po); //删除

        void OnSC(TheUseBean bean, int po); //收藏

        void OnStartType(Object objStr, int po); //专辑
    }

    /**
     * Caches a row's views once per inflation so binding skips findViewById; ll_ch holds the
     * template stats that toolsType toggles.
     */
    class TheCourtViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_main, ll_menu, ll_ch;
        ImageView image;
        private TextView tvTitle, tvContent, tv_form, tv_score, tv_item, tv_use;

        public TheCourtViewHolder(View view) {
            super(view);
            ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tv_form = (TextView) view.findViewById(R.id.tv_form);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_item = (TextView) view.findViewById(R.id.tv_item);
            image = (ImageView) view.findViewById(R.id.image);
            tv_use = (TextView) view.findViewById(R.id.tv_use);
            ll_ch = (LinearLayout) view.findViewById(R.id.ll_ch);
            tvContent = (TextView) view.findViewById(R.id.tv_content);

        }
    }

}
