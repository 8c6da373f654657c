/*
 * Binds a group row: it counts the leaves in the given list that share the group's oneNumber,
 * shows that count in red, and chooses what a tap does. A group with leaves toggles between
 * expanded and collapsed on a row tap, calling the matching ItemClickListener method and flipping
 * the bean's expand flag. A group with none shows the delete label and passes that label to
 * onDeleteGroup.
 */
package com.zenbevia.work.task.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.vo.TreeBean;
import com.zenbevia.work.task.Drag.ItemClickListener;

import java.util.List;

public class TrunkHolder extends BaseTelecomHolder {
    private Context mContext;
    private View view;
    TextView tvSupervise,tvLackOf,tvShow;

    public TrunkHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        this.view = itemView;
    }

    public void bindView(List<TreeBean> treeBeanList ,TreeBean bean, int totalCount, final ItemClickListener listener) {
        tvSupervise = (TextView) view.findViewById(R.id.tv_supervise);
        tvLackOf = (TextView) view.findViewById(R.id.tv_lack_of);
        tvShow = (TextView) view. findViewById(R.id.tv_show);

        int childCount= 0;
        if (treeBeanList!= null&&treeBeanList.size()>0){
            for (int i = 0; i < treeBeanList.size(); i++) {
                if (treeBeanList.get(i).getOneNumber()==bean.getOneNumber()) childCount++;
            }
        }
        tvSupervise.setText(bean.getIndex2Name());
        String string = " : 含 "+childCount+" 个未达成条目";
        SpannableStringBuilder builder=new SpannableStringBuilder(string);
        // The span runs from just after 含 to just before 个; for a count of 3 in " : 含 3 个未达成条目"
        // that is indices 4 to 7, coloring " 3 ".
        builder.setSpan(new ForegroundColorSpan(Color.RED),string.lastIndexOf("含")+1,string.lastIndexOf("个"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLackOf.setText(builder);
        if (childCount>0){
        tvShow.setText(bean.isExpand()?"收起":"展开");
        view.setOnClickListener(view ->{
            if (listener!=null) {
                // A row whose label reads delete ignores row taps here; deletion goes through the
                // label's own listener.
                if (tvShow.getText().toString().contains("删除")) return;

                // The listener is called before the flag flips, so the adapter sees the group's
                // old state.
                if (bean.isExpand()) {
                    listener.onHideChildren(bean);
                    tvShow.setText("展开");
                    bean.setExpand(false);
                }
                else {
                    listener.onExpandChildren(bean);
                    tvShow.setText("收起");
                    bean.setExpand(true);
                }
            }

        });
        }else {
            tvShow.setText("删除");
            tvShow.setOnClickListener(view->{
                listener.onDeleteGroup(bean,tvShow.getText().toString());
            });
        }
    }
}
