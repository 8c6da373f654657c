/*
 * Renders inspection task rows for a list built on DYSimpleAdapter. setView inflates each row and
 * caches its views once, then maps a TaskVo's upload status, department, ward, check type,
 * attachment flag, rates and task time onto them. The upload status picks matching entries from
 * three parallel arrays for the icon, the label and the color. Row taps and delete taps go to the
 * OnItemClick passed in, along with the row position.
 */
package com.zenbevia.work.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.adapter.OnItemClick;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.TaskVo;

import java.text.SimpleDateFormat;
import java.util.List;

public class BaseTaskAdapter extends DYSimpleAdapter<TaskVo> {
    OnItemClick onItemClick;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * colors, stateSring and statusImgs are all indexed by the same status value, so they must
     * keep the same order and a length of five: 0 is uploaded and green, 1 to 3 are pending or not
     * uploaded and yellow, and 4 is failed and red.
     */
    private int[] colors = new int[]{R.color.green_deep, R.color.yellow,
            R.color.yellow, R.color.yellow, R.color.red};
    private String[] stateSring = new String[]{"已上传", "待上传", "未上传", "未上传", "上传失败"};
    public int[] statusImgs = new int[]{R.drawable.finish_img, R.drawable.unfinish, R.drawable.unfinish, R.drawable.unfinish, R.drawable.upload_fail};

    /**
     * itemClick is called without a null check from both click handlers, so it must not be null.
     */
    public BaseTaskAdapter(Context context, List list, OnItemClick itemClick) {
        super(context, list);
        this.onItemClick = itemClick;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sup_questionlist_item;
    }

    /**
     * Maps a grade to a color: 1 gives green, 2 gives light red, and 0 or any other value gives
     * the normal list text color.
     */
    int getStateCorlor(int grade) {
        switch (grade) {
            case 0:
                return context.getResources().getColor(R.color.list_content);
            case 1:
                return context.getResources().getColor(R.color.green);
            case 2:
                return context.getResources().getColor(R.color.light_red);
            default:
                return context.getResources().getColor(R.color.list_content);
        }
    }

    @Override
    protected View setView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflating with the parent but with attachToRoot false gives the row the parent's
            // layout params and leaves attaching the row to the list.
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            vh = new ViewHolder();

            vh.depart_txt = (TextView) findView(convertView, R.id.depart_txt);
            vh.area_txt = (TextView) findView(convertView, R.id.area_txt);
            vh.tvHasAttach = (TextView) findView(convertView, R.id.tv_hasAttach);
            vh.title = (TextView) findView(convertView, R.id.tv_title);
            vh.author = (TextView) findView(convertView, R.id.tv_author);

            vh.finishtime = (TextView) findView(convertView, R.id.finishtime);
            vh.stateTv = (TextView) findView(convertView, R.id.stateTv);
            vh.state_dd_tv = (TextView) findView(convertView, R.id.state_dd_tv);
            vh.typeTv = (TextView) findView(convertView, R.id.typeTv);
            vh.statusImg = (ImageView) findView(convertView, R.id.status_img);
            vh.llMain = BaseViewHolder.get(convertView, R.id.ll_main);
            vh.delete = BaseViewHolder.get(convertView, R.id.delete);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        TaskVo vo = list.get(position);
        // 上传状态，207001 按待上传显示
        vh.statusImg.setImageResource(statusImgs[vo.getStatus() == 207001 ? 1 : vo.getStatus()]);

        // The status must be 0 to 4 or 207001, or the array lookups go out of bounds; for example,
        // status 4 gives the upload_fail icon, 上传失败 and red.
        vh.stateTv.setText(stateSring[vo.getStatus() == 207001 ? 1 : vo.getStatus()]);
        vh.stateTv.setTextColor(context.getResources().getColor(colors[vo.getStatus() == 207001 ? 1 : vo.getStatus()]));

        // The sub-status is read back from the label just set, so it is cleared for statuses 1, 2,
        // 3 and 207001 and shows getSuperStateName only for 0 and 4.
        if (AbStrUtil.getNotNullStr(vh.stateTv.getText().toString()).equals("未上传") || AbStrUtil.getNotNullStr(vh.stateTv.getText().toString()).equals("待上传")) {
            vh.state_dd_tv.setText("");
        } else {
            vh.state_dd_tv.setText(vo.getSuperStateName());
        }
        vh.title.setText(vo.getTitle());
        vh.area_txt.setText(vo.getDeptName());
        vh.area_txt.setVisibility(AbStrUtil.isEmpty(vo.getDeptName()) ? View.GONE : View.VISIBLE);
        final View itemView = convertView;
        // Both handlers are rebound on every bind, so a recycled row reports its current position.
        vh.llMain.setOnClickListener(v -> onItemClick.OnItemClick(position, itemView));
        vh.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.OnremoveUserByQccenter(position);
            }
        });

        //是否有附件的时候，显示附件
        vh.tvHasAttach.setVisibility(vo.getHasFile() > 0 ? View.VISIBLE : View.GONE);

        //检查类型名称
        String checkTypeName = !AbStrUtil.isEmpty(vo.getCheckTypeName()) ? vo.getCheckTypeName() : (vo.getCheckType() == 30 ? "暗访" : (vo.getCheckType() == 40 ? "练习" : vo.getCheckType() == 10 ? "抽查" : "自查"));
        // checkTypeName uses the server name when present; otherwise checkType 30, 40 and 10 map
        // to 暗访, 练习 and 抽查, and any other code maps to 自查. For example, user A with type 10 and 5
        // timers gives A 抽查 5个时机.
        vh.author.setText(AbStrUtil.getNotNullStr(vo.getUserName()) + " " + checkTypeName + " " + vo.getTimers() + "个时机");
        // An empty ward name both blanks and hides the view, so no stale text survives recycling.
        vh.depart_txt.setText(AbStrUtil.isEmpty(vo.getWardName()) ? "" : vo.getWardName());
        vh.depart_txt.setVisibility(AbStrUtil.isEmpty(vo.getWardName()) ? View.GONE : View.VISIBLE);
        vh.typeTv.setText(vo.getTasktypeName());
        String complianceRate = vo.getComplianceRate();
        String correctRate = vo.getCorrectRate();
        // This replaces the text set from getTitle above, so the title view shows rates; rates of
        // "85" and "90" give 依从率85% 正确率90%.
        vh.title.setText("依从率" + complianceRate + "% 正确率" + correctRate + "%");
        // Clearing the time when it is empty keeps a recycled row from showing another task's
        // time.
        if (!AbStrUtil.isEmpty(vo.getTaskTime())) vh.finishtime.setText(vo.getTaskTime());
        else vh.finishtime.setText("");
        return convertView;
    }

    /**
     * Views are looked up once per inflated row and kept in the row's tag for reuse.
     */
    class ViewHolder {
        LinearLayout llMain;
        TextView title, author, finishtime, typeTv, stateTv, state_dd_tv, tvHasAttach, depart_txt, area_txt;
        TextView delete;
        ImageView statusImg;
    }
}
