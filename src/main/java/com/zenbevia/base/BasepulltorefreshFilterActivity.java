package com.zenbevia.base;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.LocationUtils;
import com.zenbevia.utils.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged pull-to-refresh list screen whose rows the subclass filters (history lists). The list
 * request is sent with GET_LSIT_DATA and the current page; its reply goes to onGetDataSuc and
 * advances the page. Pulling down reloads page 1, pulling up loads the next page.
 */
public abstract class BasepulltorefreshFilterActivity<T> extends BaseFragmentActivity implements RequestInterface {

    /** Request code of the list request. */
    public static final int GET_LSIT_DATA = 0X111;

    public PullToRefreshListView listView;
    public int page = 1;
    public List<T> dataBeanList = new ArrayList<>();

    protected abstract int getLayoutId();

    /** Sets up the list (adapter, empty view) once the views exist. */
    protected abstract void initChildView();

    /** Requests the current page. */
    protected abstract void getListData();

    /** A page arrived; the subclass adds its rows to dataBeanList. */
    protected abstract void onGetDataSuc(JSONObject result);

    /** The list request failed. */
    public abstract void onGetDataErr();

    public abstract BaseAdapter getAdapter();

    protected int getListViewId() {
        return R.id.listView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        LocationUtils.setStatusBar(this, false, false);
        init();
        initView();
    }

    /** Runs before the views are set up. */
    public void init() {
    }

    private void initView() {
        listView = findView(getListViewId());
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getListData();
            }
        });
        initChildView();
    }

    /**
     * Runs after each page is shown, so the subclass can add rows kept on the device;
     * isTask is true for the first page.
     */
    public void addLoacl(boolean isTask) {
    }

    @Override
    public void onRequestSucesss(int code, JSONObject result) {
        if (code != GET_LSIT_DATA) return;
        dismissdialog(listView);
        listView.onRefreshComplete();
        boolean first = page == 1;
        if (first) {
            dataBeanList.clear();
        }
        onGetDataSuc(result);
        addLoacl(first);
        page++;
    }

    @Override
    public void onRequestErro(String msg, int code) {
        dismissdialog(listView);
        ToastUtils.showToast(this, msg);
        if (code == GET_LSIT_DATA) {
            listView.onRefreshComplete();
            onGetDataErr();
        }
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog(listView);
        if (code == GET_LSIT_DATA) {
            listView.onRefreshComplete();
            onGetDataErr();
        }
    }
}
