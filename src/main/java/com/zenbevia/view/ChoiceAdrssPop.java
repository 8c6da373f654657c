/*
 * Dialog that lists CityItem regions in a panel docked to the right, 80% of the screen wide and
 * full height, sliding in with a window animation. The adapter is created empty in onCreate, and
 * setList fills it afterwards. A tap passes the item to the callback, if one was given, and closes
 * the dialog either way.
 */
package com.zenbevia.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.dialog.BaseDialog;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Right-hand panel listing regions; the tapped one is handed to the OnJobID and the panel closes.
 * setList is called after show(), once the views exist.
 */
public class ChoiceAdrssPop extends BaseDialog {

    public interface OnJobID {
        void getIdandName(CityItem cityItem);
    }

    private final OnJobID onJobID;
    private final String title;
    private CityAdapter adapter;

    public ChoiceAdrssPop(Context context, OnJobID onJobID, String title) {
        super(context);
        this.onJobID = onJobID;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_adrss_pop);
        setWindow();
        TextView tvTitle = findView(R.id.tv_title);
        tvTitle.setText(AbStrUtil.getNotNullStr(title));
        findView(R.id.tv_close).setOnClickListener(v -> dismiss());
        ListView listView = findView(R.id.lv_city);
        // Starts with an empty list, so the ListView has an adapter before any data arrives.
        adapter = new CityAdapter(context, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onJobID != null) onJobID.getIdandName(adapter.getItem(position));
            dismiss();
        });
    }

    public void setList(List<CityItem> list) {
        // Before onCreate the adapter is null and the list is dropped, not kept for later; a null
        // list becomes an empty one.
        if (adapter != null) adapter.setList(list == null ? new ArrayList<>() : list);
    }

    private void setWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer arithmetic: a screen 1080 pixels wide gives 864.
        lp.width = AbViewUtil.getDeviceWH(context)[0] * 8 / 10;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        window.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setWindowAnimations(R.style.LeftIn_RightOut);
    }

    private static class CityAdapter extends DYSimpleAdapter<CityItem> {

        CityAdapter(Context context, List<CityItem> list) {
            super(context, list);
        }

        @Override
        protected View setView(int position, View convertView, ViewGroup parent) {
            // A recycled row from the ListView is reused and only its name text is set again.
            if (convertView == null) {
                convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            }
            TextView tvName = findView(convertView, R.id.tv_name);
            tvName.setText(AbStrUtil.getNotNullStr(list.get(position).getArea_name()));
            return convertView;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_choice_adrss;
        }
    }
}
