/*
 * Binds a list of TableChildren rows into a bordered table inside a RecyclerView, with position 0
 * always drawn as the header row. setDataSource stores the caller's list and refreshes everything.
 * onCreateViewHolder inflates one of two row layouts, chosen by the orientation passed to the
 * constructor, and onBindViewHolder hands each position to onViewHolder. onViewHolder sets the
 * background and border lines by position, fills the three text columns and wires the check box
 * and delete icon. The isCheckdBox and isDelete flags are read only while binding, and row taps,
 * check toggles and deletes are reported through OnItemClcik.
 */
package com.zenbevia.work.problemBook.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.work.problemBook.bean.TableChildren;

import java.util.List;

/**
 * 问题本科室表格Adapter，第一行为表头
 */
public class ProblemDepartRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list itself, header first. Binding casts every element to TableChildren,
     * and a delete click removes entries from this same list, so the caller sees the removal too.
     */
    private List<Object> mList;
    private OnItemClcik onItemClcik;

    public static final int ONE = 48;
    public static final int TWO = 49;
    public static final int THREE = 51;
    /**
     * Fixed at construction: LinearLayoutManager.VERTICAL selects problem_depart_item, and any
     * other value selects the horizontal layout.
     */
    int orientation;
    boolean isHzVisi;

    boolean isDelete;//删除按钮是否可见
    boolean isCheckdBox;//复选框是否可见

    public ProblemDepartRecyAdapter(Context context, OnItemClcik onItemClcik, int orientation) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.onItemClcik = onItemClcik;
        this.orientation = orientation;
    }

    public void setHzVisi(boolean hzVisi) {
        isHzVisi = hzVisi;
    }


    /**
     * Takes a raw List and keeps the reference without copying, then rebinds the whole table.
     */
    public void setDataSource(List mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // The default label sits directly above the HORIZONTAL case and falls through into it, so
        // any unknown orientation gets the horizontal row.
        switch (orientation) {
            case LinearLayoutManager.VERTICAL://1
                view = mInflater.inflate(R.layout.problem_depart_item, viewGroup, false);
                break;
            default:
            case LinearLayoutManager.HORIZONTAL://0
                view = mInflater.inflate(R.layout.problem_depart_hor_item, viewGroup, false);
                break;
        }
        return new ViewHolder(view);
    }

    /**
     * Returns the inherited value, so all rows share one view type and one holder class; the
     * header differs only through what onViewHolder does at position 0.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Runs on every bind, so each branch sets the views it touches both ways; a recycled holder
     * therefore never keeps the look of the row it showed before.
     */
    private void onViewHolder(RecyclerView.ViewHolder holder, int pos) {
        final TableChildren item = (TableChildren) mList.get(pos);
        final ViewHolder mHolder = (ViewHolder) holder;
        // Rows whose id is zero or negative ignore taps; other rows report the item and the
        // position captured at bind time.
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getId() > 0)
                    onItemClcik.onSubItemClick(item, pos);
            }
        });
        // Traced for five rows: 0 gets table_one, 1 table_center_white, 2 table_center_gray, 3
        // (size minus 2) table_center_white with side lines shown and the bottom line hidden, and
        // 4, the even last row, table_last_gray. With four rows, the odd last row 3 gets
        // table_last.
        if (pos == 0) {
            mHolder.llContent.setBackgroundResource(R.drawable.table_one);
            gone(mHolder, View.GONE);
        } else if (pos == mList.size() - 1 && pos % 2 == 0) {
            mHolder.llContent.setBackgroundResource(R.drawable.table_last_gray);
            gone(mHolder, View.GONE);
        } else if (pos == mList.size() - 1 && pos % 2 != 0) {
            mHolder.llContent.setBackgroundResource(R.drawable.table_last);
            gone(mHolder, View.GONE);
        } else {
            mHolder.llContent.setBackgroundResource(pos % 2 == 0 ? R.drawable.table_center_gray : R.drawable.table_center_white);
            if (pos == mList.size() - 2) {
                mHolder.viewLeft.setVisibility(View.VISIBLE);
                mHolder.viewRight.setVisibility(View.VISIBLE);
                mHolder.viewBottom.setVisibility(View.GONE);
            } else {
                gone(mHolder, View.VISIBLE);
            }
        }
        // The two centre dividers appear only on the header, and only the header's text is
        // centred; data rows align left.
        mHolder.viewCenter.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
        mHolder.viewCenters.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
        mHolder.one.setText(item.getWardName());
        mHolder.one.setGravity(pos == 0 ? Gravity.CENTER : Gravity.LEFT);
        mHolder.two.setGravity(pos == 0 ? Gravity.CENTER : Gravity.LEFT);
        mHolder.three.setGravity(pos == 0 ? Gravity.CENTER : Gravity.LEFT);
        if (pos == 0) {
            mHolder.two.setText(AbStrUtil.getNotNullStr(item.getProblem()));
        } else {
            // builder collects the HTML shown in the cell, while aStringBuilde collects the same
            // sections without markup or line breaks and is used to measure length.
            StringBuilder builder = new StringBuilder();
            String aStringBuilde = "";
            if (!AbStrUtil.isEmpty(item.getEntryName())) {
                builder.append("【条目】");
                // The brackets are escaped because replaceAll takes a regex; each ##[未达标]## marker
                // becomes a red-font 【未达标】 in the HTML and is dropped from the plain copy.
                builder.append(item.getEntryName().replaceAll("##\\[未达标\\]##", "<font color='#FF0909'>【未达标】</font>"));
                builder.append("<br/>");
                aStringBuilde = "【条目】" + item.getEntryName().replaceAll("##\\[未达标\\]##", "");
            }

            if (!AbStrUtil.isEmpty(item.getProblem())) {
                builder.append("【问题】");
                builder.append(item.getProblem());
                builder.append("<br/>");
                aStringBuilde = aStringBuilde + "【问题】" + item.getProblem();
            }

            if (!AbStrUtil.isEmpty(item.getSuggest())) {
                builder.append("【建议】");
                builder.append(item.getSuggest());
                aStringBuilde = aStringBuilde + "【建议】" + item.getSuggest();
            }
            String content = builder.toString();
            // Past 100 plain characters, the cell shows the plain text cut short plus a blue
            // ...查看全部 tag. For example, 130 plain characters with no <br/> show the first 100
            // followed by the tag, without the red marker or line breaks of the full HTML.
            if (!AbStrUtil.isEmpty(aStringBuilde) && aStringBuilde.length() > 100) {
                if (aStringBuilde.indexOf("<br/>") > 0 && aStringBuilde.indexOf("<br/>") < 100) {
                    content = aStringBuilde.substring(0, content.indexOf("<br/>")) + "<font color='#26b4ff'>...查看全部</font>";
                } else {
                    content = aStringBuilde.substring(0, 100) + "<font color='#26b4ff'>...查看全部</font>";
                }
            }
            // Html.fromHtml turns the font and br tags into styled text.
            mHolder.two.setText(Html.fromHtml(AbStrUtil.getNotNullStr(content)));
        }
        if (isCheckdBox) {
            // The header's box is INVISIBLE rather than GONE, so it still takes the same width as
            // the data rows' boxes.
            mHolder.cbCell.setVisibility(pos > 0 ? View.VISIBLE : View.INVISIBLE);
            mHolder.cbCell.setChecked(item.isCheck());
            // A click flips the item's own isCheck, reports the new value and rebinds only this
            // row, so the box is redrawn from the item.
            mHolder.cbCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHolder.cbCell.setChecked(!item.isCheck());
                    item.setCheck(!item.isCheck());
                    onItemClcik.onCheckSelct(item, pos, item.isCheck());
                    notifyItemChanged(pos);
                }
            });
        } else {
            mHolder.cbCell.setVisibility(View.GONE);
        }
        if (isDelete) {
            mHolder.ivDelete.setVisibility(pos > 0 ? View.VISIBLE : View.INVISIBLE);
            //删除通知
            mHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The row is removed locally only while the list holds more than two rows,
                    // that is, the header plus at least two data rows; with a single data row
                    // left, the row stays, yet onDeleteData still fires. The full refresh rebinds
                    // every row, so the positions captured in the listeners match the shortened
                    // list.
                    if (mList.size() > 2) {
                        mList.remove(pos);
                        notifyDataSetChanged();
                    }
                    onItemClcik.onDeleteData(item, pos);
                }
            });
        } else {
            mHolder.ivDelete.setVisibility(View.GONE);
        }

        // getAddTimeStr must not be null here. Text equal to exactly 添加时间等 is shown plain; any
        // other row gets the state name if present, then the add time, then the tool type name,
        // each on its own line.
        if (!item.getAddTimeStr().equals("添加时间等")) {

            StringBuilder builder = new StringBuilder();
            if (!AbStrUtil.isEmpty(item.getSuperSubStateName())) {
                builder.append(item.getSuperSubStateName()).append("\n");
            }
            builder.append(item.getAddTimeStr()).append("\n").append(item.getToolsTypeName());

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(builder.toString());
            // The span covers only the state name, which starts at index 0: color_F05757 for 超时,
            // 不达标, 未整改 or 待发起改进, color_FE9902 for 待上传 or 发现问题, otherwise color_4DBC4A. The first
            // group is tested first, so a name matching both groups takes the first colour.
            if (!AbStrUtil.isEmpty(item.getSuperSubStateName())) {
                String superStateName = item.getSuperSubStateName();
                if (superStateName.contains("超时") || superStateName.contains("不达标")
                        || superStateName.contains("未整改") || superStateName.contains("待发起改进")) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_F05757)),
                            0, superStateName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (superStateName.contains("待上传") || superStateName.contains("发现问题")) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FE9902)),
                            0, superStateName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_4DBC4A)),
                            0, superStateName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mHolder.three.setText(spannableStringBuilder);
        } else {

            mHolder.three.setText(item.getAddTimeStr());
        }


    }

    public boolean isCheckdBox() {
        return isCheckdBox;
    }

    /**
     * Like setDelete, this only stores the flag; rows change at their next bind, so a refresh is
     * needed to show it.
     */
    public void setCheckdBox(boolean checkdBox) {
        isCheckdBox = checkdBox;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * Applies one visibility to the left, right and bottom border views; despite the name, it is
     * also called with VISIBLE.
     */
    private void gone(ViewHolder mHolder, int visibility) {
        mHolder.viewLeft.setVisibility(visibility);
        mHolder.viewRight.setVisibility(visibility);
        mHolder.viewBottom.setVisibility(visibility);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        onViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when ListUtils.isEmpty says so, otherwise the list size.
        return ListUtils.isEmpty(mList) ? 0 : mList.size();
    }

    /**
     * Looks up every cell view once. Both row layouts must contain all of these ids, because
     * binding calls methods on each view without null checks.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView one, two, three;
        private LinearLayout llContent;
        private View viewBottom, viewRight, viewLeft;
        private View viewCenter, viewCenters;
        private ImageView ivDelete;
        private CheckBox cbCell;

        public ViewHolder(View itemView) {
            super(itemView);
            one = itemView.findViewById(R.id.text_one);
            two = itemView.findViewById(R.id.text_two);
            three = itemView.findViewById(R.id.text_three);
            llContent = itemView.findViewById(R.id.ll_content);
            viewBottom = itemView.findViewById(R.id.view_bottom);
            viewRight = itemView.findViewById(R.id.view_right);
            viewLeft = itemView.findViewById(R.id.view_left);
            viewCenter = itemView.findViewById(R.id.view_center);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            viewCenters = itemView.findViewById(R.id.view_centers);

            cbCell = itemView.findViewById(R.id.cb_cell);
        }
    }

    /**
     * Implemented by the hosting screen: taps on rows with a positive id, delete-icon clicks (sent
     * even when the row is kept) and check-box toggles with the new state.
     */
    public interface OnItemClcik {
        void onSubItemClick(TableChildren o, int position);

        void onDeleteData(TableChildren o, int position);

        void onCheckSelct(TableChildren o, int position,boolean ischek);
    }
}
