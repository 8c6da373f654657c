/*
 * Lists patients in a swipeable row that has two layouts. Select mode shows plain fields and
 * reports a row tap. List mode adds last check time, record count and a start-check button. The
 * mode is fixed when the adapter is built. Every row shares currentOpenSwipeLayout, so opening one
 * row's swipe closes any other. Edit, delete, start-check, record and item taps are passed to
 * optional listeners by row position and patient.
 */
package com.zenbevia.work.problems_xh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.view.SwipeLayout;
import com.zenbevia.work.problems_xh.vo.PatientInfoVo;

import java.util.List;

public class PatientListAdapter extends BaseAdapter {

    /**
     * Default mode; rows inflate item_patient_select and only these rows get the main-area click.
     */
    public static final int MODE_SELECT = 1; // 选择模式（点击选中患者）
    /**
     * Rows inflate item_patient_list, which must also hold the check time, record count and
     * start-check views.
     */
    public static final int MODE_LIST = 2;  // 列表模式（显示更多信息）

    private Context context;
    private List<PatientInfoVo> dataList;
    private int mode = MODE_SELECT;
    private OnEditClickListener editClickListener;
    private OnDeleteClickListener deleteClickListener;
    private OnStartCheckClickListener startCheckClickListener;
    private OnCheckRecordClickListener checkRecordClickListener;
    private OnItemClickListener itemClickListener;
    /**
     * Only one row may be swiped open at a time; this holds that row, or null when none is open.
     */
    private SwipeLayout currentOpenSwipeLayout; // 当前打开的左滑View

