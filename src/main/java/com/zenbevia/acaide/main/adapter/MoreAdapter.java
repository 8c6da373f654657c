/*
 * Binds each TheUseBean into one R.layout.item_more_tool row and sends taps on the row's parts to
 * the host. The star image follows getIsCommon. The row shows either template figures or a text
 * description, depending on the tool type. Six tap targets each call their own OnItemClick method
 * with the bean and the position: title, description, star, tool name, preview and delete. Nothing
 * happens on a tap until a listener is set.
 */
package com.zenbevia.acaide.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;

import java.util.List;

/**
 * "My frequently used" checklist rows: name, the tool it comes from, score/entries/uses for a
 * template, collect star, preview and disable actions; each tap goes to OnItemClick.
 */
public class MoreAdapter extends DYSimpleAdapter<TheUseBean> {

    /**
     * Host callbacks, one per tap target. Each gets the bean bound to the row and its position in
     * the list.
     */
    public interface OnItemClick {
        void OnItemstart(TheUseBean bean, int pos);

        void OnSC(TheUseBean bean, int pos);

        void OnItemAddPreview(TheUseBean bean, int pos);

        /**
         * Takes an Object instead of a TheUseBean; this adapter always passes the row's
         * TheUseBean.
         */
        void OnStartType(Object bean, int pos);

        void OnItem(TheUseBean bean, int pos);

        void OnDelete(TheUseBean bean, int pos);
    }

    /**
     * Null until setOnItemClick is called; each handler checks it at tap time, so a listener set
     * later still works on rows already bound.
     */
    private OnItemClick onItemClick;

    public MoreAdapter(Context context, List<TheUseBean> list) {
        super(context, list);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        TheUseBean bean = list.get(position);
        TextView tvTitle = findView(convertView, R.id.tv_title);
        TextView tvContent = findView(convertView, R.id.tv_content);
        TextView tvForm = findView(convertView, R.id.tv_form);
        TextView tvInfo = findView(convertView, R.id.tv_info);
        ImageView image = findView(convertView, R.id.image);
        TextView tvPreview = findView(convertView, R.id.tv_preview);
        TextView tvDelete = findView(convertView, R.id.tv_delete);

        tvTitle.setText(bean.getIndexName());
        tvForm.setText(bean.getToolsName());
        // An isCommon of 0 shows the unselected star; any other value shows the selected one.
        image.setImageResource(bean.getIsCommon() == 0 ? R.drawable.iv_sc_nol : R.drawable.iv_sc_sel);
        // Type 1 is a template with a score; others are described by their text.
        if (bean.getToolsType() == 1) {
            tvInfo.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            // With 12 entries and 3 uses this reads "总分:<score>  条目数:12  使用次数:3". The score is
            // passed through AbStrUtil.floatTrans first.
            tvInfo.setText("总分:" + AbStrUtil.floatTrans(bean.getIndexScore()) + "  条目数:"
                    + bean.getIndexEntryCount() + "  使用次数:" + bean.getIndexUseCount());
        } else {
            tvInfo.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(bean.getIndexString());
        }
        // Listeners are set again on every bind, so a recycled view never keeps the bean of the
        // row it showed before.
        tvTitle.setOnClickListener(v -> {
            if (onItemClick != null) onItemClick.OnItemstart(bean, position);
        });
        tvContent.setOnClickListener(v -> {
            if (onItemClick != null) onItemClick.OnItem(bean, position);
        });
        image.setOnClickListener(v -> {
            if (onItemClick != null) onItemClick.OnSC(bean, position);
        });
        tvForm.setOnClickListener(v -> {
            if (onItemClick != null) onItemClick.OnStartType(bean, position);
        });
        tvPreview.setOnClickListener(v -> {
            if (onItemClick != null) onItemClick.OnItemAddPreview(bean, position);
        });
        tvDelete.setOnClickListener(v -> {
            if (onItemClick != null) onItemClick.OnDelete(bean, position);
        });
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_more_tool;
    }
}
