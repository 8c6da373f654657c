/*
 * Lists organizations as Node rows in a pull-to-refresh list, pages them from the
 * qcCenter/findOrganInfoList endpoint through SensoryServer, and opens a personnel screen for the
 * tapped organization. onCreate sets the layout and then calls the subclass's initView before
 * ininData, so initView must assign listView. A subclass that wants the first page loaded at once
 * must also set isData there. Paging state lives in PAGE and bean: setBean copies PAGE and
 * searchStr into bean before a request, and each successful response clears the list on page 1,
 * appends rows and advances PAGE.
 */
package com.zenbevia.acaide.sensory.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenbevia.acaide.sensory.OrganizationPersonnel1Activity;
import com.zenbevia.acaide.sensory.OrganizationPersonnelActivity;
import com.zenbevia.acaide.sensory.adapter.PersonnelFilesAdapter;
import com.zenbevia.acaide.sensory.bean.Node;
import com.zenbevia.acaide.sensory.bean.QcCenterBean;
import com.zenbevia.acaide.sensory.bean.QcCenterListBean;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.base.BaseServerActivity;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.LocationUtils;
import com.zenbevia.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
    个人档案的基类
 */
public abstract class BaseOrganizationActivity extends BaseServerActivity implements AdapterView.OnItemClickListener, RequestInterface {
    public PullToRefreshListView listView;
    /**
     * Backs the adapter; a successful response appends to it, while an error or failure empties
     * it.
     */
    public List<Node> list = new ArrayList<>();
    public PersonnelFilesAdapter adapter;
    /**
     * The next page to request: reset to 1 on pull-down and after an edited result returns, and
     * incremented after every successful response.
     */
    public int  PAGE = 1;
    public String searchStr ="";
    public QcCenterBean bean;
    public static final int SUCCES=1;
    /**
     * When true, ininData loads the first page immediately and a full page enables pulling both
     * ways; it defaults to false.
     */
    public boolean isData = false;

    /**
     * 初始化view
     */
    public abstract void initView();

    /**
     * 布局id
     */
    public abstract int getLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        LocationUtils.setStatusBar(this, false ,true);
        initView();
        ininData();

    }

    /**
     * 初始化数据
     */
    private void ininData() {
        // The first request only sets the page, while searchStr is copied into bean later by
        // setBean.
        bean = new QcCenterBean();
            bean.setPage(""+PAGE);
        if(isData){
            showprocessdialog();
            SensoryServer.getQcCenterUserType(bean, "qcCenter/findOrganInfoList", this);
        }
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the next success clear the list before adding rows.
                PAGE =1;
                setBean();
                SensoryServer.getQcCenterUserType(bean,"qcCenter/findOrganInfoList", BaseOrganizationActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // PAGE was already advanced by the last success, so after page 1 has loaded this
                // requests page 2.
                setBean();
                SensoryServer.getQcCenterUserType(bean,"qcCenter/findOrganInfoList", BaseOrganizationActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and an isUpdata extra of true reloads from page 1,
        // and that reload goes through getQcCenterType.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                if(data.getBooleanExtra("isUpdata", false)){
                    this.showprocessdialog();
                    PAGE = 1;
                    setBean();
                    SensoryServer.getQcCenterType(bean, BaseOrganizationActivity.this);
                }
            }
        }
    }

    /**
     * 设置请求参数
     */
    public void setBean(){
       bean.setPage(""+PAGE);
       bean.setSearchStr(searchStr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestSucesss(int mark, JSONObject object) {
        super.onRequestSucesss(mark, object);
        dismissdialog();
        listView.onRefreshComplete();
        // Clearing only on page 1 lets later pages append to what is already shown.
        if (PAGE == 1 ) {
            list.clear();
        }
        QcCenterListBean qcCenterListBean = TaskUtils.gson.fromJson(object.opt("data").toString(), QcCenterListBean.class);
        // Ten or more rows keeps paging on: both directions when isData is set, or pull-up only
        // otherwise; fewer rows or none leave only pull-down, for example a last page of 4 rows
        // stops further paging.
        if (qcCenterListBean.getRows() != null && qcCenterListBean.getRows().size() >= 10) {
            if(isData){
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }else
            listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
        if(qcCenterListBean.getRows() != null) {
            list.addAll(qcCenterListBean.getRows());
        }
        // The adapter is created on the first successful response and only notified afterwards.
        if(adapter == null){
            adapter = new PersonnelFilesAdapter(this, list);
            listView.setAdapter(adapter);
        }else
            adapter.notifyDataSetChanged();
        PAGE++;

    }

    @Override
    public void onRequestErro(String msg, int mark) {
        super.onRequestErro(msg, mark);
        listView.onRefreshComplete();
        ToastUtils.showToast(this,msg);
        dismissdialog();
        // Rows are cleared only once an adapter exists, so a failed request empties the shown list
        // instead of leaving stale rows.
        if(adapter != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestFail(int mark) {
        super.onRequestFail(mark);
        listView.onRefreshComplete();
        dismissdialog();
        if(adapter != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The clicked position is one ahead of the list index, so position 1 maps to list element
        // 0.
        Node info = list.get(position -1);
        // Only orgType 1 adds the grade extra; every type passes the id as a string code plus the
        // name.
        if(info.getOrgType() == 1 ){
            intent.putExtra("code", info.getId()+"");
            intent.putExtra("grade", info.getQcCenterGrade());
        }else
            intent.putExtra("code", info.getId()+"");
        intent.putExtra("name", info.getName());
        // An empty stored APP_CODE falls back to the default code, and one specific code opens the
        // alternate personnel activity.
        String appCode = AbStrUtil.isEmpty(tools.getValue("APP_CODE")) ? "dygk2017_all" : tools.getValue("APP_CODE");  //当前应用编码

        if (appCode.equals("chongqinggk")){     //chongqinggk 使用单独的人员页面
            intent.setClass(BaseOrganizationActivity.this, OrganizationPersonnel1Activity.class);
        } else {
            intent.setClass(BaseOrganizationActivity.this, OrganizationPersonnelActivity.class);
        }
        startActivity(intent);
    }

}
