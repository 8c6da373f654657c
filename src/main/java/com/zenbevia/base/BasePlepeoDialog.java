/*
 * Keeps the full set of rows in list and gives the adapter a filtered copy. Every edit of the
 * search box rebuilds that copy from the rows whose getCnName contains the trimmed text. Row taps,
 * the select-all box, confirm and reset are passed on to the ListDialogInter. The rows are redrawn
 * after each of these callbacks except confirm, so the callback owns whatever state the rows
 * display. The muti flag shows or hides the bottom buttons and the select-all box, and it can be
 * set before or after the dialog is created.
 */
package com.zenbevia.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.ReformVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for picking people, with a name search. The adapter holds the rows matching the
 * search (adpter.getList()); a tap reports that row. In multi mode the confirm, reset and
 * select-all controls are shown. Subclasses supply the row layout and views.
 */
public abstract class BasePlepeoDialog<T extends ReformVo> extends Dialog {

    /**
     * Callbacks for the owner. onAllBoolean fires only when the user taps the select-all box.
     */
    public interface ListDialogInter {
        void onItemClick(ReformVo reformVo);

        void onComfirm();

        void onReleset();

        void onAllBoolean(boolean isAll);
    }

    public Context mcontext;
    public List<T> list;
    public TextView titleTv;
    public boolean muti;
    public PlepeoAdapter adpter;
    private final ListDialogInter listDialogInter;
    private final LayoutInflater layoutInflater;
    private EditText etSearch;
    private CheckBox cbAll;
    private View llButtons;

    public class PlepeoAdapter extends DYSimpleAdapter<T> {
        PlepeoAdapter(Context context, List<T> list) {
            super(context, list);
        }

        @Override
        protected View setView(int position, View convertView, ViewGroup parent) {
            return getAdapterView(position, convertView, layoutInflater, parent);
        }

        @Override
        public int getLayoutId() {
            return getItemLayout();
        }
    }

    public BasePlepeoDialog(Context context, List<T> list, ListDialogInter listDialogInter) {
        super(context, R.style.SelectDialog);
        this.mcontext = context;
        // A null list becomes an empty one, so filter never meets null.
        this.list = list == null ? new ArrayList<>() : list;
        this.listDialogInter = listDialogInter;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_plepeo_list);
        titleTv = findViewById(R.id.title);
        etSearch = findViewById(R.id.et_search);
        cbAll = findViewById(R.id.cb_all);
        llButtons = findViewById(R.id.ll_buttons);
        ListView listView = findViewById(R.id.listView);
        // The adapter gets its own copy, so filtering replaces only the shown rows and never
        // changes list itself.
        adpter = new PlepeoAdapter(mcontext, new ArrayList<>(list));
        listView.setAdapter(adpter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the shown rows. With rows A, B and C and the search "B", only B
            // remains, so position 0 reports B rather than A.
            listDialogInter.onItemClick(adpter.getList().get(position));
            // Redraws the rows so any change the listener made to them becomes visible.
            adpter.notifyDataSetChanged();
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
        cbAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // A setChecked call from code also fires this listener; the isPressed check passes on
            // only changes made by a tap.
            if (!buttonView.isPressed()) return;
            listDialogInter.onAllBoolean(isChecked);
            adpter.notifyDataSetChanged();
        });
        findViewById(R.id.comfirm).setOnClickListener(v -> listDialogInter.onComfirm());
        findViewById(R.id.releset).setOnClickListener(v -> {
            listDialogInter.onReleset();
            adpter.notifyDataSetChanged();
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // showMuti runs here because a setMuti call before creation finds the views missing and
        // returns early, keeping only the flag.
        showMuti();
        intUi();
    }

    /** Rows whose name contains the search text. */
    private void filter() {
        // Before onCreate there is no adapter; the list stored by refesh is copied into the
        // adapter at creation.
        if (adpter == null) return;
        // The key is trimmed, and an empty key keeps every row. The match is a case-sensitive
        // contains.
        String key = etSearch == null ? "" : etSearch.getText().toString().trim();
        List<T> shown = new ArrayList<>();
        for (T t : list) {
            if (AbStrUtil.isEmpty(key) || AbStrUtil.getNotNullStr(t.getCnName()).contains(key)) {
                shown.add(t);
            }
        }
        adpter.setList(shown);
    }

    /** Empties the search box, so every row shows again. */
    public void clearEdit() {
        // Setting the text fires afterTextChanged, which runs filter again.
        if (etSearch != null) etSearch.setText("");
    }

    public void refesh(List<T> list) {
        // Replaces the source rows and reapplies the current search text.
        this.list = list == null ? new ArrayList<>() : list;
        filter();
    }

    public void setMuti(boolean muti) {
        this.muti = muti;
        showMuti();
        // Rows are redrawn after a mode change. Before creation there is no adapter, and only the
        // flag is stored.
        if (adpter != null) adpter.notifyDataSetChanged();
    }

    private void showMuti() {
        if (llButtons == null) return;
        llButtons.setVisibility(muti ? View.VISIBLE : View.GONE);
        cbAll.setVisibility(muti ? View.VISIBLE : View.GONE);
    }

    protected abstract void intUi();

    protected abstract View getAdapterView(int position, View convertView, LayoutInflater inflater, ViewGroup parent);

    protected abstract int getItemLayout();
}
