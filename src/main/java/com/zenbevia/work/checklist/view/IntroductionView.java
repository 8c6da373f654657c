/*
 * Header block for a checklist form that inflates introduction_item with a title, an inspector
 * name, a time and a list of CtxSom rows. A checkbox shows or hides the name section. The
 * constructor fills the name from the app's stored "name" value and the time from the current
 * clock, and the setters overwrite either later. setAdapter builds a PrepairAdapter once and
 * afterwards only swaps its list.
 */
package com.zenbevia.work.checklist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.work.checklist.adapter.PrepairAdapter;
import com.zenbevia.work.checklist.model.CtxSom;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntroductionView extends LinearLayout {
    ListView mListview;
    PrepairAdapter mAdapter;
    LinearLayout ll_top, llName;
    TextView tvTitle, tvName, tvContent;
    TextView tvTime;
    CheckBox itv_basic_open;
    LinearLayout layout;
    Context mContext;

    /**
     * Only the XML constructor exists, so the view is created from a layout file.
     */
    public IntroductionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.introduction_item, this, true);
        // The attributes are obtained and recycled at once; none are read.
        context.obtainStyledAttributes(attrs, R.styleable.commonTableView).recycle();
        mListview = (ListView) layout.findViewById(R.id.listview);
        tvTitle = (TextView) layout.findViewById(R.id.tv_type_title);
        ll_top = (LinearLayout) layout.findViewById(R.id.ll_top);
        tvTime = (TextView) layout.findViewById(R.id.tv_time);
        tvName = (TextView) layout.findViewById(R.id.tv_name);
        llName = (LinearLayout) layout.findViewById(R.id.ll_name);
        tvContent = (TextView) layout.findViewById(R.id.tv_content);
        itv_basic_open = (CheckBox) layout.findViewById(R.id.itv_basic_open);
        // The checkbox alone drives the name row's visibility, so both setCheckded overloads show
        // or hide it through this listener.
        itv_basic_open.setOnCheckedChangeListener((buttonView, isChecked) -> {
            llName.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        this.mContext = context;
        // The stored name is shown bare here, while setName adds the "督查人：" prefix.
        tvName.setText(MyAppliaction.getTools().getValue("name"));
        // The pattern gives minutes precision in the default locale. getTime later returns this
        // text unless a setter replaced it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        Date nowTime = new Date(System.currentTimeMillis());
        tvTime.setText(sdf.format(nowTime));
    }

    public void setData(String stringArray) {
        tvTitle.setText(stringArray);
    }

    public void setName(String name) {
        tvName.setText("督查人：" + name);
    }

    public void setTime(String name) {
        tvTime.setText(name);
    }

    public void setDrawableNull() {
        tvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Flips the current state, which fires the listener above and toggles the name row.
     */
    public void setCheckded() {
        itv_basic_open.setChecked(!itv_basic_open.isChecked());
    }

    public void setTvTime(String name) {
        tvTime.setText(name);
    }

    public void setCheckded(boolean name) {
        itv_basic_open.setChecked((name));
    }

    public void setLisnter(OnClickListener lisnter) {
        ll_top.setOnClickListener(lisnter);
    }

    public void setTimeLisnter(OnClickListener lisnter) {
        tvTime.setOnClickListener(lisnter);
        // A null listener also strips the time's compound drawables, the same as setDrawableNull.
        if (lisnter == null) {
            tvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void setTimeText(String lisnter) {
        tvTime.setText(lisnter);

    }


    /**
     * Only the first call uses textWatcherLister and isScore. Later calls ignore both and just
     * pass the new list to the existing adapter.
     */
    public void setAdapter(List<CtxSom> mList, PrepairAdapter.TextWatcherLister textWatcherLister, boolean isScore) {
        if (mAdapter == null) {
            mAdapter = new PrepairAdapter(mContext, mList, textWatcherLister, isScore);
            mListview.setAdapter(mAdapter);
        } else {
            mAdapter.setList(mList);
        }
    }

    public void setCtxItemClick(AdapterView.OnItemClickListener lisnter) {
        mListview.setOnItemClickListener(lisnter);

    }

    /**
     * Returns whatever the time view shows, whether that is the constructor's formatted clock or a
     * value set later.
     */
    public String getTime() {
        return tvTime.getText().toString();
    }

    /**
     * Does nothing until setAdapter has created the adapter.
     */
    public void notifyDataSetChanged(List<CtxSom> mList) {
        if (mAdapter != null) {
            mAdapter.setList(mList);
        }
    }

}
