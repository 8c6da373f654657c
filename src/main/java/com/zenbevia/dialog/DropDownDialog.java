/*
 * Shows a full-width list pinned to the top of the window, which closes when the user taps outside
 * it. The subclass supplies the adapter through getAdapter, and onCreate calls it once while
 * building the view. Row taps go straight to the listener given to the constructor. The dialog
 * does not close itself on a tap, so the listener has to call dismiss if it wants the dialog to
 * close.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenbevia.gk.R;

import java.util.List;

/**
 * List that drops down from the top of the screen. The subclass gives the adapter (read when the
 * list is first shown); a tap goes to the given listener.
 */
public abstract class DropDownDialog<T> extends Dialog {

    /**
     * This field is protected and not final so a subclass can read or replace it. The dialog
     * itself only stores it.
     */
    protected List<T> list;
    private final AdapterView.OnItemClickListener itemClickListener;

    public DropDownDialog(Context context, List<T> list, AdapterView.OnItemClickListener itemClickListener) {
        super(context, R.style.SelectDialog);
        this.list = list;
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_drop_down);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(getAdapter());
        listView.setOnItemClickListener(itemClickListener);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    /**
     * Called once from onCreate. A later change to list shows only if the returned adapter reads
     * list and is notified of the change.
     */
    protected abstract BaseAdapter getAdapter();
}
