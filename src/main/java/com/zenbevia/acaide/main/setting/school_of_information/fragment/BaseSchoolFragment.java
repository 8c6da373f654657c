/*
 * Paged list screen shared by the record fragments, built on a pull-to-refresh ListView. The field
 * page holds the next page to ask for: a pull-down or onResh sets it to 1 and calls getListData,
 * while a pull-up keeps it. A successful response with CHECK_UPDATE_SUCCESS clears dataBeanList
 * when page is 1, hands the JSON to onGetDataSuc and then advances page. Subclasses must supply
 * viewCreated, getListData and onGetDataSuc, and they keep their adapters on the same dataBeanList
 * instance.
 */
package com.zenbevia.acaide.main.setting.school_of_information.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseFragment;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.vo.SchoolVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseSchoolFragment<T> extends BaseFragment implements RequestInterface {
    public static final int CHECK_UPDATE_SUCCESS = 0x1002;
    Context mContext;
    PullToRefreshListView listView;
    /**
     * Stays 1 until the first successful response, which moves it to 2, so the next pull-up asks
     * for page 2.
     */
    public int page = 1;
    LinearLayout linearLayout;
    Button tvDownload;
    public List<T> dataBeanList = new ArrayList<>();
    /**
     * Filter sent with each request. It is created empty if nothing was set, and it is replaced by
     * onResh.
     */
    SchoolVo mSchoolVo;

    public List<T> getDataBeanList() {
        return dataBeanList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.my_school_of_information_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A filter passed to onResh before the view existed is kept rather than overwritten.
        if (mSchoolVo == null)
            mSchoolVo = new SchoolVo();
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        tvDownload = (Button) view.findViewById(R.id.tv_download);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        listView.setEmptyView(view.findViewById(R.id.layout_empty));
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
        // Runs after the list, the button and the refresh listener exist, so subclasses can use
        // those views.
        viewCreated(view, savedInstanceState);
    }

    public abstract void viewCreated(View view, Bundle savedInstanceState);

    public void onResh(SchoolVo mSchoolVo) {
        this.mSchoolVo = mSchoolVo;
        page = 1;
        getListData();
    }

    public SchoolVo getmSchoolVo() {
        return mSchoolVo;
    }

    protected abstract void getListData();

    /**
     * The dialog is dismissed for any request code, but only a response carrying
     * CHECK_UPDATE_SUCCESS updates the list. The list is cleared before the subclass appends to
     * it, so a first-page load replaces old rows. Page is advanced only after onGetDataSuc
     * returns.
     */
    @Override
    public void onRequestSucesss(int requestCode, JSONObject jo) {
        dismissdialog(listView);
        if (requestCode == CHECK_UPDATE_SUCCESS) {
            listView.onRefreshComplete();
            if (page == 1)
                dataBeanList.clear();
            onGetDataSuc(jo);
            page++;
        }
    }

    protected abstract void onGetDataSuc(JSONObject jo);


    /**
     * Page and data are left unchanged on an error, so the same page is asked for again on the
     * next pull.
     */
    @Override
    public void onRequestErro(String errCode, int requestCode) {
        listView.onRefreshComplete();
        ToastUtils.showToast(getActivity(), errCode);
        dismissdialog();
    }

    /**
     * Same as the error path, but with a fixed network-trouble message instead of the server's
     * text.
     */
    @Override
    public void onRequestFail(int requestCode) {
        listView.onRefreshComplete();
        ToastUtils.showToast(getActivity(), "亲,您的网络不顺畅哦!");
        dismissdialog();
    }
}
