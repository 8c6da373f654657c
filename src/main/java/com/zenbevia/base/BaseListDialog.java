/*
 * Lays out dialog_base_list in a full-width window pinned to the bottom and binds a private
 * adapter over the list passed in. Control goes to intUi only once the title, action and list
 * views exist. The adapter recycles row views through a ViewHolder stored in each row's tag and
 * asks the subclass to fill each row. The listener given to the constructor receives the
 * ListView's item clicks unchanged.
 */
package com.zenbevia.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.gk.R;

import java.util.List;

/**
 * Bottom list dialog with a title and a text action on the right. Subclasses fill the title and
 * the action in intUi and each row's text in setListDta; a row tap goes to the given listener.
 */
public abstract class BaseListDialog<T> extends Dialog {

    /**
     * Holds a row's text view. It is stored as the row's tag, so a recycled row skips the lookup.
     */
    public class ViewHolder {
        public TextView listtext;
    }

    protected Context mcontext;
    protected List<T> list;
    private final AdapterView.OnItemClickListener onItemClickListener;
    public TextView titleTv;
    public TextView right_txt;
    public ListView listView;
    private ListAdapter adapter;

    /**
     * The list may be null, in which case the dialog shows no rows.
     */
    public BaseListDialog(Context context, List<T> list, AdapterView.OnItemClickListener onItemClickListener) {
        super(context, R.style.SelectDialog);
        this.mcontext = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base_list);
        titleTv = findViewById(R.id.title);
        right_txt = findViewById(R.id.right_txt);
        listView = findViewById(R.id.listView);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        Window window = getWindow();
        // getWindow can return null, so the bottom gravity and full width are applied only when a
        // window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Runs last so that titleTv, right_txt and listView are already found when the subclass
        // sets them up.
        intUi();
    }

    /** Sets the title and the right-hand action. */
    protected abstract void intUi();

    /** Fills the row at position. */
    public abstract void setListDta(ViewHolder holder, int position);

    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position, so the click listener's id and position arguments are
            // equal.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is nothing to recycle. Either way setListDta
            // refills it, so stale text from a reused row is replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_base_list, parent, false);
                holder = new ViewHolder();
                holder.listtext = convertView.findViewById(R.id.listtext);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            setListDta(holder, position);
            return convertView;
        }
    }
}
