/*
 * Inflates the layout once and keeps rootView when the view is recreated, detaching it from its
 * old parent before returning it again. List loading is paged: a reply tagged GET_LSIT_DATA clears
 * the rows on page 1, goes to onGetDataSuc, and advances page. An error or failure only asks the
 * subclass to refresh its adapter.
 */
package com.zenbevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenbevia.gk.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with a paged ListView and a banner header view (layout base_list_head) that
 * subclasses add to the list.
 */
public abstract class BaseListFragment<T> extends BaseFragment {

    /**
     * Request code that marks list requests; replies with any other code skip the paging logic
     * here.
     */
    public static final int GET_LSIT_DATA = 0X111;

    public ListView listView;
    public View headView;
    /**
     * Page number the next list reply counts as. It starts at 1 and is raised after each
     * successful list reply.
     */
    public int page = 1;
    public List<T> dataBeanList = new ArrayList<>();

    protected abstract int getLayoutId();

    protected abstract int getListViewId();

    public abstract BaseAdapter getAdapter();

    protected abstract void getListData();

    protected abstract void initChildView();

    protected abstract void onGetDataSuc(JSONObject result);

    public abstract void onRefreshAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            listView = findView(getListViewId());
            // Inflated against listView to get layout parameters but not attached; subclasses
            // decide when to add it.
            headView = inflater.inflate(R.layout.base_list_head, listView, false);
            initChildView();
        } else {
            // A view that still has a parent cannot be added again, so the kept rootView is
            // detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * A list reply on page 1 replaces the rows; each list reply moves to the next page.
     */
    @Override
    public void onRequestSucesss(int what, JSONObject result) {
        dismissdialog(listView);
        if (what == GET_LSIT_DATA) {
            if (page == 1) {
                // Example: on page 1 the rows are cleared, onGetDataSuc fills them and page
                // becomes 2; the next reply appends and page becomes 3. Setting page back to 1
                // makes the following reply replace the rows.
                dataBeanList.clear();
            }
            onGetDataSuc(result);
            page++;
        }
    }

    @Override
    public void onRequestErro(String msg, int what) {
        dismissdialog(listView);
        if (what == GET_LSIT_DATA) {
            // page is not advanced here, so it still names the page that failed.
            onRefreshAdapter();
        }
    }

    @Override
    public void onRequestFail(int what) {
        dismissdialog(listView);
        if (what == GET_LSIT_DATA) {
            onRefreshAdapter();
        }
    }
}
