/*
 * Renders a history of duty or work-state change requests. setView inflates each row and caches
 * its views once, then writes the add time, the state name, a colored status badge, the reason,
 * the start and end times and, for rejected requests, who rejected them and why. The badge text,
 * background and color come from workStateAuthStatus, and an approved entry is refined by
 * comparing its actual end time with the current time. Main-area and menu taps go to the
 * OnItemClick passed in, and the reason and reject texts toggle between one and thirty lines when
 * tapped.
 */
package com.zenbevia.work.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.adapter.OnItemClick;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.vo.DutyHistroyVo;

import java.util.List;

public class DutyAdapter extends DYSimpleAdapter<DutyHistroyVo> {
    OnItemClick onItemClick;

    /**
     * itemClick is called without a null check from the row and menu handlers, so it must not be
     * null.
     */
    public DutyAdapter(Context context, List list, OnItemClick itemClick) {
        super(context, list);
        this.onItemClick = itemClick;
    }

    @Override
    public int getLayoutId() {
        return R.layout.duty_item;
    }

    @Override
    protected View setView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            vh = new ViewHolder();

            vh.tvStartTime = (TextView) findView(convertView, R.id.tv_start_time);
            vh.tvEndTime = (TextView) findView(convertView, R.id.tv_end_time);
            vh.tvReject = (TextView) findView(convertView, R.id.tv_reject);
            vh.llMain = BaseViewHolder.get(convertView, R.id.ll_main);
            vh.llMenu = BaseViewHolder.get(convertView, R.id.ll_menu);
            vh.tvWorkName = (TextView) findView(convertView, R.id.tv_work_name);
            vh.tvStateName = (TextView) findView(convertView, R.id.tv_state_name);
            vh.tvAddTime = (TextView) findView(convertView, R.id.tv_add_time);
            vh.tvRejectName = (TextView) findView(convertView, R.id.tv_reject_name);
            vh.tvReasonForChange =  (TextView) findView(convertView, R.id.tv_reason_for_change);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        DutyHistroyVo vo = list.get(position);
        vh.tvAddTime.setText(AbStrUtil.getNotNullStr(vo.getAddTime()));
        vh.tvWorkName.setText(vo.getWorkStateName());;

        // Every branch below, including the final else, sets all three values, so these starting
        // values are never shown.
        String tvState = "";
        int bgState = 0;
        int bgStateColor = 0;
        if (vo.getWorkStateAuthStatus() == 1){
            tvState = "已通过";
            bgState = R.drawable.duty_green_bg;
            bgStateColor = R.color.color_09BB07;

            // An approved entry whose actual end time parses to a moment after
            // System.currentTimeMillis() becomes 已通过 - 生效中; an empty or past end time leaves it at
            // 已通过.
            String actualEndTime = vo.getActualEndTime();
            if (!AbStrUtil.isEmpty(actualEndTime)){
                long stringToDate = DateUtil.getStringToDate(actualEndTime, DateUtil.getFormat(actualEndTime));
                boolean isXRQ = stringToDate > System.currentTimeMillis(); //结束时间未到，仍在生效
                if (isXRQ){
                    tvState = "已通过 - 生效中";
                }
            }

        }else if (vo.getWorkStateAuthStatus() == 2){
            tvState = "待审核";
            bgState = R.drawable.duty_yellow_bg;
            bgStateColor = R.color.color_FC8A55;
        }else if (vo.getWorkStateAuthStatus() == 3){
            tvState = "已驳回";
            bgState = R.drawable.duty_black_bg;
            bgStateColor = R.color.color_F05757;
        } else if (vo.getWorkStateAuthStatus() == 5) {
            tvState = "已通过-待生效";
            bgState = R.drawable.duty_blue_bg;
            bgStateColor = R.color.top_color;
        }else {
            tvState = "已撤回";
            bgState = R.drawable.duty_black_bg;
            bgStateColor = R.color.black_66666;
        }

        vh.tvStateName.setText(tvState);
        // ContextCompat turns the color resource id into a color int, because setTextColor takes a
        // color value, not a resource id.
        vh.tvStateName.setTextColor(ContextCompat.getColor(context,bgStateColor));
        vh.tvStateName.setBackgroundResource(bgState);
        vh.tvReasonForChange.setText("变更原因：" + vo.getReason());
        vh.tvStartTime.setText("开始时间：" + vo.getStartTime());
        // Both branches set visibility, so a recycled row never keeps an end time from another
        // item.
        if (!AbStrUtil.isEmpty(vo.getEndTime())){
            vh.tvEndTime.setText("结束时间：" + vo.getEndTime());
            vh.tvEndTime.setVisibility(View.VISIBLE);
        }else {
            vh.tvEndTime.setVisibility(View.GONE);
        }

        // The rejecter and the reject reason appear only for status 3, the same code that gives
        // the 已驳回 badge.
        if (vo.getWorkStateAuthStatus() == 3){
            vh.tvRejectName.setVisibility(View.VISIBLE);
            vh.tvReject.setVisibility(View.VISIBLE);
            vh.tvRejectName.setText("驳回人：" + vo.getModUserName());
            vh.tvReject.setText("驳回原因：" + AbStrUtil.getNotNullStr(vo.getRejectReason()));

        }else {
            vh.tvRejectName.setVisibility(View.GONE);
            vh.tvReject.setVisibility(View.GONE);
        }

        // Menu taps request removal through OnremoveUserByQccenter, while main-area taps pass the
        // row view along with the position.
        vh.llMenu.setOnClickListener(v -> onItemClick.OnremoveUserByQccenter(position));
        final View itemView = convertView;
        vh.llMain.setOnClickListener(v -> onItemClick.OnItemClick(position, itemView));

        // vh is effectively final, so the anonymous listener can use it. Text limited to one line
        // expands to thirty lines, and any other limit collapses back to one, so what the first
        // tap does depends on the layout's initial maxLines.
        vh.tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vh.tvReject.getMaxLines() == 1) {
                    vh.tvReject.setMaxLines(30);
                } else {
                    vh.tvReject.setMaxLines(1);
                }
            }
        });

        // Uses the same one-to-thirty-line toggle as the reject text, so a long change reason can
        // be read in full and then folded again.
        vh.tvReasonForChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vh.tvReasonForChange.getMaxLines() == 1) {
                    vh.tvReasonForChange.setMaxLines(30);
                } else {
                    vh.tvReasonForChange.setMaxLines(1);
                }
            }
        });

        return convertView;
    }

    /**
     * Views are looked up once per inflated row and kept in the row's tag for reuse.
     */
    class ViewHolder {
        LinearLayout llMain;
        LinearLayout llMenu;
        TextView tvWorkName;
        TextView tvAddTime;
        TextView tvStateName;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvReasonForChange;
        TextView tvReject;
        TextView tvRejectName;
    }
}
