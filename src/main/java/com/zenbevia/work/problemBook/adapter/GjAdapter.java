/*
 * Binds problem records (GjListBean) to list rows in one of two modes fixed at construction:
 * selection, where tapping a row reports the bean through SelCheck and the icon shows its checked
 * state, or deletion, where the icon becomes a remove button reporting the bean through
 * DeleteInterface. setView recycles rows through a ViewHolder and rebinds every field, including
 * visibility, so a reused row does not keep content from an earlier bean. Attachments appear in a
 * grid that opens a full-screen preview when an image is tapped.
 */
package com.zenbevia.work.problemBook.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.adapter.ImagWithAddAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.CalViewGroupUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.view.MyGridView;
import com.zenbevia.view.ScalingTextView;
import com.zenbevia.work.problemBook.bean.GjListBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * @Description: 问题列表适配器，可选择或删除
 */
public class GjAdapter extends DYSimpleAdapter<GjListBean> {
    /**
     * Each constructor sets only one of these two fields; setView tests deleteInterface to choose
     * the mode.
     */
    private SelCheck selCheck;
    private DeleteInterface deleteInterface;

    public GjAdapter(Context context, List<GjListBean> list, SelCheck selCheck) {
        super(context, list);
        this.selCheck = selCheck;
    }

    public GjAdapter(Context context, List<GjListBean> list, DeleteInterface deleteInterface) {
        super(context, list);
        this.deleteInterface = deleteInterface;
    }

    @Override
    public int getLayoutId() {
        return R.layout.problem_gjch_layout;
    }

    @Override
    protected View setView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final GjListBean gjListBean = list.get(position);
        // Child views are looked up only when a row is freshly inflated and are cached in the
        // ViewHolder tag; recycled rows reuse them.
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            holder.tvTime = findView(convertView, R.id.tv_time);
            holder.tvName = findView(convertView, R.id.tv_name);
            holder.mygridviewUploadAttachments = findView(convertView, R.id.mygridview_upload_attachments);
            holder.top_entry_name = findView(convertView, R.id.top_entry_name);
            holder.tvDescription = findView(convertView, R.id.tv_description);
            holder.tvSuggest = findView(convertView, R.id.tv_suggest);
            holder.llPerple = findView(convertView, R.id.ll_perple);
            holder.cbAll = findView(convertView, R.id.cb_all);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(gjListBean.getCnName());
        holder.tvTime.setText(gjListBean.getExecuteTime());
        // Prefix code and entry name are joined with no separator, e.g. prefix "A1" and name "Hand
        // hygiene" show as "A1Hand hygiene".
        holder.top_entry_name.setmOriginText(gjListBean.getPrefixCode()+gjListBean.getEntryName());
        // Each optional text is shown only when non-empty and set to GONE otherwise so it takes no
        // space; both branches are needed because the row may be a recycled one.
        if(AbStrUtil.isEmpty(gjListBean.getSuggest())){
            holder.tvSuggest.setVisibility(View.GONE);
        }else{
            holder.tvSuggest.setmOriginText("【建议管理要求】"+gjListBean.getSuggest());
            holder.tvSuggest.setVisibility(View.VISIBLE);
        }
        if(AbStrUtil.isEmpty(gjListBean.getDescription())){
            holder.tvDescription.setVisibility(View.GONE);
        }else{
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setmOriginText("【问题】"+gjListBean.getDescription());
        }

        if(ListUtils.isEmpty(gjListBean.getAttachmentList())){
            holder.mygridviewUploadAttachments.setVisibility(View.GONE);
        }else{
            holder.mygridviewUploadAttachments.setVisibility(View.VISIBLE);
            // A new grid adapter is built on every bind over the bean's own attachment list; the
            // add and delete callbacks do nothing here.
            final ImagWithAddAdapter adapteru = new ImagWithAddAdapter(context, gjListBean.getAttachmentList(), new ImagWithAddAdapter.AdapterInter() {
                @Override
                public void onAddPhoto(int num) {
                }

                @Override
                public void onDelet(int num) {
                }

                @Override
                public void onPerView(List<LocalMedia> list, int pIndex) {
                    try {
                        // The cast requires the adapter's context to be an Activity; any exception
                        // from the cast or the preview call is caught and printed, so a failed
                        // preview leaves the list as it was.
                        PictureSelector.create((Activity) context)
                                .themeStyle(R.style.picture_default_style)
                                .openExternalPreview(pIndex, list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Sets a limit of 16 items on the grid and disables it with setEnable(false), the same
            // settings GjWhohhAdapter uses.
            adapteru.setMaxSize(16);
            adapteru.setEnable(false);
            holder.mygridviewUploadAttachments.setAdapter(adapteru);
            // The grid is sized from the attachment count, e.g. 5 images, rather than from its own
            // measurement inside the row.
            CalViewGroupUtil.calGridViewWidthAndHeigh(gjListBean.getAttachmentList().size(), holder.mygridviewUploadAttachments);
        }
        // In delete mode only the icon is clickable and it removes this row's bean; llPerple gets
        // no listener, and because an adapter never changes mode, recycled rows never carry a
        // selection listener.
        if (deleteInterface != null) {
            holder.cbAll.setImageResource(R.drawable.iv_wrong);
            holder.cbAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteInterface.delete(gjListBean);
                }
            });
        } else {
            holder.llPerple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only reports the tapped bean; the icon below changes only after isCheck
                    // changes and the row is bound again.
                    selCheck.setCheck(gjListBean);
                }
            });
            holder.cbAll.setImageResource(gjListBean.isCheck() ? R.drawable.chenck_sel : R.drawable.son_check_nol);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findView runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        TextView tvTime, tvName;
        ScalingTextView top_entry_name, tvDescription, tvSuggest;
        MyGridView mygridviewUploadAttachments;
        LinearLayout llPerple;
        ImageView cbAll;
    }

    /**
     * Selection-mode callback: receives the bean whose row was tapped.
     */
    public interface SelCheck {
        void setCheck(GjListBean gjListBean);
    }

    /**
     * Delete-mode callback: receives the bean whose icon was tapped; the owner removes it and
     * refreshes, as SelectGjActivity does.
     */
    public interface DeleteInterface {
        void delete(GjListBean gjListBean);
    }

}