    public interface OnEditClickListener {
        void onEditClick(int position, PatientInfoVo patient);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position, PatientInfoVo patient);
    }

    public interface OnStartCheckClickListener {
        void onStartCheckClick(int position, PatientInfoVo patient);
    }

    public interface OnCheckRecordClickListener {
        void onCheckRecordClick(int position);
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        this.editClickListener = listener;
    }

    public void setOnStartCheckClickListener(OnStartCheckClickListener listener) {
        this.startCheckClickListener = listener;
    }

    public void setOnCheckRecordClickListener(OnCheckRecordClickListener listener) {
        this.checkRecordClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, PatientInfoVo patient);
    }

    public PatientListAdapter(Context context, List<PatientInfoVo> dataList) {
        this(context, dataList, MODE_SELECT);
    }

    /**
     * No setter changes mode, so every recycled holder was built for the same layout as the
     * current mode.
     */
    public PatientListAdapter(Context context, List<PatientInfoVo> dataList, int mode) {
        this.context = context;
        this.dataList = dataList;
        this.mode = mode;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is then never asked to bind anything.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions or a null list give null rather than throwing.
        return dataList != null && position >= 0 && position < dataList.size()
                ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // 根据模式选择布局
            int layoutId = mode == MODE_LIST ? R.layout.item_patient_list : R.layout.item_patient_select;
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder();
            
            // The swipe layout, main area and delete views are looked up in both layouts, so both
            // must define these ids.
            holder.swipeLayout = convertView.findViewById(R.id.sideslipview);
            holder.llMain = convertView.findViewById(R.id.ll_main);
            holder.tvDelete = convertView.findViewById(R.id.delete);
            
            // Registered once per inflated view, not on each bind, so recycling does not stack
            // listeners.
            holder.swipeLayout.setOnSwipeStateChangedListener(new SwipeLayout.OnSwipeStateChangedListener() {
                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    // Example: row A is open and the user opens row B, so A is closed and B
                    // becomes current.
                    if (currentOpenSwipeLayout != null && currentOpenSwipeLayout != swipeLayout) {
                        currentOpenSwipeLayout.close(true);
                    }
                    currentOpenSwipeLayout = swipeLayout;
                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    // A late close from A after B has opened does not clear B, because only the
                    // current row resets the field.
                    if (currentOpenSwipeLayout == swipeLayout) {
                        currentOpenSwipeLayout = null;
                    }
                }
            });
            
            holder.tvPatientName = convertView.findViewById(R.id.tv_patient_name);
            holder.tvPatientId = convertView.findViewById(R.id.tv_patient_id);
            holder.tvBedNumber = convertView.findViewById(R.id.tv_bed_number);
            holder.tvUnit = convertView.findViewById(R.id.tv_unit);
            holder.tvEdit = convertView.findViewById(R.id.tv_edit);
            
            // 列表模式的额外视图
            if (mode == MODE_LIST) {
                holder.tvLastCheckTime = convertView.findViewById(R.id.tv_last_check_time);
                holder.tvCheckRecordCount = convertView.findViewById(R.id.tv_check_record_count);
                holder.tvStartCheck = convertView.findViewById(R.id.tv_start_check);
            }
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 关闭左滑状态
        holder.swipeLayout.close(true);

        PatientInfoVo patient = dataList.get(position);
        // A null entry skips all text and listener binding for this row.
        if (patient != null) {
            // 选择模式的点击事件
            if (mode == MODE_SELECT) {
                holder.llMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after binding still gets
                        // select taps.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position, patient);
                        }
                    }
                });
            }

            holder.tvPatientName.setText(patient.getPatientName());
            holder.tvBedNumber.setText(patient.getBedNo());

            if (mode == MODE_SELECT) {
                holder.tvPatientId.setText(patient.getPatientId());
                holder.tvUnit.setText(patient.getWardName());
            } else if (mode == MODE_LIST) {
                // List mode prefixes the id with a label; select mode shows the bare id.
                holder.tvPatientId.setText("患者ID号：" + patient.getPatientId());
                holder.tvUnit.setText(patient.getWardName());

                // 最近一次督查时间
                if (holder.tvLastCheckTime != null) {
                    String lastCheckTime = patient.getLastCheckTime();
                    // An empty or missing time hides the line instead of showing the bare prefix.
                    if (!AbStrUtil.isEmpty(lastCheckTime)) {
                        holder.tvLastCheckTime.setVisibility(View.VISIBLE);
                        holder.tvLastCheckTime.setText("最近督查 " + lastCheckTime);
                    } else {
                        holder.tvLastCheckTime.setVisibility(View.GONE);
                    }
                }

                // 查看督查记录数
                if (holder.tvCheckRecordCount != null) {
                    int recordCount = patient.getCheckRecordCount();
                    // The count is shown with a suffix, so a count of 3 shows as 3 followed by the
                    // records text.
                    holder.tvCheckRecordCount.setText(recordCount + "条记录");
                }

                // 开始督查按钮
                if (holder.tvStartCheck != null && startCheckClickListener != null) {
                    holder.tvStartCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startCheckClickListener.onStartCheckClick(position, patient);
                        }
                    });
                }

                // 查看督查记录点击事件
                if (holder.tvCheckRecordCount != null && checkRecordClickListener != null) {
                    holder.tvCheckRecordCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkRecordClickListener.onCheckRecordClick(position);
                        }
                    });
                }
            }

            // 编辑按钮点击事件
            holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time like the item listener.
                    if (editClickListener != null) {
                        editClickListener.onEditClick(position, patient);
                    }
                }
            });

            // 删除按钮点击事件
            final ViewHolder holderRef = holder;
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is closed before the callback runs, so a removal followed by a
                    // refresh does not leave this view swiped open.
                    holderRef.swipeLayout.close(true);
                    if (deleteClickListener != null) {
                        deleteClickListener.onDeleteClick(position, patient);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Static, so holders keep no hidden reference to the adapter.
     */
    static class ViewHolder {
        SwipeLayout swipeLayout;
        View llMain;
        TextView tvPatientName;
        TextView tvPatientId;
        TextView tvBedNumber;
        TextView tvUnit;
        TextView tvDelete;
        TextView tvEdit;
        TextView tvLastCheckTime;
        TextView tvCheckRecordCount;
        TextView tvStartCheck;
    }
}
