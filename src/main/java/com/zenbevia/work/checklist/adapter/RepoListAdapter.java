/*
 * Shows IndexEntryInfo entries as numbered markers, each with a result icon and a serial badge
 * whose style follows the entry's state. The icon is picked in onBindViewHolder from the entry
 * type first, then from the evaluation method and score. setRepoList swaps the list and redraws
 * every row; an optional click listener reports the clicked position.
 */
package com.zenbevia.work.checklist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.gk.R;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.work.checklist.model.IndexEntryInfo;

import java.util.List;

public class RepoListAdapter extends RecyclerView.Adapter<RepoListAdapter.ViewHolder> {


    private Context mContext;

    /**
     * Must be non-null; getItemCount reads its size.
     */
    private List<IndexEntryInfo> repoList ;

    private ItemClickListener mItemClickListener;

    public RepoListAdapter(Context context, List<IndexEntryInfo> repoList) {
        mContext = context;
        this.repoList = repoList;

    }

    /**
     * Keeps the given list itself, not a copy, and rebinds every row.
     */
    public void setRepoList(List<IndexEntryInfo> repoList) {
        this.repoList = repoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.repo_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IndexEntryInfo info = repoList.get(position);
        // The serial is one-based: position 0 shows "1".
        holder.serial.setText(String.valueOf(position + 1));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AbViewUtil.dip2px(mContext, 30),
                AbViewUtil.dip2px(mContext, 30));
        // The first marker gets a 15dp left margin and every later one 30dp, all in a 30dp square.
        if (position == 0) {
            layoutParams.setMargins(AbViewUtil.dip2px(mContext, 15), 0, 0, 0);
        } else {
            layoutParams.setMargins(AbViewUtil.dip2px(mContext, 30), 0, 0, 0);
        }
        holder.rlContent.setLayoutParams(layoutParams);
        int evaMethod = info.getEvaMethod();
        Float score = info.getScore();
        // Entry type 1 is checked before any method: score 1 shows iv_wrong and any other score
        // iv_for.
        if (info.getEntryType() == 1) {
            holder.ivSelect.setImageResource(score != 1 ? R.drawable.iv_for : R.drawable.iv_wrong);
        } else if (evaMethod == 7 || evaMethod == 13 || evaMethod == 11) {
            if (score == 1) {
                holder.ivSelect.setImageResource(R.drawable.iv_for);
            } else if (score == 2) {
                holder.ivSelect.setImageResource(R.drawable.iv_not_apply);
            } else {
                holder.ivSelect.setImageResource(R.drawable.iv_wrong);
            }
        }else if (evaMethod == 16) {
            // Method 16 inverts this: 1 or 999 is wrong, 2 is not applicable, and anything else,
            // such as 0, is right.
            holder.ivSelect.setImageResource((score == 1||score==999f) ? R.drawable.iv_wrong : score == 2 ? R.drawable.iv_not_apply : R.drawable.iv_for);
        }  else if (info.getEvaMethod() == 5 || info.getEvaMethod() == 14 || evaMethod == 17) {
            // For methods 5, 14 and 17, only 0 is right; 999 is not applicable under 14, but under
            // 5 it shows iv_wrong.
            holder.ivSelect.setImageResource((evaMethod == 14 && score == 999) ? R.drawable.iv_not_apply : score == 0 ? R.drawable.iv_for : R.drawable.iv_wrong);
        } else if (evaMethod == 15 || evaMethod == 17) {
            // For method 15, any positive score, 999 included, is wrong; 0 or below is right.
            holder.ivSelect.setImageResource(score >0  ||(evaMethod==15&&score==999f) ? R.drawable.iv_wrong : R.drawable.iv_for);
        } else {
            // Other methods count as right only at full marks: with entry score 5, score 5 shows
            // iv_for and 4 shows iv_wrong.
            holder.ivSelect.setImageResource(score.floatValue() == info.getEntryScore() ? R.drawable.iv_for : R.drawable.iv_wrong);
        }
        // State 0 is white on cicrel_bg, 1 is black on cicrel_ing_bg, and any other value is white
        // on cicrel_ed_bg.
        if (info.getState() == 0) {
            holder.serial.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.serial.setBackgroundResource(R.drawable.cicrel_bg);
        } else if (info.getState() == 1) {
            holder.serial.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.serial.setBackgroundResource(R.drawable.cicrel_ing_bg);
        } else {
            holder.serial.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.serial.setBackgroundResource(R.drawable.cicrel_ed_bg);
        }
        // The listener is attached only if it was set when the row binds; rows bound earlier get
        // it on their next bind. The lambda keeps the position from this bind.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> mItemClickListener.onItemClick(position));
        }
    }

    @Override
    public int getItemCount() {
        return repoList.size();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView serial;
        private RelativeLayout rlContent;
        private ImageView ivSelect;

        public ViewHolder(View view) {
            super(view);
            rlContent = view.findViewById(R.id.rl_content);
            serial = view.findViewById(R.id.tv_serial);
            ivSelect = view.findViewById(R.id.iv_selector);
        }
    }
}
