/*
 * Renders each confirmation entry as one timeline row whose status, icon and colour follow the
 * entry's super-sup state, with a nested list of its people drawn by WaitingsumAdapter. Taps go
 * back to the host through ConfirmationLerface. A person tap reports that person's user name and
 * id only when the entry's visibility flag is set. A tap on the remark area asks for a dialog only
 * once the entry is confirmed.
 */
package com.zenbevia.work.problems_xh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.vo.ConfirmationBean;
import com.zenbevia.vo.ReformVo;

import java.util.List;

public class ConfirmationWaitingAdapter extends DYSimpleAdapter<ConfirmationBean> {

    /**
     * Host callbacks: onPhone receives a nested person's user name and id, and showBzDialog
     * receives the id of the entry's first person.
     */
    public interface ConfirmationLerface {
        void onPhone(String phone, int id);

        void showBzDialog(int bh);
    }

    ConfirmationLerface confirmationLerface;

    /**
     * The listener is stored without a null check, so both tap handlers assume it is non-null.
     */
    public ConfirmationWaitingAdapter(Context context, List<ConfirmationBean> list, ConfirmationLerface confirmationLerface) {
        super(context, list);
        this.confirmationLerface = confirmationLerface;
    }

    @Override
    protected View setView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The bean is captured by the click listeners below, so each rebind installs listeners
        // tied to the row's current entry.
        final ConfirmationBean bean = list.get(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            holder.listview = findView(convertView, R.id.listview);
            holder.viewTop = findView(convertView, R.id.view_top);
            holder.viewBottom = findView(convertView, R.id.view_bottom);
            holder.tvState = findView(convertView, R.id.tv_state);
            holder.ivIcon = findView(convertView, R.id.iv_icon);
            holder.ll_bz = findView(convertView, R.id.ll_bz);
            holder.tvBz = findView(convertView, R.id.tv_bz);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The top connector stays invisible only on the first row, so the timeline line starts at
        // the first icon.
        holder.viewTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // The bottom connector shows only on the first row, so at most one row draws it.
        holder.viewBottom.setVisibility(position != 0 ? View.GONE : View.VISIBLE);
        // State 1 means confirmed and picks the end icon; any other value, such as 0, picks the
        // in-progress icon.
        holder.ivIcon.setImageResource(bean.getSuperSupState() == 1 ? R.drawable.iv_cricre_end : R.drawable.iv_cricre_ing);
        // A new nested adapter is built on every bind, so a recycled row never keeps a previous
        // entry's people or visibility flag.
        holder.listview.setAdapter(new WaitingsumAdapter(context, bean.getList(), bean.isVisi()));
        holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // When the flag is off, person taps are ignored even though the nested list still
                // shows.
                if (!bean.isVisi()) {
                    return;
                }
                // position1 indexes the nested list, not this adapter's rows.
                String mobile = bean.getList().get(position1).getUserName();
                int menberId = bean.getList().get(position1).getId();
                confirmationLerface.onPhone(mobile, menberId);
            }
        });
        holder.tvBz.setText(bean.getRemark());
        // Label and colour use the same state test as the icon, so state 1 gives the confirmed
        // text in top_color and anything else gives the pending text in yellow.
        holder.tvState.setText(bean.getSuperSupState() == 1 ? "已确认" : "待确认");
        holder.tvState.setTextColor(ContextCompat.getColor(context, bean.getSuperSupState() == 1 ? R.color.top_color : R.color.yellow));
        holder.ll_bz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unconfirmed entries ignore remark taps.
                if (bean.getSuperSupState() != 1) return;
                // This reads the first person of the entry, so it assumes the list has at least
                // one element; an empty list would throw IndexOutOfBoundsException.
                confirmationLerface.showBzDialog(bean.getList().get(0).getId());
            }
        });
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.confirmation_waiting_item;
    }

    class ViewHolder {
        ListView listview;
        View viewTop, viewBottom;
        TextView tvState, tvBz;
        ImageView ivIcon;
        LinearLayout ll_bz;
    }
}
