/*
 * Renders a list of subTaskVo records as rows. Each row shows a result icon, a time, the
 * indications with their first moment, the measure name, a coloured person line, rule names,
 * attached images and an optional diagnosis-treatment label. Taps on the camera, the menu area and
 * the label go out through the OnClick set with setOnClick. Image previews and deletes come back
 * from ImagWithAdapter through the AdapterInter callbacks. The label's visibility depends on two
 * pieces of shared state, isDiagnosisTreatmentEnabled and consultBeans, and each setter redraws
 * all rows.
 */
package com.zenbevia.work.handwash.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.adapter.ImagWithAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.vo.RulesVo;
import com.zenbevia.vo.subTaskVo;
import com.zenbevia.work.handwash.bean.ConsultBean;
import com.zenbevia.work.handwash.bean.IndicationBean;
import com.zenbevia.work.handwash.bean.MomentBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class FinishTimesAdapter extends BaseAdapter implements ImagWithAdapter.AdapterInter {
    List<subTaskVo> list = new ArrayList<>();
    List<JobListVo> jobList;
    /**
     * Six colour resources for the person line: a row gets colors[i % 6], where i is the index of
     * the matching job, so the seventh job (index 6) wraps back to colors[0].
     */
    public int colors[] = {R.color.line1_corlor, R.color.line2_corlor, R.color.line3_corlor,
            R.color.line4_corlor, R.color.line5_corlor, R.color.line6_corlor};
    Context context;
    /**
     * Reassigned for every bound row that has media, so it only refers to the most recently built
     * image adapter.
     */
    ImagWithAdapter adapter;
    LayoutInflater inflater;
    //是否开启诊疗操作功能
    boolean isDiagnosisTreatmentEnabled = false;
    //最新的诊疗操作数据
    List<ConsultBean> consultBeans = new ArrayList<>();

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up on the next redraw.
     */
    public void setdata(List<subTaskVo> list) {
        Log.d("FinishTimesAdapter", "setdata called - old size: " + (this.list != null ? this.list.size() : 0) + ", new size: " + (list != null ? list.size() : 0));
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 设置是否开启诊疗操作功能
     */
    public void setDiagnosisTreatmentEnabled(boolean enabled) {
        // Redraws only when the value really changes, so repeated calls with the same flag cost
        // nothing.
        if (this.isDiagnosisTreatmentEnabled != enabled) {
            Log.d("FinishTimesAdapter", "setDiagnosisTreatmentEnabled called - enabled: " + enabled);
            this.isDiagnosisTreatmentEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置诊疗操作数据
     */
    public void setConsultBeans(List<ConsultBean> consultBeans) {
        // A null argument becomes an empty list, so checkPositionHasOperationData can always
        // iterate it.
        this.consultBeans = consultBeans != null ? consultBeans : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * 检查指定职位是否有操作数据
     */
    private boolean checkPositionHasOperationData(int positionId) {
        // Only the first bean with a matching position id decides the result: for beans [{id 4, no
        // children}, {id 4, one child}] the answer is false. Ids of zero or below are always
        // false.
        if (positionId <= 0 || ListUtils.isEmpty(consultBeans)) {
            return false;
        }
        for (ConsultBean bean : consultBeans) {
            if (bean.getPositionId() == positionId) {
                List<ConsultBean.ConsultSon> children = bean.getChildren();
                return children != null && !children.isEmpty();
            }
        }
        return false;
    }

    @Override
    public Object getItem(int i) {
        // Always null, so callers must read row data from the list directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the tag, so findViewById runs only once per
        // inflated view.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.finish_hand_item, null);
            holder.person = (TextView) view.findViewById(R.id.person);
            holder.tvBasicNursing = (TextView) view.findViewById(R.id.tv_basic_nursing);
            holder.times1 = (TextView) view.findViewById(R.id.times1);
            holder.result = (ImageView) view.findViewById(R.id.result);
            holder.carma = (ImageView) view.findViewById(R.id.carma);
            holder.tvTime = view.findViewById(R.id.tv_time);
            holder.ll_menu = view.findViewById(R.id.ll_menu);
            holder.uploadlog = view.findViewById(R.id.mygridview_upload_attachments);
            holder.indicationTv = view.findViewById(R.id.indicationTv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // getResults must hold a decimal integer string, or Integer.parseInt throws
        // NumberFormatException while binding.
        int results = Integer.parseInt(list.get(position).getResults());

        // An isYc of 0 shows the neutral icon whatever the result. Otherwise a result equal to
        // getWrongVal shows the wrong icon, and any other value shows the right icon.
        if (list.get(position).getIsYc() == 0) {
            holder.result.setImageResource(R.drawable.no_sani_select);
        } else {
            if (results == list.get(position).getWrongVal()) {
                holder.result.setImageResource(R.drawable.wrong_sani_select);
            } else {
                holder.result.setImageResource(R.drawable.right_sani_slect);
            }
        }
        holder.tvTime.setText(list.get(position).getTimeStr());
        // Example: indications A with moments [m1] and B with none, plus measure "X", give "（A-m1
        // B  ）X". Only the first moment of each indication is shown.
        StringBuilder indications = new StringBuilder();
        indications.append("（");
        for (IndicationBean indicationBean : list.get(position).getIndicationList()) {
            indications.append(indicationBean.getIndicationName());
            if (!ListUtils.isEmpty(indicationBean.getMomentList())) {
                indications.append("-")
                        .append(((MomentBean) indicationBean.getMomentList().get(0)).getMomentName())
                        .append("  ");
            } else {
                indications.append("  ");
            }
        }
        indications.append("）");
        indications.append(list.get(position).getMeasureName());
        holder.indicationTv.setText(indications.toString());
        // Rule names are collected only when a measure name exists, and blank names are skipped:
        // rules "a", "", "b" give "a;b;".
        String str = "";
        if (!AbStrUtil.isEmpty(list.get(position).getMeasureName())) {
            if (!ListUtils.isEmpty(list.get(position).getUnrules())) {
                for (RulesVo rulesVo : list.get(position).getUnrules()) {
                    if (!AbStrUtil.isEmpty(rulesVo.getName())) {
                        str += rulesVo.getName() + ";";
                    }
                }
            }
        }
        String staffNumber = list.get(position).getPpoName();
        if (AbStrUtil.isEmpty(staffNumber)) {
            staffNumber = "";
        }
        String name = list.get(position).getWorkName();
        if (AbStrUtil.isEmpty(name)) {
            name = "";
        }
        // deptName is used as is, and Java string concatenation prints a null value as "null".
        String deptName = list.get(position).getPname();
        holder.person.setText(name + " " + staffNumber + " " + deptName);
        //获取已选择的诊疗操作名称
        String dtName = list.get(position).getDiagnosisTreatmentName();
        //获取当前职位ID
        final int workType = AbStrUtil.getNotNullInt(list.get(position).getWork_type());
        boolean shouldShowNursing;
        // With the switch on, the label can appear without a chosen name, showing the "选择诊疗操作"
        // prompt instead.
        if (isDiagnosisTreatmentEnabled) {
            //开关开启：该职位有诊疗操作数据时才显示
            shouldShowNursing = checkPositionHasOperationData(workType);
        } else {
            //开关关闭：有名称才显示
            shouldShowNursing = !AbStrUtil.isEmpty(dtName);
        }
        if (shouldShowNursing) {
            holder.tvBasicNursing.setVisibility(View.VISIBLE);
            if (!AbStrUtil.isEmpty(dtName)) {
                holder.tvBasicNursing.setText(dtName);
            } else {
                holder.tvBasicNursing.setText("选择诊疗操作");
            }
            final int finalPosition = position;
            // The listener is set again on every bind, so a recycled view always reports the row
            // it currently shows.
            holder.tvBasicNursing.setOnClickListener(v -> {
                if (onClick != null) {
                    onClick.onBasicNursingClick(finalPosition, workType);
                }
            });
        } else {
            holder.tvBasicNursing.setVisibility(View.GONE);
        }
        // The line starts at colors[0], and every job whose name equals the staff number overrides
        // it, so the last match wins. A non-empty staff number needs jobList to be non-null.
        if (!AbStrUtil.isEmpty(staffNumber)) {
            holder.person.setTextColor(context.getResources().getColor(colors[0]));
            for (int i = 0; i < jobList.size(); i++) {
                if (staffNumber.equals(jobList.get(i).getName())) {
                    holder.person.setTextColor(context.getResources().getColor(colors[i % 6]));
                }
            }
        } else {
            holder.person.setTextColor(context.getResources().getColor(colors[0]));
        }

        // times1 is hidden when no rule name was collected, so an empty line never takes space.
        if (!AbStrUtil.isEmpty(str)) {
            holder.times1.setVisibility(View.VISIBLE);
            if (str.equals("1、")) {
                str = "";
            }
            holder.times1.setText(str);
        } else {
            holder.times1.setVisibility(View.GONE);
        }
        // A new image adapter is built on each bind with this adapter as its callback, so deletes
        // and previews land in onDelet and onPerView with that row's media list.
        if (!ListUtils.isEmpty(list.get(position).getLocalMedia())) {
            holder.uploadlog.setVisibility(View.VISIBLE);
            adapter = new ImagWithAdapter(context, list.get(position).getLocalMedia(), this, true);
            holder.uploadlog.setAdapter(adapter);
        } else {
            holder.uploadlog.setVisibility(View.GONE);
        }
        // The camera button is hidden once a row holds 10 or more images.
        holder.carma.setVisibility((!ListUtils.isEmpty(list.get(position).getLocalMedia())
                && list.get(position).getLocalMedia().size() >= 10) ? View.GONE : View.VISIBLE);
        holder.carma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick != null) {
                    // Passes the whole backing list along with the row index, so the handler can
                    // change that row's record.
                    onClick.pz(list, position);
                }
            }
        });
        holder.ll_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick != null) {
                    onClick.longDelet(position);
                }
            }
        });
        return view;
    }

    public interface OnClick {
        void pz(List<subTaskVo> list, int pos);

        void longDelet(int pos);

        void delet(LocalMedia localMedia);

        /**
         * 诊疗操作点击事件
         */
        void onBasicNursingClick(int position, int workType);
    }

    /**
     * While this is null, every row and image tap is ignored, but onDelet still removes the image.
     */
    OnClick onClick;

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * The context must be an Activity if images will be previewed, because onPerView casts it.
     */
    public FinishTimesAdapter(Context context, List<subTaskVo> list, List<JobListVo> jobList) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.jobList = jobList;
        this.context = context;
    }

    @Override
    public void onDelet(List<LocalMedia> localMedia, int pos) {
        // The listener is told first, while the item is still in the list. Then the item is
        // removed from the row's media list and all rows are redrawn.
        if (onClick != null) {
            onClick.delet(localMedia.get(pos));
        }
        localMedia.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public void onPerView(List<LocalMedia> localMedia, int pos) {
        // Casts the stored context to Activity, so an adapter built with a non-Activity context
        // throws ClassCastException here.
        PictureSelector.create((Activity) context).themeStyle(R.style.picture_default_style)
                .openExternalPreview(pos, localMedia);
    }

    /**
     * Caches each row's child views so recycled rows skip repeated lookups.
     */
    public class ViewHolder {
        TextView times1, tvTime, indicationTv, person, tvBasicNursing;
        ImageView result, carma;
        LinearLayout ll_menu;
        GridView uploadlog;
    }
}
