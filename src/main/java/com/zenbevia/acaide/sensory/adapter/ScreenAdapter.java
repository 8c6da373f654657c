/*
 * Shows each BaseDataVo as a radio button labeled with its name and checked according to its
 * stored flag, reusing views through a ViewHolder kept in the row's tag.
 */
package com.zenbevia.acaide.sensory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zenbevia.acaide.R;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.vo.BaseDataVo;

import java.util.List;

public class ScreenAdapter extends DYSimpleAdapter<BaseDataVo> {
    public ScreenAdapter(Context context, List<BaseDataVo> list){
        super(context, list);
    }
    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        BaseDataVo baseDataVo = list.get(position);
        if (convertView == null){
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            holder.button = findView(convertView, R.id.radio);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.button.setText(baseDataVo.getName());
        // The checked state is set on every bind from the item, so a recycled button never carries
        // over another item's selection; click handling is not done here.
        holder.button.setChecked(baseDataVo.isChecked());
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.rb_item;
    }

    class ViewHolder{
        RadioButton button;
    }
}
