/*
 * Binds supervision records (GjWhohhListBean) to list rows in the same two modes as GjAdapter,
 * selection through SelCheck or deletion through DeleteInterface, chosen by the constructor. For
 * each row setView writes the supervisor, time, compliance-rate and correct-rate lines, colouring
 * a rate red when its not-reach flag is 1, joins both unstandard lists into one summary, and fills
 * training and survey lines from the supervisor info. The attachment grid merges the record's own
 * images with the supervisor's, topping up to 16. getSupervisorEntryNames joins survey entry names
 * with commas for the survey line.
 */
package com.zenbevia.work.problemBook.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.adapter.ImagWithAddAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.CalViewGroupUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.view.MyGridView;
import com.zenbevia.view.ScalingTextView;
import com.zenbevia.work.problemBook.bean.GjWhohhListBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 督查问题列表适配器，可选择或删除
 */
public class GjWhohhAdapter extends DYSimpleAdapter<GjWhohhListBean> {
    /**
     * Each constructor sets only one of these; setView enters delete mode when deleteInterface is
     * non-null.
     */
    private SelCheck selCheck;
    private DeleteInterface deleteInterface;

    public GjWhohhAdapter(Context context, List<GjWhohhListBean> list, SelCheck selCheck) {
        super(context, list);
        this.selCheck = selCheck;
    }

    public GjWhohhAdapter(Context context, List<GjWhohhListBean> list, DeleteInterface deleteInterface) {
        super(context, list);
        this.deleteInterface = deleteInterface;
    }

    @Override
    public int getLayoutId() {
        return R.layout.problem_gjwhohh_layout;
    }

    @Override
    protected View setView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final GjWhohhListBean gjListBean = list.get(position);
        // Child views are looked up only for a freshly inflated row and kept in the ViewHolder
        // tag; every bind below resets text and visibility so a recycled row shows only the
        // current bean.
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            holder.tvTime = findView(convertView, R.id.tv_time);
            holder.tvName = findView(convertView, R.id.tv_name);
            holder.tvYc = findView(convertView, R.id.tv_yc);
            holder.llPerple = findView(convertView, R.id.ll_perple);
            holder.cbAll = findView(convertView, R.id.cb_all);
            holder.mygridviewUploadAttachments = findView(convertView, R.id.mygridview_upload_attachments);
            holder.topEntryName = findView(convertView, R.id.top_entry_name);
            holder.tvZq = findView(convertView, R.id.tv_zq);
            holder.tvTraining = findView(convertView, R.id.tv_training);
            holder.tvTraining = findView(convertView, R.id.tv_training);

