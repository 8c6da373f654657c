/*
 * Bottom sheet with one list that shows either the top-level items or the children of a chosen
 * parent; the parent field decides which. refresh redraws the title, the back button, the empty
 * text and the rows from that field. Every tap goes through onPick, which either moves down a
 * level or dismisses and reports through OnJobID. Setters may be called before show: they store
 * their value, refresh returns early until onCreate has made the adapter, and onCreate then
 * refreshes once.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.vo.JobListVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list for picking a JobListVo (role, post, type...). With setOpen(true) a tap on a
 * first-level item returns it at once (with its children). Otherwise an item with children opens
 * them as a second level and the picked child is returned together with its parent.
 */
public class QuestionTypePop extends Dialog {

    /**
     * Both methods have default bodies, so an implementer overrides whichever form it needs. The
     * pop only calls the four-argument form, which by default forwards to the three-argument form
     * and drops the children.
     */
    public interface OnJobID {
        /**
         * item: the first-level pick; children: its children; second: the picked child or null;
         * title: the pop's title when the pick was made.
         */
        default void getIdandName(JobListVo item, List<JobListVo> children, JobListVo second, String title) {
            getIdandName(item, second, title);
        }

        default void getIdandName(JobListVo item, JobListVo second, String title) {
        }
    }

    private final OnJobID onJobID;
    private String title;
    /**
     * Empty by default, so the empty view shows no text until setTvText is called.
     */
    private String emptyText = "";
    private boolean open;
    private List<JobListVo> list = new ArrayList<>();
    /**
     * Null means the first level is showing. Otherwise this item's children are showing and its
     * name replaces the title.
     */
    private JobListVo parent;
    private TextView tvTitle, tvEmpty, tvBack;
    private ItemAdapter adapter;

    public QuestionTypePop(Context context, OnJobID onJobID, String title) {
        super(context, R.style.SelectDialog);
        this.onJobID = onJobID;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_question_type);
        tvTitle = findViewById(R.id.tv_title);
        tvEmpty = findViewById(R.id.tv_empty);
        tvBack = findViewById(R.id.tv_back);
        ListView listView = findViewById(R.id.lv);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        // getItem reads whichever level is currently showing, so the position refers to the same
        // list the row was drawn from.
        listView.setOnItemClickListener((p, v, position, id) -> onPick(adapter.getItem(position)));
        tvBack.setOnClickListener(v -> {
            // Back only clears the parent. The first-level list itself is unchanged.
            parent = null;
            refresh();
        });
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        refresh();
    }

    private void onPick(JobListVo vo) {
        // At the second level every tap is final: the parent is reported together with its
        // children and the tapped child.
        if (parent != null) {
            JobListVo p = parent;
            dismiss();
            onJobID.getIdandName(p, p.getChildren(), vo, title);
        } else if (!open && vo.getChildren() != null && !vo.getChildren().isEmpty()) {
            parent = vo;
            refresh();
        } else {
            // Reached in open mode, or for an item with no children. For example, in open mode a
            // parent with three children is reported with those three children and second set to
            // null.
            dismiss();
            onJobID.getIdandName(vo, vo.getChildren(), null, title);
        }
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /** New items; the pop goes back to the first level. */
    public void setList(List<JobListVo> list) {
        // A null list becomes an empty one. Clearing parent keeps the pop from showing children of
        // an item from the old list.
        this.list = list == null ? new ArrayList<>() : list;
        parent = null;
        refresh();
    }

    /** Text shown when the list is empty. */
    public void setTvText(String text) {
        emptyText = text;
        refresh();
    }

    public void setTvTitle(String title) {
        this.title = title;
        refresh();
    }

    private void refresh() {
        // Views and adapter are null before onCreate, so calls made earlier only store values;
        // onCreate's own refresh applies them.
        if (adapter == null) return;
        tvTitle.setText(parent == null ? title : parent.getName());
        tvBack.setVisibility(parent == null ? View.GONE : View.VISIBLE);
        tvEmpty.setText(emptyText);
        // getCount reads the current level directly, so the empty text shows exactly when the
        // visible level has no rows.
        tvEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private class ItemAdapter extends BaseAdapter {
        List<JobListVo> items() {
            // At the second level the rows are read from the parent's children list each time, not
            // from a copy.
            return parent == null ? list : parent.getChildren();
        }

        @Override
        public int getCount() {
            // A null children list counts as zero rows.
            return items() == null ? 0 : items().size();
        }

        @Override
        public JobListVo getItem(int position) {
            return items().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_question_type, group, false);
            }
            JobListVo vo = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.getName());
            // The arrow uses the same condition onPick uses to move down, so it marks exactly the
            // rows whose tap opens a second level.
            boolean more = parent == null && !open && vo.getChildren() != null && !vo.getChildren().isEmpty();
            convertView.findViewById(R.id.tv_arrow).setVisibility(more ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
