/*
 * Shows a list of saved awareness survey records. The constructor and setData both pass the
 * incoming list through filterList, which keeps only entries whose survey info is non-null with a
 * save flag of 1. getCount, getItem and getView all index that filtered list rather than the
 * original one. getView reuses rows through a ViewHolder stored as the view tag, colours the
 * post-and-name line by matching the post against jobList, and maps the overall evaluation to a
 * status label. It also wires the edit icon and menu area to the OnClick callback, which receives
 * the survey info's index rather than the list position.
 */
package com.zenbevia.work.handwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.vo.PlanListDb;

import java.util.ArrayList;
import java.util.List;

public class AwarenessListAdapter extends BaseAdapter {
    /**
     * Set through setOnClick; while it is null, taps on a row's edit icon or menu area do nothing.
     */
    OnClick onClick;
    public void setOnClick(OnClick onClick){
        this.onClick = onClick;
    }
    List<PlanListDb> originalList;  // 原始数据
    /**
     * Rebuilt from originalList on every setData, and all position-based methods read this list,
     * so a position here need not match the same position in originalList.
     */
    List<PlanListDb> filteredList;  // 过滤后的数据（只包含有调查数据且保存状态为1的）
    List<JobListVo> jobList;
    Context context;
    LayoutInflater inflater;
    
    /**
     * Colours for the post-and-name text; getView picks one by jobList index modulo 6, so job
     * index 7 reuses colors[1].
     */
    public  int[] colors = new int[]{
            R.color.line1_corlor,
            R.color.line2_corlor,
            R.color.line3_corlor,
            R.color.line4_corlor,
            R.color.line5_corlor,
            R.color.line6_corlor,
    };

    public AwarenessListAdapter(Context context, List<PlanListDb> originalList, List<JobListVo> jobList) {
        inflater = LayoutInflater.from(context);
        this.originalList = originalList;
        // filterList iterates its argument, so a null originalList throws here and in setData.
        this.filteredList = filterList(originalList);  // 初始化过滤后的数据
        this.jobList = jobList;
        this.context = context;
    }
    
    public void setData(List<PlanListDb> originalList) {
        this.originalList = originalList;
        this.filteredList = filterList(originalList);  // 更新时重新过滤
        // The ListView is notified only after filteredList is replaced, so its requery of getCount
        // and getView sees the new filtered data.
        notifyDataSetChanged();
    }
    
    /**
     * 过滤数据：只保留有调查数据且保存状态为1的计划
     * @param list 原始数据列表
     * @return 过滤后的数据列表
     */
    private List<PlanListDb> filterList(List<PlanListDb> list) {
        // Builds a fresh list, so originalList itself is never modified.
        List<PlanListDb> result = new ArrayList<>();
        for (PlanListDb item : list) {
            // 检查是否有调查数据且保存状态为1
            if (item.getAwareSurveyInfo() != null 
                    && item.getAwareSurveyInfo().getSave() == 1) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < filteredList.size()) {
            return filteredList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.awareness_list_item, null);
            holder.personInfo = (TextView) convertView.findViewById(R.id.personInfo);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.awarenessStatus = (TextView) convertView.findViewById(R.id.awarenessStatus);
            holder.noteLabel = (TextView) convertView.findViewById(R.id.noteLabel);
            holder.editBtn = (ImageView) convertView.findViewById(R.id.editBtn);
            holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
            // The holder goes into the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every item here passed filterList, so getAwareSurveyInfo() is non-null for the reads
        // below.
        final PlanListDb task = filteredList.get(position);

        // 显示岗位和姓名
        String post = AbStrUtil.isEmpty(task.getPpostName()) ? "" : task.getPpostName() + " ";
        // The post keeps a trailing space when present, so post "Nurse" with an empty name
        // displays "Nurse ".
        String name = AbStrUtil.isEmpty(task.getPname()) ? "" : task.getPname();
        holder.personInfo.setText(post + name);

        // Starts at colors[0], and each job whose name equals the trimmed post overrides it, so
        // the last match wins; a match at jobList index 8 gives colors[2].
        if (!AbStrUtil.isEmpty(post)) {
            holder.personInfo.setTextColor(ContextCompat.getColor(context, colors[0]));
            for (int i = 0; i < jobList.size(); i++) {
                if (post.trim().equals(jobList.get(i).getName())) {
                    holder.personInfo.setTextColor(ContextCompat.getColor(context, colors[i%6]));
                }
            }
        }else {
            // Colour is set explicitly because a recycled row may still carry a colour from its
            // previous item.
            holder.personInfo.setTextColor(ContextCompat.getColor(context,colors[0]));
        }

        // 显示调查时间
        holder.tvTime.setText(task.getAwareSurveyInfo().getSurveyTime());

        // 根据调查结果设置状态显示
        int result = task.getAwareSurveyInfo().getOverallEvaluation() == null ? 1
                : task.getAwareSurveyInfo().getOverallEvaluation();
        // A null evaluation counts as 1 (not surveyed); a value outside 1–3 matches no case and
        // leaves the text and colour this view showed before.
        switch (result) {
            case 1:
                holder.awarenessStatus.setText("未调查");
                holder.awarenessStatus.setTextColor(context.getResources().getColor(R.color.top_color));
                break;
            case 2:
                holder.awarenessStatus.setText("知晓");
                holder.awarenessStatus.setTextColor(context.getResources().getColor(R.color.color_40D090));
                break;
            case 3:
                holder.awarenessStatus.setText("不知晓");
                holder.awarenessStatus.setTextColor(context.getResources().getColor(R.color.color_a38892));
                break;
        }


        // 设置备注
        String remark = task.getAwareSurveyInfo().getRemark();
        // Hiding the label when the remark is empty stops a recycled row from showing a previous
        // remark.
        if (!AbStrUtil.isEmpty(remark)) {
            holder.noteLabel.setText("备注：" + remark);
            holder.noteLabel.setVisibility(View.VISIBLE);
        } else {
            holder.noteLabel.setVisibility(View.GONE);
        }

        // 点击编辑
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick!=null)
                    onClick.onClick(task.getAwareSurveyInfo().getIndex());
            }
        });
        holder.ll_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick!=null)
                    onClick.deletePosition(task.getAwareSurveyInfo().getIndex());
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views; created once per inflated row and reused through the view tag.
     */
    class ViewHolder {
        public TextView personInfo;           // 岗位和姓名
        public TextView tvTime;       // 时间
        public ImageView editBtn; // 编辑
        public TextView awarenessStatus;      // 状态
        public TextView noteLabel;    // 备注
        LinearLayout ll_menu;

    }

    /**
     * Implemented by the host; onClick fires from the edit icon and deletePosition from the menu
     * area, both with the survey info's index.
     */
    public interface OnClick{
        void onClick(int index);
        void deletePosition(int index);
    }
}
