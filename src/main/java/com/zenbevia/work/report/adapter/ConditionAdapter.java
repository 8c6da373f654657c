/*
 * Renders filter labels as text chips whose background and text colour mark selection. In radio
 * mode the one chip whose position equals checkPos is selected, and setCheckPos stores that
 * position and redraws the list. Otherwise each LabelSuperBean's own checked flag decides, so
 * several chips can be selected at once.
 */
package com.zenbevia.work.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.work.report.model.LabelSuperBean;

import java.util.List;

public class ConditionAdapter extends DYSimpleAdapter<LabelSuperBean> {
    Context context;
    boolean isRadio;
    /**
     * Selected index in radio mode; it starts at 0, so the first chip shows as selected before any
     * call to setCheckPos. Ignored when isRadio is false.
     */
    int checkPos;
    public ConditionAdapter(Context context, List<LabelSuperBean> list, boolean isRadio) {
        super(context, list);
        this.context = context;
        this.isRadio = isRadio;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {

        LabelSuperBean lab = this.list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(this.getLayoutId(), parent, false);
            holder = new ViewHolder();

            holder.txt = (TextView) this.findView(convertView, R.id.txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        holder.txt.setText(lab.getName());

        // Both colours are set in every branch because a recycled row keeps the colours of the
        // label it last showed.
        if (isRadio) {
            if (checkPos==position){
                holder.txt.setBackgroundResource(R.color.top_color);
                holder.txt.setTextColor(context.getResources().getColor(R.color.white));
            }else {
                holder.txt.setBackgroundColor(context.getResources().getColor(R.color.grey_bg));
                holder.txt.setTextColor(context.getResources().getColor(R.color.black));
            }
        }else {
            if (lab.isChecked()){
                holder.txt.setBackgroundResource(R.color.top_color);
                holder.txt.setTextColor(context.getResources().getColor(R.color.white));
            }else {
                holder.txt.setBackgroundColor(context.getResources().getColor(R.color.grey_bg));
                holder.txt.setTextColor(context.getResources().getColor(R.color.black));
            }
        }


        return convertView;
    }

    class ViewHolder {
        TextView txt;
    }


    /**
     * Redraws all rows so the previously selected chip loses its highlight.
     */
    public void setCheckPos(int checkPos) {
        this.checkPos = checkPos;
        notifyDataSetChanged();
    }

    public int getCheckPos() {
        return checkPos;
    }

    @Override
    public int getLayoutId() {
        return R.layout.screening_text_item;
    }

}