            holder.tvSurvey = findView(convertView, R.id.tv_survey);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText("督查人：" + gjListBean.getCnName());
        holder.tvTime.setText(gjListBean.getTaskTime());
        String str1 = "依从率：" + gjListBean.getComplianceRate() + "%";
        if(gjListBean.getComplianceNotReach() == 1){
            SpannableString spannableString1 = new SpannableString(str1);
            // The span starts at index 4, just past the four-character label "依从率：", so only the
            // number and "%" turn red; e.g. a rate of 85 gives "依从率：85%", length 7, coloured from
            // 4 to 7.
            spannableString1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_ED483F)), 4, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvYc.setText(spannableString1);
        }else{
            holder.tvYc.setText(str1);
        }

        String str2 = "正确率：" + gjListBean.getCorrectRate() + "%";
        // Same highlighting for the correct rate; its label "正确率：" is also four characters, so
        // offset 4 again starts the colour at the number.
        if(gjListBean.getCorrectNotReach() == 1){
            SpannableString spannableString2 = new SpannableString(str2);
            spannableString2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_ED483F)), 4, str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvZq.setText(spannableString2);
        }else{
            holder.tvZq.setText(str2);
        }

        // Entries from both unstandard lists go into one string, each as name(count次)；, e.g. X
        // with count 3 and Y with 1 give "X(3次)；Y(1次)；". If both lists are empty the string stays
        // empty and the line is hidden further down.
        StringBuilder sbUntoNames = new StringBuilder();
        if(!ListUtils.isEmpty(gjListBean.getUnstandardList())){
            for (GjWhohhListBean.Unstandard unstandardListBean:gjListBean.getUnstandardList()) {
                sbUntoNames.append(unstandardListBean.getName());
                sbUntoNames.append("(" + unstandardListBean.getCount() + "次)；");
            }
        }
        if(!ListUtils.isEmpty(gjListBean.getUnstandardList1())){
            for (GjWhohhListBean.Unstandard unstandardListBean:gjListBean.getUnstandardList1()) {
                sbUntoNames.append(unstandardListBean.getName());
                sbUntoNames.append("(" + unstandardListBean.getCount() + "次)；");
            }
        }

        // The training and survey lines depend on supervisor info; without it both are hidden.
        if(gjListBean.getSupervisorInfo() != null){
            holder.tvTraining.setVisibility(View.VISIBLE);

            // The "not trained" line appears only when isTraining is non-empty and converts to 0;
            // any other value, including empty, hides it.
            if(!AbStrUtil.isEmpty(gjListBean.getSupervisorInfo().getIsTraining())
                    && AbStrUtil.getNotNullInt(gjListBean.getSupervisorInfo().getIsTraining()) == 0){
                holder.tvTraining.setVisibility(View.VISIBLE);
                holder.tvTraining.setText("【是否培训过】否");
            }else{
                holder.tvTraining.setVisibility(View.GONE);
            }

            if(ListUtils.isEmpty(gjListBean.getSupervisorInfo().getSupervisorEntryList())){
                holder.tvSurvey.setVisibility(View.GONE);
            }else{
                // Reached only with a non-empty entry list, which getSupervisorEntryNames needs.
                String EntryNames = getSupervisorEntryNames(gjListBean.getSupervisorInfo().getSupervisorEntryList());
                holder.tvSurvey.setVisibility(View.VISIBLE);
                holder.tvSurvey.setText("【用品设施与调查】"+ EntryNames);
            }
        }else{
            holder.tvSurvey.setVisibility(View.GONE);
            holder.tvTraining.setVisibility(View.GONE);
        }

        if(AbStrUtil.isEmpty(sbUntoNames.toString())){
            holder.topEntryName.setVisibility(View.GONE);
        }else{
            holder.topEntryName.setVisibility(View.VISIBLE);
            holder.topEntryName.setmOriginText(sbUntoNames.toString());
        }

        // The grid is hidden only when neither the record nor its supervisor info has any
        // attachments.
        if(ListUtils.isEmpty(gjListBean.getAttachmentList()) && (gjListBean.getSupervisorInfo() == null
                || ListUtils.isEmpty(gjListBean.getSupervisorInfo().getAttachmentList()))){
            holder.mygridviewUploadAttachments.setVisibility(View.GONE);
        }else{
            // A fresh list per bind, so adding supervisor images never changes the bean's own
            // attachment list.
            List<LocalMedia> medias = new ArrayList<>();
            // The record's own attachments come first and are all added, even when there are more
            // than 16.
            if(!ListUtils.isEmpty(gjListBean.getAttachmentList())){
                medias.addAll(gjListBean.getAttachmentList());
            }
            // 督查人附件补足到最多16张
            if(medias.size() < 16){
                if(gjListBean.getSupervisorInfo() != null
                        && !ListUtils.isEmpty(gjListBean.getSupervisorInfo().getAttachmentList())){
                    // mediaSize tracks medias.size() as items are added, so the check at the top
                    // of the loop stops at a combined 16.
                    int mediaSize = medias.size();
                    for (LocalMedia localMedia: gjListBean.getSupervisorInfo().getAttachmentList()) {
                        if(mediaSize >= 16){
                            break;
                        }
                        medias.add(localMedia);
                        mediaSize++;
                    }
                }
            }
            holder.mygridviewUploadAttachments.setVisibility(View.VISIBLE);
            final ImagWithAddAdapter adapteru = new ImagWithAddAdapter(context, medias, new ImagWithAddAdapter.AdapterInter() {
                @Override
                public void onAddPhoto(int num) {
                }

                @Override
                public void onDelet(int num) {
                }

                @Override
                public void onPerView(List<LocalMedia> list, int pIndex) {
                    try {
                        // The cast requires an Activity context; failures from the cast or the
                        // preview are caught and printed, leaving the list unchanged.
                        PictureSelector.create((Activity) context)
                                .themeStyle(R.style.picture_default_style)
                                .openExternalPreview(pIndex, list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            adapteru.setMaxSize(16);
            adapteru.setEnable(false);
            holder.mygridviewUploadAttachments.setAdapter(adapteru);
            // Sized from the merged count, not from the record's own attachment count.
            CalViewGroupUtil.calGridViewWidthAndHeigh(medias.size(), holder.mygridviewUploadAttachments);
        }
        // In delete mode the icon removes this bean through the callback; in selection mode the
        // whole llPerple row reports the tap and the icon mirrors isCheck. An adapter never
        // changes mode, so recycled rows keep the right kind of listener.
        if (deleteInterface != null) {
            holder.cbAll.setImageResource(R.drawable.iv_wrong);
            holder.cbAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteInterface.delete(gjListBean);
                }
            });
        } else {
            holder.cbAll.setImageResource(gjListBean.isCheck() ? R.drawable.chenck_sel : R.drawable.son_check_nol);
            holder.llPerple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selCheck.setCheck(gjListBean);
                }
            });
        }
        return convertView;
    }

    /**
     * Appends each name with a comma, e.g. "a,b,c,", then drops the last character to give
     * "a,b,c"; a single entry "a" gives "a". The caller passes only non-empty lists, which this
     * needs, since with no entries there is no trailing comma to drop.
     */
    private String getSupervisorEntryNames(List<GjWhohhListBean.SupervisorInfoBean.SupervisorEntry> list){
        String names = "";
        for (int i = 0; i < list.size(); i++) {
            names += (list.get(i).getEntryName() + ",");
        }
        return names.substring(0, names.length() - 1);
    }

    /**
     * Holds the row's child views so lookups happen once per inflated row.
     */
    class ViewHolder {
        TextView tvTime, tvName,tvYc,tvZq, tvTraining, tvSurvey;
        ScalingTextView topEntryName;
        MyGridView mygridviewUploadAttachments;
        LinearLayout llPerple;
        ImageView cbAll;
    }

    /**
     * Selection-mode callback: receives the bean whose row was tapped.
     */
    public interface SelCheck {
        void setCheck(GjWhohhListBean gjListBean);
    }

    /**
     * Delete-mode callback: receives the bean whose icon was tapped; the owner removes it and
     * refreshes, as SelectGjActivity does.
     */
    public interface DeleteInterface {
        void delete(GjWhohhListBean gjListBean);
    }

}
