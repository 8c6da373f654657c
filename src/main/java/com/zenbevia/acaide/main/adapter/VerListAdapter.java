/*
 * Lists CompanyBean.DetailsBean entries in ver_item rows and picks one of two layouts per entry by
 * toolType. Entries with toolType 9999 show the task name with a red count in parentheses and hide
 * the progress text. All other entries show the tool name and a completed/total progress line,
 * colored by whether the work is done. Data and context come from the DYSimpleAdapter base.
 */
package com.zenbevia.acaide.main.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.model.CompanyBean;
import com.zenbevia.adapter.DYSimpleAdapter;

import java.util.List;

public class VerListAdapter extends DYSimpleAdapter<CompanyBean.DetailsBean> {

    public VerListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Recycled rows reuse the holder stored in their tag; only newly inflated rows look up
        // their views.
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);

            holder = new ViewHolder();
            holder.tvText = (TextView) findView(convertView, R.id.tv_text);
            holder.tvTitle = (TextView) findView(convertView, R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CompanyBean.DetailsBean bean = list.get(position);
        // Both branches set tvText visibility because a recycled row may last have been bound by
        // the other branch.
        if(bean.getToolType()!=9999){
            holder.tvTitle.setText(bean.getToolName());
            holder.tvText.setVisibility(View.VISIBLE);
            StringBuilder builder=new StringBuilder();
            // For example, completeCount 3 and totalCount 5 build 3/5 plus two spaces and then
            // surplusDays, shown in color_FF9C0F; 5 of 5 or more gives 5/5 with 已完成 in green_deep.
            builder.append(bean.getCompleteCount()).append("/").append(bean.getTotalCount()).append("  ");

            builder.append(bean.getCompleteCount()>=bean.getTotalCount() ?"已完成":bean.getSurplusDays());

            holder.tvText.setTextColor(ContextCompat.getColor(context,bean.getCompleteCount()>=bean.getTotalCount() ?R.color.green_deep:R.color.color_FF9C0F));
            holder.tvText.setText(builder.toString());
        }else{
            String first=bean.getTaskName();
            String second="  ("+bean.getTotalCount() +")";
            SpannableString spannableString=  new SpannableString(first + second);
            // The span covers only the count part. For taskName Audit and totalCount 4 the text is
            // Audit followed by two spaces and (4), and indices 5 to 10 are colored color_F05757.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_F05757)),first.length(),first.length()+second.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTitle.setText(spannableString);
            holder.tvText.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvTitle, tvText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ver_item;
    }
}
