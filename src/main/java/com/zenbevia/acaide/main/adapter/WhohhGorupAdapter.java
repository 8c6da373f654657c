/*
 * Fills whohh_gorup_item rows from WhohhSumVo summaries, showing the tool name, two summary lines
 * and an icon picked from the tool code. Views are cached in a tagged ViewHolder so recycled rows
 * skip the view lookups.
 */
package com.zenbevia.acaide.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.setting.ModuUtils;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.vo.WhohhSumVo;

import java.util.List;

public class WhohhGorupAdapter extends DYSimpleAdapter<WhohhSumVo> {

    public WhohhGorupAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        WhohhSumVo vo = (WhohhSumVo) list.get(position);
        // Only a newly inflated row looks up its views; a recycled row takes the holder from its
        // tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            holder.iv_custom =  ((ImageView) findView(convertView, R.id.iv_custom));
            holder.tvCustomTitle =  ((TextView) findView(convertView, R.id.tv_custom_title));
            holder.tvContent =  ((TextView) findView(convertView, R.id.tv_content_frist));
            holder.tvContentSecond =  ((TextView) findView(convertView, R.id.tv_content_second));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any code that contains ORG anywhere in the string gets the fixed iv_org icon. Other
        // codes are mapped to a drawable by ModuUtils.getImgId.
        if(vo.getToolsCode().contains("ORG")){ //ORG 类使用固定图标
            holder.iv_custom.setImageResource(R.drawable.iv_org);
        }else{
            holder.iv_custom.setImageResource( ModuUtils.getImgId(vo.getToolsCode()));//根据code设置图
        }
        // All three texts are set on every call so a recycled row shows this item's values and
        // none of the last ones.
        holder.tvCustomTitle.setText(vo.getToolsName());
        holder.tvContent.setText(vo.getSummaryFirst());
        holder.tvContentSecond.setText(vo.getSummarySecond());
        return convertView;
    }

    class ViewHolder {
        ImageView iv_custom;
        TextView tvCustomTitle, tvContent,tvContentSecond;
    }

    @Override
    public int getLayoutId() {
        return R.layout.whohh_gorup_item;
    }
}
