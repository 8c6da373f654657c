/*
 * Shows each type label as a grid cell whose text is the label and whose top icon is picked by
 * matching the label against fixed strings. Views are reused through a ViewHolder stored in the
 * cell's tag.
 */
package com.zenbevia.acaide.sensory.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.acaide.R;
import com.zenbevia.adapter.DYSimpleAdapter;

import java.util.List;

public class TypeGvAdapter extends DYSimpleAdapter<String> {

    /**
     * Takes a raw List, so the element type is unchecked; every element is used as a String when
     * bound.
     */
    public TypeGvAdapter(Context context, List list){
        super(context, list);
    }
    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String type = list.get(position);
        if (convertView == null){
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            holder.radioButton = findView(convertView, R.id.rb_hosption);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.radioButton.setText(type);
        Drawable drawable;
        // The chain maps three pairs of labels to a shared icon each and four labels to one icon
        // each; any label matching none of them falls through to the questionnaire icon.
        drawable =  (type.equals("专家巡查") || type.equals("督查站")) ? ContextCompat.getDrawable(context, R.drawable.quality_inspection_iv ) :
        (type.equals("感控学院") || type.equals("培训坊")) ? ContextCompat.getDrawable(context, R.drawable.control_college_iv) :
                (type.equals("感控同行") || type.equals("通讯网")) ? ContextCompat.getDrawable(context, R.drawable.personnel_files_iv) :
                        type.equals("知识库")  ? ContextCompat.getDrawable(context, R.drawable.zhishi_iv) :
                        type.equals("问题台账")  ? ContextCompat.getDrawable(context, R.drawable.iv_wttz) :
                        type.equals("质量改进")  ? ContextCompat.getDrawable(context, R.drawable.iv_zlgj) :
                        type.equals("机构自查")  ? ContextCompat.getDrawable(context, R.drawable.iv_jgzc) :
                            ContextCompat.getDrawable(context, R.drawable.iv_questionnaire);

        // Places the chosen icon above the text at its intrinsic size; it is reset on every bind
        // so a recycled cell shows the right icon.
        holder.radioButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable ,null ,null);
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gv_hosption_item;
    }
    class ViewHolder{
        TextView radioButton;
    }
}
