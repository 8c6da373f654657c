/*
 * Binds a mixed RecyclerView list of ChrangeTwoChildren rows for picking departments or people.
 * Rows whose TYPE is "ONE" are group headers with a "全部" (all) checkbox; a header is highlighted
 * when its position equals thisPosition, and the recently-used header also shows a count chip
 * whose taps go to OnRecentCountClickListener. Other rows are labelled according to selectType.
 * The checkbox on each row follows isRadio, produceBatchNum and the item's checked and edit flags.
 */
package com.zenbevia.work.report.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.adapter.CViewHolder;
import com.zenbevia.adapter.CommonRecyclerAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.report.model.ChrangeTwoChildren;

import java.util.List;

public class RightAllAdapter extends CommonRecyclerAdapter<ChrangeTwoChildren> {

    private Context mContext;
    private boolean isRadio;//是否单选
    /**
     * Below 2, non-header rows show a part-time count label; at 2 or above they show department
     * head counts or people.
     */
    private int selectType;//选人模式
    /**
     * In single selection a value of 0 or less hides every checkbox; above 0 they stay visible for
     * non-header rows.
     */
    private int produceBatchNum;
    /**
     * Position of the highlighted header; setThisPosition does not redraw, so callers must notify
     * the adapter after changing it.
     */
    private int thisPosition;
    private int recentCount = 5; // 最近常用的后方显示数量，默认5
    private OnRecentCountClickListener recentCountClickListener;
    /**
     * @param context     上下文
     * @param data        数据列表
     * @param layoutResId 布局文件id
     */
    public RightAllAdapter(Context context, List data, int layoutResId, boolean isradio, int selectType, int produceBatchNum) {
        super(context, data, layoutResId);
        mContext = context;
        isRadio = isradio;
        this.selectType=selectType;
        this.produceBatchNum=produceBatchNum;
    }

    /**-----------------------
     *   设置最近常用的显示个数
     */
    public void setRecentCount(int recentCount) {
        this.recentCount = recentCount;
        notifyDataSetChanged();
    }

    public void setOnRecentCountClickListener(OnRecentCountClickListener listener) {
        this.recentCountClickListener = listener;
    }


    @Override
    public void convert(CViewHolder holder, final ChrangeTwoChildren item, int position) {
        TextView tvTitle = (TextView) holder.getView(R.id.tv_titlt);
        CheckBox cb = (CheckBox) holder.getView(R.id.cb_cell);
        LinearLayout laylut = (LinearLayout) holder.getView(R.id.laylut);

        LinearLayout ll_recent_count = (LinearLayout) holder.getView(R.id.ll_recent_count); // 最近常用泛型item
        TextView tv_recent_count = (TextView) holder.getView(R.id.tv_recent_count); // 最近常用泛型item

        if (item.getTYPE().equals("ONE")) {
            //第一部分
            tvTitle.setText(item.getName());

            // The other headers are reset to grey because a recycled holder may still carry the
            // highlight.
            if (position == getthisPosition()) {
                laylut.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_cae7fc));
            } else {
                laylut.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_bg));
            }

            tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            cb.setText("全部");

            // The chip is found by display name, so only a header containing "最近常用的" shows it,
            // labelled e.g. "最近5个" with the default count.
            if (item.getName().contains("最近常用的")){
                ll_recent_count.setVisibility(View.VISIBLE);
                tv_recent_count.setText("最近"+recentCount+"个");

                // The listener is read at tap time, so one set after binding still gets clicks; it
                // receives the chip view itself.
                ll_recent_count.setOnClickListener(view -> {
                    if (recentCountClickListener!=null){
                        recentCountClickListener.onRecentCountClick(ll_recent_count);
                    }
                });

            }else {
                ll_recent_count.setVisibility(View.GONE);
            }

        } else {
            //第二部分
            ll_recent_count.setVisibility(View.GONE);
            // Example: unit "A", department "B", 3 part-timers gives A and B joined by "-" then "
            // 兼职-3人"; with no unit only the department name is used.
            if (selectType<2){
                if (AbStrUtil.isEmpty(item.getUnitName())) {
                    tvTitle.setText(item.getDeptName() + " 兼职" + "-" + item.getPartTimeCount() + "人");
                }else {
                    tvTitle.setText(AbStrUtil.strContactStr(item.getUnitName(),"-",item.getDeptName()) + " 兼职" + "-" + item.getPartTimeCount() + "人");
                }
                // Wine text marks TYPE "TWO" rows whose state is 0; all others are black.
                tvTitle.setTextColor(ContextCompat.getColor(mContext, item.getTYPE().equals("TWO") && item.getState() == 0 ? R.color.wine : R.color.black));
            }else {
                if (item.getTYPE().equals("TWO")) {
                    if (AbStrUtil.isEmpty(item.getUnitName())){
                        tvTitle.setText(item.getDeptName() + " (" + item.getUserNum() + "人)");
                    }else {
                        tvTitle.setText(AbStrUtil.strContactStr(item.getUnitName(),"-",item.getDeptName()) + " (" + item.getUserNum() + "人)");
                    }
                } else {
                    if (AbStrUtil.isEmpty(item.getPostName())) {
                        tvTitle.setText(item.getCnName());
                    }else {
                        // The span runs from the last space to the end, so "Wang   Manager" is
                        // coloured from index 6, covering that space and the post; a post name
                        // holding spaces is coloured only from its own last space.
                        String str = item.getCnName()+ "   " + item.getPostName();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.list_content));
                        spannable.setSpan(colorSpan, str.lastIndexOf(" "),str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        tvTitle.setText(spannable);
                    }
                }
                tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }
            laylut.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

        }

        // Otherwise headers still hide their checkbox in radio mode, while other rows always show
        // one.
        if (isRadio && produceBatchNum <= 0) {
            cb.setVisibility(View.GONE);
        } else {
            if (!item.getTYPE().equals("ONE")) {
                cb.setText("");
                cb.setVisibility(View.VISIBLE);
            } else {
                cb.setText("全部");
                cb.setVisibility(isRadio ? View.GONE : View.VISIBLE);
            }
            cb.setChecked(item.isChecked());
            // The right-hand drawable is checkbox_selector for editable items and iv_select_edit
            // for the rest.
            cb.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, item.isEdit() ? R.drawable.checkbox_selector : R.drawable.iv_select_edit), null);
        }

    }

    public int getthisPosition() {
        return thisPosition;
    }

    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }
    public interface OnRecentCountClickListener{
        void onRecentCountClick(View ll_recent_count);
    }
}
