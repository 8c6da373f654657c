/*
 * A base activity with a pull-to-refresh list that pages network data into dataBeanList and shows
 * an empty view. onCreate sets the subclass layout, styles the status bar, binds the list and the
 * empty layout and calls initChildView. onResume requests page 1 again whenever isUpdate is true.
 * GET_LSIT_DATA shows the empty view when the list stays empty, and GET_LSIT_DATA_AND_NO_DATA
 * refreshes the list without it. Server errors show a toast, and connection failures show a fixed
 * network message.
 */
package com.zenbevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.LocationUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.work.checklist.dialog.PlatGuideDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 带下拉刷新列表的基础Activity
 */

public abstract class BasepulltorefreshActivity<T> extends BaseFragmentActivity implements RequestInterface {
    public PullToRefreshListView listView;

    protected abstract int getListViewId();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        LocationUtils.setStatusBar(this, false, false);
        init();
        initView();
    }


    private void init() {
    }

    public int page = 1;
    public List<T> dataBeanList = new ArrayList<>();
    public View empertyLay;
    String empertyStr = "抱歉,未查询到相关数据";

    /**
     * 获取list的适配器
     *
     * @return BaseAdapter
     */
    public abstract BaseAdapter getAdapter();

    /**
     * 联网获取数据
     */
    protected abstract void getListData();

    protected abstract int getEmpertyViewId();

    ImageView iv;
    TextView tvSample;

    private void initView() {
        listView = (PullToRefreshListView) findView(getListViewId());
        // getEmpertyView falls back to layout_empty when the subclass returns 0.
        empertyLay = LayoutInflater.from(mcontext).inflate(getEmpertyView(), null);
        empertyTxt = (TextView) empertyLay.findViewById(R.id.tv);
        iv = empertyLay.findViewById(R.id.iv);
        tvSample = empertyLay.findViewById(R.id.tv_sample);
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
        // This runs last, so subclasses can set adapters and empty settings on views that are
        // already bound.
        initChildView();
    }

    private int getEmpertyView() {
        return getEmpertyViewId() == 0 ? R.layout.layout_empty : getEmpertyViewId();
    }

    /**
     * 初始化列表数据 setListView
     */
    protected abstract void initChildView();

    public void setEmpertyTxt(String empertyStr) {
        this.empertyStr = empertyStr;
    }

    public static final int GET_LSIT_DATA = 0X111;
    public static final int GET_LSIT_DATA_AND_NO_DATA = 0X110;//当data 为null时要刷新adapter,但是不显示空
    public static final int FULL_TEXT_DATA = 0X113;
    TextView empertyTxt;

    /**
     * 联网成功
     */
    @Override
    public void onRequestSucesss(int what, JSONObject result) {
        dismissdialog(listView);
        // Unlike the fragment, there is no local-data hook. setEmperty("") keeps the layout's
        // current text, because an empty message is skipped.
        if (what == GET_LSIT_DATA || what == GET_LSIT_DATA_AND_NO_DATA) {
            listView.onRefreshComplete();
            if (page == 1) {
                dataBeanList.clear();
            }
            onGetDataSuc(result);
            // Skipping the empty check is the only difference the no-data code makes on success;
            // clearing and advancing page still happen.
            if (what != GET_LSIT_DATA_AND_NO_DATA) {
                setEmperty("");
            }
            page++;
        }
    }

    /**
     * 获取数据
     */
    protected abstract void onGetDataSuc(JSONObject result);

    public void setEmperty(String msg) {
        // This acts at once, without posting, and only while the list has no items. It also
        // applies a background color when one was set.
        if (ListUtils.isEmpty(dataBeanList)) {
            listView.setEmptyView(empertyLay);
            if (!AbStrUtil.isEmpty(msg)) {
                empertyTxt.setText(msg);
            }
            if (drawable != -1) {
                iv.setImageResource(drawable);
            }
            if (color != -1) {
                empertyLay.setBackgroundColor(ContextCompat.getColor(this, color));
            }
        }
    }

    public void setSmlepeClick(View.OnClickListener onClickListener) {
        tvSample.setVisibility(View.VISIBLE);
        tvSample.setOnClickListener(onClickListener);
    }

    public void setSmlepeClick(View.OnClickListener onClickListener, String str) {
        tvSample.setVisibility(View.VISIBLE);
        tvSample.setOnClickListener(onClickListener);
        tvSample.setText(str);
    }


    /**
     * -1 for either field keeps what the empty layout already has.
     */
    int drawable = -1;
    int color = -1;

    public void setEmpertyIv(int drawable) {
        this.drawable = drawable;
    }

    public void setEmpertyLayBg(int color) {
        this.color = color;
    }

    /**
     * 联网失败
     */
    @Override
    public void onRequestErro(String msg, int what) {
        // The toast and the refresh completion happen for every request code; only the empty view
        // is skipped for the no-data code.
        dismissdialog(listView);
        ToastUtils.showToast(this, msg);
        listView.onRefreshComplete();
        if (what != GET_LSIT_DATA_AND_NO_DATA) {
            setEmperty(msg);//服务器报错data
        }
    }

    /**
     * 网络请求失败
     */
    @Override
    public void onRequestFail(int what) {
        //网络请求失败
        dismissdialog(listView);
        if (what == GET_LSIT_DATA || what == GET_LSIT_DATA_AND_NO_DATA) {
            // On a first-page failure, stale rows are cleared and the adapter is notified so the
            // empty view can appear. A failure on a later page keeps the rows already shown.
            if (page == 1) {
                dataBeanList.clear();
            }
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
            listView.onRefreshComplete();
            if (what != GET_LSIT_DATA_AND_NO_DATA) {
                setEmperty("亲,您的网络不顺畅哦!");
            }
        }
    }

    /**
     * 弹出新手引导
     */
    @Override
    public void showPlatGuideDialog(PlatGuideDialog platGuideDialog, List<String> listYDZ, String showPLATUrl) {
        // A new dialog is created only when none is passed. It is shown before its content is set,
        // and its width is the screen width minus 60dp, so a 1080px screen at density 3 gives 1080
        // − 180 = 900px.
        if (platGuideDialog == null) {
            platGuideDialog = new PlatGuideDialog(this);
        }
        platGuideDialog.show();
        platGuideDialog.setContentView(listYDZ, showPLATUrl);
        WindowManager.LayoutParams lp = platGuideDialog.getWindow().getAttributes();
        lp.width = AbViewUtil.getScreenWidth(this) - AbViewUtil.dp2Px(this, 60);
        platGuideDialog.getWindow().setAttributes(lp);
    }

    /**
     * onResume时是否从第一页重新加载数据
     */
    public boolean isUpdate = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isUpdate) {
            page = 1;
            getListData();
        }
    }


}
