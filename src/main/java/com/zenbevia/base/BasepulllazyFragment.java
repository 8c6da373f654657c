/*
 * A lazy-loading list fragment that pages network data into dataBeanList and shows an empty-state
 * view when nothing arrives. onCreateView inflates the subclass layout once, binds the list and
 * the empty layout, marks the fragment prepared and calls initData. initData continues to
 * initChildView only when the fragment is prepared and visible and has not loaded yet, unless a
 * SupervisorHomeActivity host asks for an update. Pulling down resets page to 1 and pulling up
 * keeps it; both call getListData. Callbacks for GET_LSIT_DATA complete the refresh, replace or
 * append rows, advance page and fill the empty view.
 */
package com.zenbevia.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.work.problems.SupervisorHomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 对于多层复杂嵌套的Fragment，建议添加isFirstLoad在第一次加载数据时使用。
 * 采用addlocldata初始化数据
 */

public abstract class BasepulllazyFragment<T> extends LazyLoadFragment implements RequestInterface {
    public PullToRefreshListView listView;

    protected abstract int getListViewId();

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

    /**
     * 数据请求成功
     */
    protected abstract void onGetDataSuc(JSONObject result);

    /**
     * 数据请求失败
     */
    public abstract void onRefreshAdapter();

    /**
     * page is the next page to request. It starts at 1, is reset to 1 by pull-down and grows by
     * one after each successful list response. A response that arrives while page is 1 replaces
     * the list instead of appending to it.
     */
    public int page = 1;
    public List<T> dataBeanList = new ArrayList<>();
    View empertyLay;
    /**
     * This is the default empty text, and setEmpertyTxt replaces it. If it is set to an empty
     * value, the error callback shows the server message instead.
     */
    String empertyStr = "抱歉,未查询到相关数据";
    TextView empertyTxt;
    ImageView iv;
    /**
     * -1 keeps the image from the empty layout itself.
     */
    int drawable = -1;
    /**
     * isPrepared is set once the views exist, and mHasLoadedOnce after the first successful list
     * response. Together with isVisible they decide whether initData loads.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isPrepared is set before initData, so a fragment that is already visible can load on its
        // first creation.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            init();
            initView();
            isPrepared = true;
            initData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    private int getEmpertyView() {
        return R.layout.layout_empty;
    }

    private void init() {

    }

    TextView tvSample;

    @Override
    public View initView() {
        listView = (PullToRefreshListView) findView(getListViewId());
        // The empty layout is inflated with no parent and only attached when setEmperty passes it
        // to setEmptyView. LinkMovementMethod lets the ClickableSpan in the empty text receive
        // taps.
        empertyLay = LayoutInflater.from(getActivity()).inflate(getEmpertyView(), null);
        empertyTxt = (TextView) empertyLay.findViewById(R.id.tv);
        iv = empertyLay.findViewById(R.id.iv);
        tvSample = empertyLay.findViewById(R.id.tv_sample);
        empertyTxt.setMovementMethod(LinkMovementMethod.getInstance());//可跳转链接
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 here makes the next success clear the list; pull-up reuses the
                // current counter to fetch the next page.
                page = 1;
                getListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getListData();
            }
        });
        return null;
    }

    public void setEmpertyTxt(String empertyStr) {
        this.empertyStr = empertyStr;
    }

    public void setEmpertyIv(int drawable) {
        this.drawable = drawable;
    }

    /**
     * Both overloads need initView to have run, because tvSample is only looked up there.
     */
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
     * When the report phrase is present, the text from the last "如" through the last "告" is
     * colored. The +1 makes the exclusive end include that last character, so "如" at index 5 and
     * "告" at 12 give a span from 5 to 13.
     */
    private SpannableString getSmapSpan(String empertyStr) {
        SpannableString sp = new SpannableString(empertyStr);
        if (empertyStr.contains("数据将在半小时后生成报告")) {
            int start = empertyStr.lastIndexOf("如");
            int end = empertyStr.lastIndexOf("告") + 1;
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_f66c7d)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * The same indexing marks the last "请" through the last "馈" as underlined, tinted with
     * top_color, and clickable to open WebMainActivity with MY_CUSTOMER_URL.
     */
    private SpannableString getClickableSpan(String msg) {
        SpannableString sp = new SpannableString(msg);
        if (msg.contains("请反馈")) {
            int start = msg.lastIndexOf("请");
            int end = msg.lastIndexOf("馈") + 1;
            sp.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
            sp.setSpan(new ClickableSpan() {//点击
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), WebMainActivity.class);
                    intent.putExtra("url", WebUrl.MY_CUSTOMER_URL);
                    getActivity().startActivity(intent);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.top_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * 适用联网获取不成功时的view赋值，显示联网错误数据
     */
    public void setEmperty(String msg) {
        // This only acts while no rows are loaded. The work is posted to the list view, so it runs
        // later on the UI thread.
        if (dataBeanList.size() <= 0) {
            listView.post(() -> {
                listView.setEmptyView(empertyLay);
                if (!AbStrUtil.isEmpty(msg)) {
                    empertyTxt.setText(getClickableSpan(msg));//点击链接
                }
                if (drawable != -1) {
                    iv.setImageResource(drawable);
                }
            });

        }
    }

    /**
     * Only callbacks carrying this request code change the list; any other code just dismisses the
     * dialog on success.
     */
    public static final int GET_LSIT_DATA = 0X111;

    /**
     * 联网成功
     */
    @Override
    public void onRequestSucesss(int what, JSONObject result) {
        dismissdialog(listView);
        // Step order on success: on page 1 clear, then addLoacl so local rows come first, then
        // onGetDataSuc, then check for empty, then advance page. A first pull-down clears the
        // list, adds rows and sets page to 2, so the next pull-up asks for page 2.
        if (what == GET_LSIT_DATA) {
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
            }
            listView.onRefreshComplete();
            if (page == 1) {
                dataBeanList.clear();
                addLoacl();
            }
            onGetDataSuc(result);
            setEmperty();
            page++;
        }
    }

    /**
     * 适用本地有数据，联网成功，显示默认数据
     */

    public void setEmperty() {
        // The empty text is chosen by its content: a feedback link, the highlighted report phrase,
        // or plain text. An empty empertyStr leaves the layout's own text in place.
        if (dataBeanList.size() <= 0) {
            listView.post(() -> {
                listView.setEmptyView(empertyLay);
                empertyLay.setBackgroundResource(R.color.main_bg);
                if (empertyStr.contains("反馈")) {//点击链接
                    empertyTxt.setText(getClickableSpan(empertyStr));
                } else if (empertyStr.contains("数据将在半小时后生成报告")) {
                    empertyTxt.setText(getSmapSpan(empertyStr));
                } else {
                    if (!AbStrUtil.isEmpty(empertyStr)) {
                        empertyTxt.setText(empertyStr);
                    }
                }
                if (drawable != -1) {
                    iv.setImageResource(drawable);
                }
            });

        }
    }

    /**
     * 联网失败
     */
    @Override
    public void onRequestErro(String msg, int what) {
        dismissdialog(listView);
        // With the default non-empty empertyStr, the fixed text is shown; the server message is
        // used only when a subclass has cleared empertyStr.
        if (what == GET_LSIT_DATA) {
            onRefreshAdapter();
            listView.onRefreshComplete();
            if (!AbStrUtil.isEmpty(empertyStr)) {
                setEmperty();//默认数据
            } else {
                setEmperty(msg);//服务器报错data
            }
        }
    }

    /**
     * 网络请求失败
     */
    @Override
    public void onRequestFail(int what) {
        //网络请求失败
        dismissdialog(listView);
        // onRefreshAdapter runs for every request code here, while the refresh completion and the
        // empty view are limited to list requests.
        onRefreshAdapter();
        if (what == GET_LSIT_DATA) {
            listView.onRefreshComplete();
            setEmperty();
        }
    }


    /**
     * 加载页面
     */
    @Override
    public void initData() {
        // Inside SupervisorHomeActivity, ismUpdata returning true forces a reload even when the
        // fragment is hidden or has already loaded.
        if (this.mContext instanceof SupervisorHomeActivity) {//刷新算法首页
            SupervisorHomeActivity unit = (SupervisorHomeActivity) mContext;
            if ((!isPrepared || !isVisible || mHasLoadedOnce) && !unit.ismUpdata()) {
                return;
            }
        } else if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initChildView();
    }

    /**
     * 初始化列表数据 setListView
     */
    protected abstract void initChildView();

    protected abstract int getLayoutId();

    @Override
    protected void lazyLoad() {
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 添加本地数据，方便加载
     */
    public void addLoacl() {

    }


}
