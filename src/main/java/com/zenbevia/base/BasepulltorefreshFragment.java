/*
 * Fragment base for a paged pull-to-refresh list. Pulling down resets page to 1 and asks the
 * subclass for data; pulling up asks for the current page. A GET_LSIT_DATA reply clears
 * dataBeanList when page is 1, hands the JSON to onGetDataSuc, then advances page. Errors and
 * failed requests call onRefreshAdapter and show the empty view with a message. The view tree is
 * built once and kept in rootView, so a recreated view returns the same widgets and the same list
 * state.
 */
package com.zenbevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with a pull-to-refresh list: pull down reloads page 1, pull up loads the next page,
 * and an empty view shows the empty text when there are no rows.
 */
public abstract class BasepulltorefreshFragment<T> extends BaseFragment {

    /**
     * Request code a subclass passes with its list request; replies under any other code only
     * close the loading dialog.
     */
    public static final int GET_LSIT_DATA = 0X111;

    public PullToRefreshListView listView;
    /**
     * Next page to request: starts at 1, goes back to 1 on a pull-down, and rises by one after
     * each successful list reply.
     */
    public int page = 1;
    public List<T> dataBeanList = new ArrayList<>();
    View empertyLay;
    TextView empertyTxt;
    ImageView empertyIv;
    /**
     * -1 means no custom empty-state image, so the layout's own image stays.
     */
    int drawable = -1;
    String empertyStr = "抱歉,未查询到相关数据";

    protected abstract int getLayoutId();

    protected abstract int getListViewId();

    public abstract BaseAdapter getAdapter();

    protected abstract void getListData();

    protected abstract void initChildView();

    protected abstract void onGetDataSuc(JSONObject result);

    public abstract void onRefreshAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls, such as when a pager recreates the view, the inflated tree is reused. It
        // must first be detached from its old parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            listView = findView(getListViewId());
            empertyLay = inflater.inflate(R.layout.layout_empty, null);
            empertyTxt = empertyLay.findViewById(R.id.tv);
            empertyIv = empertyLay.findViewById(R.id.iv);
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
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void setEmpertyTxt(String empertyStr) {
        this.empertyStr = empertyStr;
    }

    public void setEmpertyIv(int drawable) {
        this.drawable = drawable;
    }

    private void setEmperty(String msg) {
        // The empty view is set only when there are no rows. A non-empty msg, such as the network
        // text on failure, replaces the default text; an empty msg falls back to empertyStr.
        if (dataBeanList.isEmpty()) {
            listView.setEmptyView(empertyLay);
            empertyTxt.setText(AbStrUtil.isEmpty(msg) ? empertyStr : msg);
            if (drawable != -1) {
                empertyIv.setImageResource(drawable);
            }
        }
    }

    @Override
    public void onRequestSucesss(int what, JSONObject result) {
        dismissdialog(listView);
        if (what == GET_LSIT_DATA) {
            listView.onRefreshComplete();
            // page is still 1 for a fresh load, so old rows are dropped before onGetDataSuc adds
            // the new ones. The page++ below then makes the next pull-up ask for page 2.
            if (page == 1) {
                dataBeanList.clear();
            }
            onGetDataSuc(result);
            setEmperty("");
            page++;
        }
    }

    @Override
    public void onRequestErro(String msg, int what) {
        dismissdialog(listView);
        if (what == GET_LSIT_DATA) {
            listView.onRefreshComplete();
            onRefreshAdapter();
            setEmperty(msg);
        }
    }

    @Override
    public void onRequestFail(int what) {
        dismissdialog(listView);
        if (what == GET_LSIT_DATA) {
            listView.onRefreshComplete();
            onRefreshAdapter();
            setEmperty("亲,您的网络不顺畅哦!");
        }
    }
}
