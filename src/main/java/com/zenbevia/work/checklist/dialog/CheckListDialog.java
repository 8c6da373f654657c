/*
 * Lists SupervisionBean items in a left-side list dialog provided by the base class, under a
 * caller-supplied title. Each row shows the item's index name in red when isForbidden is 1 and in
 * black otherwise. It also shows a checkbox that mirrors the item's checked flag and is visible
 * only when the base class's muti flag is set. Rows are recycled through convertView, with a
 * ViewHolder stored in the view's tag.
 */
package com.zenbevia.work.checklist.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.base.BaseLeftListDialog;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.gk.R;
import com.zenbevia.vo.SupervisionBean;

import java.util.List;

/**
 * 标签集合 布局带复选框
 *
 */
public class CheckListDialog extends BaseLeftListDialog<SupervisionBean> {

    String mTitle;

    public CheckListDialog(Context mContext,
                               String title, List<SupervisionBean> pros, ListDialogInter lt) {
        super(mContext, pros, lt);
        this.mTitle = title;
    }

    @Override
    protected void intUi() {
        // Writes the title from the constructor into the title view that the base class supplies.
        titleTv.setText(mTitle);
    }

    @Override
    protected View getAdapterView(int position, View convertView,
                                  LayoutInflater mInflater, ViewGroup parent) {
        SupervisionBean proType = list.get(position);
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle. Its holder is stored in the
        // tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(getItemLayout(), parent,
                    false);
            holder = new ViewHolder();

            holder.txt = (TextView) BaseViewHolder.get(convertView,
                    R.id.txt);
            holder.checkImg = (CheckBox) BaseViewHolder.get(convertView,
                    R.id.check_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Colour, text and checkbox state are set on every bind, because a recycled row still
        // shows the previous item's values.
        holder.txt.setTextColor(ContextCompat.getColor(mcontext,proType.getIsForbidden()==1? R.color.red: R.color.black));
        holder.txt.setText(proType.getIndexName());
        holder.txt.setGravity(Gravity.CENTER_VERTICAL);
        // muti comes from the base class and switches between single-select and multi-select
        // display.
        holder.checkImg.setVisibility(muti ? View.VISIBLE : View.GONE);
        holder.checkImg.setChecked(proType.isChecked());

        return convertView;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.checklist_text;
    }


    class ViewHolder {

        CheckBox checkImg;
        TextView txt;
    }

}
