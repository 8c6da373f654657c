/*
 * Fills each row of the platform checklist list from a TheUseBean: the index name, a new marker, a
 * source line, a cloud icon and the use count. Rows are recycled, with their child views cached in
 * a ViewHolder kept in the row's tag.
 */
package com.zenbevia.work.checklist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;

import java.util.List;

/**
 *指标中心机构适配器
 */
public class ChecklistPlatformInstituteAdapter extends DYSimpleAdapter<TheUseBean> {
    public ChecklistPlatformInstituteAdapter(Context context, List<TheUseBean> list) {
        super(context, list);
    }

    @Override
    protected View setView(final int position, View convertView, ViewGroup parent) {
        //检查单
        TheUseBean bean = list.get(position);

        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its children
        // are looked up once; later binds reuse the holder from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);

            holder = new ViewHolder();
            holder.tvName = (TextView) BaseViewHolder.get(convertView, R.id.tv_name);
            holder.tvSource = (TextView) BaseViewHolder.get(convertView, R.id.tv_source);
            holder.imageView = (ImageView) BaseViewHolder.get(convertView, R.id.imageview);
            holder.iv_state = (ImageView) BaseViewHolder.get(convertView, R.id.iv_state);
            holder.tvQuote = (TextView) BaseViewHolder.get(convertView, R.id.tv_quote);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(bean.getIndexName());
        // Any nonzero isMarkNew shows the marker, so 2 shows it just as 1 does.
        holder.iv_state.setVisibility(bean.getIsMarkNew() == 0 ? View.GONE : View.VISIBLE);
        // An empty company name falls back to the fixed label after the prefix.
        holder.tvSource.setText("来源:" + (AbStrUtil.isEmpty(bean.getComName()) ? "感控工作间" : bean.getComName()));
        // Null and 0 both pick yun_nol; any other value picks yun.
        holder.imageView.setImageResource(bean.getIsCan() == null || bean.getIsCan() == 0 ? R.drawable.yun_nol : R.drawable.yun);
        holder.tvQuote.setText("引用次数：" + bean.getIndexUseCount());
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.platform_checklist_item;
    }

    class ViewHolder {
        TextView tvName, tvSource, tvQuote;
        ImageView imageView, iv_state;
    }

}
