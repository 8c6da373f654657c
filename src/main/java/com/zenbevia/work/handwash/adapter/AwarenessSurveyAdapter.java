/*
 * Renders one row per SurveyItem: a numbered question and three answer buttons labelled from the
 * item. Binding highlights the button that matches the item's defaultValue. A tap writes the
 * chosen status (2 know, 3 unknown, 1 not surveyed) into both defaultValue and evaluationResult
 * and restyles the row in place, so the adapter's list holds the answers. Rebinding a recycled row
 * therefore shows the stored choice.
 */
package com.zenbevia.work.handwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.gk.R;
import com.zenbevia.work.handwash.bean.SurveyItem;

import java.util.List;

public class AwarenessSurveyAdapter extends RecyclerView.Adapter<AwarenessSurveyAdapter.ViewHolder> {
    private Context mContext;
    private List<SurveyItem> mDataList;

    public AwarenessSurveyAdapter(Context ctx, List<SurveyItem> dataList) {
        mContext = ctx;
        mDataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_awareness_survey, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SurveyItem item = mDataList.get(position);
        // A null entry returns early and leaves the row showing whatever was bound to it before.
        if (item == null)
            return;
        // Numbering is 1-based, so position 0 shows "1".
        holder.tvQuestionNumber.setText(position + 1 + "");
        holder.tvQuestionContent.setText(item.getAwareQuestionName());

        // 设置按钮文本
        holder.btnKnow.setText(item.getAwareText());
        holder.btnUnknown.setText(item.getUnAwareText());
        holder.btnNotSurveyed.setText(item.getUnSurveyText());

        // 设置按钮状态
        updateButtonStates(holder, item.getDefaultValue());

        // 设置按钮点击监听
        holder.btnKnow.setOnClickListener(v -> {
            item.setDefaultValue(2);
            item.setEvaluationResult(2);
            updateButtonStates(holder, 2);
        });

        holder.btnUnknown.setOnClickListener(v -> {
            item.setDefaultValue(3);
            item.setEvaluationResult(3);
            updateButtonStates(holder, 3);
        });

        holder.btnNotSurveyed.setOnClickListener(v -> {
            item.setDefaultValue(1);
            item.setEvaluationResult(1);
            updateButtonStates(holder, 1);
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * All three buttons are reset to grey with black text first, so at most one stays highlighted;
     * a status outside 1–3 leaves all three grey.
     */
    private void updateButtonStates(ViewHolder holder, int selectedStatus) {
        // 重置所有按钮状态
        holder.btnKnow.setBackgroundResource(R.drawable.round_gray_bg);
        holder.btnKnow.setTextColor(mContext.getResources().getColor(R.color.black));

        holder.btnUnknown.setBackgroundResource(R.drawable.round_gray_bg);
        holder.btnUnknown.setTextColor(mContext.getResources().getColor(R.color.black));

        holder.btnNotSurveyed.setBackgroundResource(R.drawable.round_gray_bg);
        holder.btnNotSurveyed.setTextColor(mContext.getResources().getColor(R.color.black));


        // 根据选择状态更新UI
        switch (selectedStatus) {
            // The click handlers pass the literal values of these constants: 2 gives green, 3
            // gives red and 1 gives blue.
            case SurveyItem.STATUS_KNOW:
                holder.btnKnow.setBackgroundResource(R.drawable.shape_green_button);
                holder.btnKnow.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case SurveyItem.STATUS_UNKNOWN:
                holder.btnUnknown.setBackgroundResource(R.drawable.shape_red_button);
                holder.btnUnknown.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case SurveyItem.STATUS_NOT_SURVEYED:
                holder.btnNotSurveyed.setBackgroundResource(R.drawable.round_blue_bg);
                holder.btnNotSurveyed.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestionNumber;
        TextView tvQuestionContent;
        Button btnKnow;
        Button btnUnknown;
        Button btnNotSurveyed;
        public ViewHolder(View itemView) {
            super(itemView);
            tvQuestionNumber = (TextView) itemView.findViewById(R.id.tv_question_number);
            tvQuestionContent = (TextView) itemView.findViewById(R.id.tv_question_content);
            btnKnow = (Button) itemView.findViewById(R.id.btn_know);
            btnUnknown = (Button) itemView.findViewById(R.id.btn_unknown);
            btnNotSurveyed = (Button) itemView.findViewById(R.id.btn_not_surveyed);
        }
    }
}
