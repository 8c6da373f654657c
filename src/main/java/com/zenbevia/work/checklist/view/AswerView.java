/*
 * Shows one checklist entry's answer as an optional attachment grid plus a short list of remark,
 * problem and suggestion lines. setData stores the entry, its row position and a listener, shows
 * the grid only when the entry has files, then calls setVisivis. setVisivis turns the evaluation
 * method and score into a status label and picks which text lines to list from that label. The
 * view is also the grid adapter's callback: a delete removes the file from the entry and reports
 * back through AswerListener with the stored position, and a preview opens PictureSelector.
 */
package com.zenbevia.work.checklist.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.adapter.ImagWithAdapter;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.view.MyGridView;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class AswerView extends LinearLayout implements ImagWithAdapter.AdapterInter {

    /**
     * Kept for building adapters and cast to Activity in onPerView, so the view must be created
     * with an Activity context for previews to work.
     */
    private Context mContext;
    LinearLayout layout;
    ImagWithAdapter adapter;
    /**
     * Row index passed back unchanged through AswerListener.deleteShow, so the owner can tell
     * which row the delete came from.
     */
    int mPosition;

    /**
     * The flag passed to deleteShow is true only when exactly 7 files remain after a delete.
     */
    public interface AswerListener {
        void deleteShow(int position, boolean isShow);
    }

    MyGridView uploadlog;
    IndexEntryInfo vo;
    AswerListener mListener;
    ListView listView;

    public AswerView(Context context) {
        super(context);
        mContext = context;
        // With attachToRoot true, inflate returns the root, so layout is this view itself and the
        // cast holds because the class extends LinearLayout.
        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.answer_view, this, true);
        listView = (ListView) findViewById(R.id.listView);
        uploadlog = (MyGridView) layout.findViewById(R.id.mygridview_upload_attachments);
    }

    public AswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.answer_view, this, true);
        this.mContext = context;
        // The styled attributes are obtained and recycled without any value being read.
        TypedArray tp = context.obtainStyledAttributes(attrs,
                R.styleable.aswerView);
        listView = (ListView) findViewById(R.id.listView);
        uploadlog = (MyGridView) layout.findViewById(R.id.mygridview_upload_attachments);
        tp.recycle();
    }

    /**
     * Must run before any delete callback, because onDelet reads vo and adapter, which are set
     * here.
     */
    public void setData(IndexEntryInfo vo, int position, AswerListener mListener) {
        this.vo = vo;
        this.mListener = mListener;
        this.mPosition = position;

        if (!ListUtils.isEmpty(vo.getFileObjList())) {
            uploadlog.setVisibility(View.VISIBLE);
            adapter = new ImagWithAdapter(mContext,
                    vo.getFileObjList(), this,true);
            uploadlog.setAdapter(adapter);
        } else {
            uploadlog.setVisibility(View.GONE);
        }
        setVisivis(vo);
    }

    public void setVisivis(IndexEntryInfo vo) {
        // A null score counts as 0, so for example method 5 with no score yet shows "是".
        float score = vo.getScore() != null ? vo.getScore() : 0;
        int eveId = vo.getEvaMethod();
        // Every branch below can only raise the status from this default. For example, method 7
        // with score 3 stays "否".
        String status = "否";
        if (eveId == 7 || eveId == 11 || eveId == 4) {
            //三个状态：1 是、2 不适用、其他为否
            if (score == 1) {
                status = "是";
            } else if (score == 2) {
                status = "不适用";
            }
        } else if (eveId == 16) {
            //1 和 999 为否，2 为不适用，其他为是
            if (score != 1 && score != 999) {
                if (score == 2) {
                    status = "不适用";
                } else {
                    status = "是";
                }
            }
        } else if (eveId == 2) {
            //ABC 类型，5 分为 A
            if (score == 5) {
                status = "A";
            }
        } else if (eveId == 5 || eveId == 14 || eveId == 17 || eveId == 18) {
            //不扣分为是，14 和 18 类型 999 为不适用
            if ((eveId == 14 || eveId == 18) && score == 999) {
                status = "不适用";
            } else if (score == 0) {
                status = "是";
            }
        } else if (eveId == 15) {
            // Any score that is not above 0 counts as "是", except 999. For example, -2 gives "是"
            // and 0.5 gives "否".
            if (!(score > 0) && score != 999) {
                status = "是";
            }
        } else { //按照环节分数判断是否是
            // An exact float comparison against the entry score, so a score of 10 with an entry
            // score of 10 gives "是" and 9.5 does not.
            if (score == vo.getEntryScore()) {
                status = "是";
            }
        }
        List<String> list = new ArrayList<>();
        if (status.equals("是") || status.contains("A") || status.equals("不适用")) {
            if(!AbStrUtil.isEmpty(vo.getRemark())){
                list.add("备注："+vo.getRemark());
            }else  if(!AbStrUtil.isEmpty(vo.getDescription()) && vo.getRemark() == null){
                vo.setRemark(vo.getDescription());
                list.add("备注："+vo.getRemark());
            }
        } else {
            if(!AbStrUtil.isEmpty(vo.getDescription())){
                list.add("问题："+vo.getDescription());
            }else  if(!AbStrUtil.isEmpty(vo.getRemark()) && vo.getDescription() == null){
                // The mirror fallback for failing answers: a null description takes the remark's
                // text and is written back to the entry.
                vo.setDescription(vo.getRemark());
                list.add("问题："+vo.getDescription());
            }
            if(!AbStrUtil.isEmpty(vo.getSuggest())){
                list.add("建议："+vo.getSuggest());
            }
        }
        // A new adapter is built on every call, so repeated calls replace the list rather than
        // append to it.
        ListAdapter listAdapter = new ListAdapter(mContext, list);
        listView.setAdapter(listAdapter);
    }


    /**
     * One TextView row per string. It relies on the list, layoutInflater and context fields
     * supplied by DYSimpleAdapter.
     */
    class ListAdapter extends DYSimpleAdapter<String> {

        public ListAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        protected View setView(int position, View convertView, ViewGroup parent) {
            String item = list.get(position);

            ViewHolder viewHolder;
            // Recycled rows keep their holder in the view tag, so the TextView is looked up only
            // once per inflated row.
            if (convertView == null) {
                convertView = layoutInflater.inflate(getLayoutId(), parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) BaseViewHolder.get(convertView, R.id.textView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(item);

            // Problem and remark lines are drawn in black; anything else, such as the "建议：" line,
            // is drawn in grey.
            if(item.contains("【问题】") || item.contains("问题：") || item.contains("备注：")) {
                viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else {
                viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.black_66666));
            }
            return convertView;
        }

        @Override
        public int getLayoutId() {
            return R.layout.list_ch_item;
        }

        class ViewHolder {
            TextView textView;
        }
    }


    /**
     * Removes by position from the entry's own file list, not from the list argument. If 7 files
     * remain, for example after deleting one of 8, the owner is told true and this grid is not
     * refreshed here.
     */
    @Override
    public void onDelet(List<LocalMedia> list, int position) {
        vo.getFileObjList().remove(position);
        if (mListener != null && !ListUtils.isEmpty(vo.getFileObjList()) && vo.getFileObjList().size() == 7) {
            mListener.deleteShow(mPosition, true);
        } else {
            if (mListener != null) {
                mListener.deleteShow(mPosition, false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPerView(List<LocalMedia> list, int position) {
        // Opens the full-screen preview at the tapped index over the list the grid adapter passes
        // in. It throws ClassCastException if mContext is not an Activity.
        PictureSelector.create((Activity) mContext).themeStyle(R.style.picture_default_style).openExternalPreview(position, list);
    }
}
