package com.zenbevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.vo.NewDepartVos;

import java.util.List;

/**
 * Right column of the unit picker: group headers (with an "全部" box) each followed by their
 * units. Checked state follows each entry's selected flag; single-choice mode shows no boxes on
 * headers. The "最近常用" header carries a chip with the recent count.
 */
public class CellAllAdapter extends CommonRecyclerAdapter<NewDepartVos.DataBean.ChildrenBean> {

    public interface OnRecentCountClickListener {
        void onRecentCountClick(View view);
    }

    private final boolean isRadio;
    private int thisPosition;
    private int recentCount = 5;
    private OnRecentCountClickListener recentCountClickListener;

    public CellAllAdapter(Context context, List<NewDepartVos.DataBean.ChildrenBean> data, int layoutResId, boolean isRadio) {
        super(context, data, layoutResId);
        this.isRadio = isRadio;
    }

    public void setRecentCount(int recentCount) {
        this.recentCount = recentCount;
        notifyDataSetChanged();
    }

    public void setOnRecentCountClickListener(OnRecentCountClickListener listener) {
        this.recentCountClickListener = listener;
    }

    @Override
    public void convert(CViewHolder holder, NewDepartVos.DataBean.ChildrenBean item, int position) {
        TextView tvName = holder.getView(R.id.tv_titlt);
        CheckBox cb = holder.getView(R.id.cb_cell);
        LinearLayout llRecent = holder.getView(R.id.ll_recent_count);
        TextView tvRecent = holder.getView(R.id.tv_recent_count);
        boolean header = !ListUtils.isEmpty(item.getChildren());
        // A ward row (a department's unit) shows the ward's name; other rows their own name.
        tvName.setText(header || AbStrUtil.isEmpty(item.getWordName()) ? item.getName() : item.getWordName());
        cb.setChecked(item.isSelected() == 1);
        if (header) {
            holder.itemView.setBackgroundColor(position == thisPosition ? Color.parseColor("#CAE7FC") : Color.parseColor("#F2F2F2"));
            cb.setText("全部");
            cb.setVisibility(isRadio ? View.GONE : View.VISIBLE);
            boolean recent = item.getName() != null && item.getName().contains("最近常用");
            llRecent.setVisibility(recent ? View.VISIBLE : View.GONE);
            tvRecent.setText("最近" + recentCount + "个");
            llRecent.setOnClickListener(v -> {
                if (recentCountClickListener != null) {
                    recentCountClickListener.onRecentCountClick(llRecent);
                }
            });
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
            cb.setText("");
            cb.setVisibility(View.VISIBLE);
            llRecent.setVisibility(View.GONE);
        }
    }

    public int getthisPosition() {
        return thisPosition;
    }

    /** Does not refresh the list; callers notify the changed rows. */
    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }
}
