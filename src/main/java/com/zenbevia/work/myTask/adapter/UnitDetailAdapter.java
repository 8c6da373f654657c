/*
 * Shows the check items of one unit in a RecyclerView. Items of index type 3 get a
 * completed/uncompleted toggle, a remark box and a photo grid, and edits to these are written
 * straight back into the item bean. Other types show requirement and progress text with an action
 * button. Each bind also queries the local xUtils database for TaskVo records matching the item's
 * ward, tool and date range, and the result decides how the view button looks and whether it
 * responds. Button clicks go to the OnItemClick given to setOnItemClick, which must be set before
 * any row is clicked; photo-grid events go to the PivLierster passed to the constructor.
 */
package com.zenbevia.work.myTask.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.adapter.ImagWithAddAdapter;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.logic.DataBaseHelper;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.work.myTask.model.ExecuteBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class UnitDetailAdapter extends RecyclerView.Adapter<UnitDetailAdapter.ViewHolder> {

    /**
     * Kept by reference, so the setters swap the list itself rather than copying items.
     */
    private List<ExecuteBean.ExecuteChindBean> mList;
    private Context context;
    private OnItemClick onItemClick;
    /**
     * When true, rows are read-only: remark and toggle are disabled, the photo grid is locked and
     * the action button is hidden. It is set only in the constructor.
     */
    private boolean isVisi;
    /**
     * Receives photo-grid delete, add and preview events together with the row's current adapter
     * position.
     */
    PivLierster lierster;
    long taskId;
    /**
     * Holds only the photo adapter from the latest bind of a type-3 row; each such bind replaces
     * it.
     */
    ImagWithAddAdapter adapter;
    /**
     * Date strings applied to the local task query on every bind.
     */
    String startDate,endDate;
    /**
     * Caches the child views of adapter_item once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCompleted;
        TextView tvUncompleted;
        LinearLayout llStatusButtons;
        ImageView ivState;
        TextView tvName;
        TextView tvGrade;
        LinearLayout llTools;
        LinearLayout llRecord;
        TextView tvWarn;
        TextView tvAction;
        TextView tvTime;
        TextView tvTitle;
        GridView gridView;
        EditText etCarry;

        private OnItemClick mListener;

        public ViewHolder(View itemView, OnItemClick listener) {

            super(itemView);
            this.mListener = listener;
            tvCompleted = itemView.findViewById(R.id.tv_completed);
            tvUncompleted = itemView.findViewById(R.id.tv_uncompleted);
            llStatusButtons = itemView.findViewById(R.id.ll_status_buttons);
            ivState = itemView.findViewById(R.id.iv_state);
            tvName = itemView.findViewById(R.id.tv_name);
            tvGrade = itemView.findViewById(R.id.tv_grade);
            llTools = itemView.findViewById(R.id.ll_tools);
            llRecord = itemView.findViewById(R.id.ll_record);
            tvWarn = itemView.findViewById(R.id.tv_warn);
            tvAction = itemView.findViewById(R.id.tv_action);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTitle = itemView.findViewById(R.id.tv_title);
            gridView = itemView.findViewById(R.id.mygridview_upload_attachments);
            etCarry = itemView.findViewById(R.id.et_carry);
        }

    }

    public UnitDetailAdapter(Context context, String startDate, String endDate, long taskId,
                             List<ExecuteBean.ExecuteChindBean> mList, boolean isVisi, PivLierster lierster) {
        this.mList = mList;
        this.context = context;
        this.lierster = lierster;
        this.isVisi = isVisi;
        this.taskId = taskId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_item, parent, false);
        return new ViewHolder(v, onItemClick);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExecuteBean.ExecuteChindBean vo = mList.get(position);
        // 移除复用视图上一次绑定的监听，避免改写其他条目的备注
        if (holder.etCarry.getTag() instanceof TextWatcher) {
            holder.etCarry.removeTextChangedListener((TextWatcher) holder.etCarry.getTag());
        }
        // Rows are numbered from 1, so position 0 shows "事项1: ".
        holder.tvName.setText("事项" + (position + 1) + ": ");
        holder.tvTitle.setText(vo.getToolName());
        if (vo.getIndexType() == 3) {//如果是评语
            holder.ivState.setImageResource(R.drawable.give_check);
            holder.llStatusButtons.setVisibility(View.VISIBLE);
            holder.llTools.setVisibility(View.GONE);
            holder.llRecord.setVisibility(View.GONE);
            // Every visibility is set in both branches because a recycled view may last have shown
            // the other item type.
            holder.etCarry.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.VISIBLE);

            // The old watcher was removed above and the new one is attached only at the end, so
            // this setText does not write back into the bean.
            holder.etCarry.setText(AbStrUtil.getNotNullStr(vo.getRemark()));
            // Only ifCheck == 1 selects "completed"; any other value selects "uncompleted".
            boolean isCheck = vo.getIfCheck() == 1;

            holder.tvCompleted.setSelected(isCheck);
            holder.tvUncompleted.setSelected(!isCheck);


            // This only disables views and never re-enables them. That holds up under recycling
            // only because isVisi is the same for every row.
            if (isVisi) {
                holder.etCarry.setBackgroundResource(R.drawable.roundconer_gray);
                holder.etCarry.setEnabled(false);
                holder.tvCompleted.setEnabled(false);
                holder.tvUncompleted.setEnabled(false);
            }

            //添加图片
            adapter = new ImagWithAddAdapter(context, vo.getFilelist(), new ImagWithAddAdapter.AdapterInter() {
                @Override
                public void onDelet(int filePosition) {
                    // The position is read when the callback fires rather than at bind time, so it
                    // stays right after rows move. It is NO_POSITION (-1) once the row is gone.
                    int position = holder.getAdapterPosition();
                    lierster.onAdapterDelet(position, vo, filePosition);
                }

                @Override
                public void onAddPhoto(int filePosition) {
                    int position = holder.getAdapterPosition();
                    lierster.onAdapterAddPhoto(position, vo, filePosition);
                }

                @Override
                public void onPerView(List<LocalMedia> medias, int filePosition) {
                    int position = holder.getAdapterPosition();
                    lierster.onAdapterPerView(position, vo, medias, filePosition);
                }
            });
            // Photos can be added or removed only when not read-only, with at most 6 per item.
            adapter.setEnable(!isVisi);
            adapter.setMaxSize(6);
            holder.gridView.setAdapter(adapter);


        } else {//use tools
            holder.ivState.setImageResource(R.drawable.iv_tools);
            holder.llStatusButtons.setVisibility(View.GONE);
            holder.llTools.setVisibility(View.VISIBLE);
            holder.llRecord.setVisibility(View.VISIBLE);
            holder.tvAction.setVisibility(isVisi ? View.GONE : View.VISIBLE);
            holder.etCarry.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            StringBuilder builder = new StringBuilder();
            // Types 1 and 4 count in "个时机" (occasions) and other types in "次" (times). For
            // example, requirCnt 3 with type 2 gives "任务要求：" + checkTypeTxt + "3次".
            builder.append("任务要求：").append(vo.getCheckTypeTxt()).append(vo.getRequirCnt()).append((vo.getIndexType() == 1 || vo.getIndexType() == 4) ? "个时机" : "次");
            holder.tvTime.setText(builder.toString());
            StringBuilder builder1 = new StringBuilder();
            // For example, finishCnt 2, totalCnt 5 and type 4 give "进度：2/5时机".
            builder1.append("进度：").append(vo.getFinishCnt()).append("/").append(vo.getTotalCnt()).append((vo.getIndexType() == 1  || vo.getIndexType() == 4) ? "时机" : "次");
            holder.tvGrade.setText(builder1.toString());
        }
        // This query runs synchronously inside every bind. Its result is also captured by the
        // tvWarn click listener below. The toolIds string is passed as the taskType filter.
        List<TaskVo> taskVoList = getLocalTask(vo.getWardId(), vo.getToolsId(), vo.getToolIds(), startDate,endDate);

        // For tools 400340 and 400521, local records highlight the view button as well as
        // resultIds. For every other tool, only a non-empty resultIds does.
        if (vo.getToolsId() == 400340 || vo.getToolsId() == 400521) {
            holder.tvWarn.setBackgroundResource(!AbStrUtil.isEmpty(vo.getResultIds()) || !ListUtils.isEmpty(taskVoList) ? R.drawable.existing_look_bg : R.drawable.maximum_points_cricle_bg);
            holder.tvWarn.setTextColor(ContextCompat.getColor(context, !AbStrUtil.isEmpty(vo.getResultIds()) || !ListUtils.isEmpty(taskVoList) ? R.color.top_color : R.color.list_content));
        } else {
            holder.tvWarn.setBackgroundResource(!AbStrUtil.isEmpty(vo.getResultIds()) ? R.drawable.existing_look_bg : R.drawable.maximum_points_cricle_bg);
            holder.tvWarn.setTextColor(ContextCompat.getColor(context, !AbStrUtil.isEmpty(vo.getResultIds()) ? R.color.top_color : R.color.list_content));
        }



        // Toggle clicks write ifCheck into the bean, so the choice survives recycling and is read
        // back on the next bind.
        holder.tvCompleted.setOnClickListener(v -> {
            vo.setIfCheck(1);
            holder.tvCompleted.setSelected(true);
            holder.tvUncompleted.setSelected(false);
        });

        holder.tvUncompleted.setOnClickListener(v -> {
            vo.setIfCheck(0);
            holder.tvUncompleted.setSelected(true);
            holder.tvCompleted.setSelected(false);
        });

        holder.tvWarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls look when the item has resultIds or any local task was found, whatever the
                // tool id.
                if (!AbStrUtil.isEmpty(vo.getResultIds()) || !ListUtils.isEmpty(taskVoList))
                    onItemClick.look(vo, position);
            }
        });

        holder.tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, not the holder's current adapter
                // position.
                onItemClick.action(vo, position);
            }
        });

        // The watcher is attached last, after the remark text is set, so binding never triggers a
        // write-back.
        setTextWatcher(holder.etCarry, vo);

    }


    /**
     * Stores the watcher in the EditText's tag so the next bind of this recycled view can find and
     * remove it. After that, every edit copies the field's full text into cb's remark.
     */
    public void setTextWatcher(EditText et, ExecuteBean.ExecuteChindBean cb) {
        TextWatcher textWatcher = new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                cb.setRemark(s.toString());
            }
        };

        et.setTag(textWatcher);
        et.clearFocus();
        et.addTextChangedListener(textWatcher);
    }


    /**
     * Finds TaskVo rows for the stored mobile constant. Tools 400521 and 400520 are filtered by
     * toolsId and any other tool by taskType equal to the given string. The ward filter applies
     * only when wardId > 0, dates are optional, and results are ordered by taskTime with the
     * descending flag set.
     */
    public List<TaskVo> getLocalTask(int wardId, int toolsId, String taskType, String startDate, String endDate) {
        try {
            Selector selector = Selector.from(TaskVo.class).where("mobile", "=", MyAppliaction.getConstantValue("mobile"));
            if (toolsId == 400521) {
                selector = selector.and(WhereBuilder.b("toolsId", "=", 400521));
            } else if (toolsId == 400520) {
                selector = selector.and(WhereBuilder.b("toolsId", "=", 400520));
            } else {
                selector = selector.and(WhereBuilder.b("taskType", "=", taskType));
            }

            if (wardId > 0) {
                selector = selector.and(WhereBuilder.b("wardId", "=", wardId));
            }

            if (!AbStrUtil.isEmpty(startDate) && !AbStrUtil.isEmpty(endDate)) {
                // With dates S and E, whole days are covered: taskTime between "S 00:00:00" and "E
                // 23:59:59". A start date alone is compared as given, and an end date alone runs to 23:59:59.
                selector = selector.and(WhereBuilder.b("taskTime", "between", new String[]{startDate + " 00:00:00", endDate + " 23:59:59"}));
            } else if (!AbStrUtil.isEmpty(startDate)) {
                selector = selector.and(WhereBuilder.b("taskTime", ">=", startDate));
            } else if (!AbStrUtil.isEmpty(endDate)) {
                selector = selector.and(WhereBuilder.b("taskTime", "<=", endDate + " 23:59:59"));
            }
            List<TaskVo> tasks = DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).findAll(selector.orderBy("taskTime", true));
            // Callers never receive null: a null result, a DbException or any other Throwable all
            // give an empty list.
            return tasks != null ? tasks : new ArrayList<>();
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<>();
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * Rebinds one row, which also reruns its database query.
     */
    public void setDatas(int position) {
        notifyItemChanged(position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public List<ExecuteBean.ExecuteChindBean> getmList() {
        return mList;
    }

    /**
     * Replaces the list without notifying, so the caller must trigger a refresh itself.
     */
    public void setmList(List<ExecuteBean.ExecuteChindBean> mList) {
        this.mList = mList;
    }

    /**
     * Replaces the list and rebinds every visible row.
     */
    public void setDataSource2(List<ExecuteBean.ExecuteChindBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Redraws only the given row although the whole list is replaced, so other positions must hold
     * the same items as before.
     */
    public void setDataSource(List<ExecuteBean.ExecuteChindBean> list, int position) {
        this.mList = list;
        notifyItemChanged(position);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * action is fired by tvAction and look by tvWarn; both receive the bean and its bind-time
     * position.
     */
    public interface OnItemClick {
        void action(ExecuteBean.ExecuteChindBean vo, int position);

        void look(ExecuteBean.ExecuteChindBean vo, int position);
    }


    /**
     * Photo-grid callbacks, each given the row position, the item bean and the file index within
     * that item's file list.
     */
    public interface PivLierster {
        void onAdapterDelet(int position, ExecuteBean.ExecuteChindBean vo, int filePosition);

        void onAdapterAddPhoto(int position, ExecuteBean.ExecuteChindBean vo, int filePosition);

        void onAdapterPerView(int position, ExecuteBean.ExecuteChindBean vo, List<LocalMedia> medias, int filePosition);
    }


}
