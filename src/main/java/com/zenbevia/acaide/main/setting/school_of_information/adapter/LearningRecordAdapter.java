/*
 * Binds each PersonCertModel to a learning-record row showing a scope tag, a completion badge, two
 * time texts, the task name and a cover image loaded with Glide. Child views are found once, when
 * a row is first inflated, and kept in a ViewHolder set as the view's tag, so reused rows skip the
 * lookups. All binding runs inside one try block, so an exception while filling a row is printed
 * and the row is still returned.
 */
package com.zenbevia.acaide.main.setting.school_of_information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.setting.school_of_information.PersonCertModel;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;

import java.util.List;

public class LearningRecordAdapter extends DYSimpleAdapter<PersonCertModel> {
    public LearningRecordAdapter(Context context, List<PersonCertModel> list) {
        super(context, list);
    }

    @Override
    protected View setView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        PersonCertModel mList = list.get(i);
        // A null convertView means the list has no row to reuse, so a row is inflated and its
        // holder built; otherwise the holder stored in the tag is taken back.
        if (view == null) {
            view = layoutInflater.inflate(getLayoutId(), viewGroup, false);
            holder = new ViewHolder();
            holder.tvName = findView(view, R.id.tv_name);
            holder.tvTaskType = findView(view, R.id.tv_task_type);
            holder.tvPercentum = findView(view, R.id.tv_percentum);
            holder.tvRemainingTime = findView(view, R.id.tv_remaining_time);
            holder.tvTime = findView(view, R.id.tv_time);
            holder.ivPhoto = findView(view, R.id.iv_photo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            holder.tvTaskType.setText(mList.getTaskRang());
            // The tag background follows the scope text. A null scope is switched on as an empty
            // string, so it gets the fallback background and the rest of the row is still set.
            switch (mList.getTaskRang() == null ? "" : mList.getTaskRang()) {
                case "科内":
                    holder.tvTaskType.setBackgroundResource(R.drawable.plat_green_bg);
                    break;
                case "平台":
                    holder.tvTaskType.setBackgroundResource(R.drawable.plat_blue_bg);
                    break;
                case "质控":
                    holder.tvTaskType.setBackgroundResource(R.drawable.zk_blue_bg);
                    break;
                default:
                    holder.tvTaskType.setBackgroundResource(R.drawable.yn_green_bg);
                    break;
            }
            holder.tvRemainingTime.setText(mList.getBeginTimeStr());
            holder.tvTime.setText(mList.getRemainingTime());
            // Only a rate of exactly 100 shows the finished text on the end-style background; any
            // other value, such as 45, shows "完成45%" on the normal background. Text colour and
            // background are set in both branches, so a reused row never keeps the previous item's
            // badge style.
            if (mList.getCrsRate() == 100) {
                holder.tvPercentum.setText("已完成");
                holder.tvPercentum.setTextColor(ContextCompat.getColor(context, R.color.list_content));
                holder.tvPercentum.setBackgroundResource(R.drawable.blueandwhite_end_bg);
            } else {
                holder.tvPercentum.setTextColor(ContextCompat.getColor(context, R.color.top_color));
                holder.tvPercentum.setBackgroundResource(R.drawable.blueandwhite_bg);
                holder.tvPercentum.setText("完成" + mList.getCrsRate() + "%");
            }
            holder.tvName.setText(mList.getTaskName());
            // The same drawable is used while loading, for a null model and on a load error, so
            // the image slot is never left blank.
            RequestOptions options = new RequestOptions().fitCenter()
                    .placeholder(R.drawable.fnoimg).fallback(R.drawable.fnoimg).error(R.drawable.fnoimg);
            // The corner radius is 5 dp, converted to pixels for the current screen density before
            // it goes to Glide.
            options = options.transform(new RoundedCorners(AbViewUtil.dp2Px(context, 5)));
            String str;
            // A cover that is empty or has no "http" in it is treated as a relative path and
            // prefixed with WebUrl.FULL_PIC, so "a/b.png" becomes FULL_PIC + "a/b.png"; a full URL
            // is loaded as it is.
            if (AbStrUtil.isEmpty(mList.getCrsCover()) || !mList.getCrsCover().contains("http"))
                str = WebUrl.FULL_PIC + mList.getCrsCover();
            else
                str = mList.getCrsCover();
            Glide.with(context).load(str).apply(options).into(holder.ivPhoto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.learning_record_item;
    }

    /**
     * Caches the row's child views so that setView can reuse them when a row is recycled.
     */
    class ViewHolder {
        TextView tvName, tvTaskType, tvPercentum, tvRemainingTime, tvTime;
        ImageView ivPhoto;
    }

}
