/*
 * Lists hospital areas by department name and passes each row tap to the caller's listener,
 * without dismissing the dialog. The adapter wraps the list given to the constructor. The caller
 * can change that list and call refesh to redraw it. refesh does nothing before onCreate has built
 * the adapter. showCenter shows the dialog and then centres its window.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.vo.HospitalAreaVo;

import java.util.List;

/**
 * Choose one of the hospital's branches (areas); a row tap goes to the caller's listener.
 */
public class HosAreaDialog extends Dialog {

    private final String title;
    private final List<HospitalAreaVo.DataBean> list;
    private final AdapterView.OnItemClickListener listener;
    private ArrayAdapter<HospitalAreaVo.DataBean> adapter;

    public HosAreaDialog(Context context, String title, List<HospitalAreaVo.DataBean> list, AdapterView.OnItemClickListener listener) {
        super(context, R.style.SelectDialog);
        this.title = title;
        this.list = list;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hos_area);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ListView listView = findViewById(R.id.listview);
        // ArrayAdapter's default row text is each bean's toString. Overriding getView replaces
        // that text with getDeptName on the TextView that the default row layout provides.
        adapter = new ArrayAdapter<HospitalAreaVo.DataBean>(getContext(), android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setText(getItem(position).getDeptName());
                return tv;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Plain show() keeps the placement set by the style. Only this path moves the window to the
     * centre.
     */
    public void showCenter() {
        show();
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * Redraws from the list object the constructor received. That field is final, so new rows must
     * be put into that same list before calling this.
     */
    public void refesh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
