/*
 * Reuses the list of BaseOrganizationActivity, with searchStr taken from the "name" extra; a
 * missing extra becomes the empty string. onCreate calls setBean and sends the first request to
 * qcCenter/findOrganInfoList only after super.onCreate. searchStr, which initView sets, therefore
 * has to be in place by then, since it decides what the request searches for.
 */
package com.zenbevia.acaide.sensory;

import android.os.Bundle;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.base.BaseOrganizationActivity;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.view.CommonTopView;

/**
 * Organisations of the quality-control network whose name matches the "name" extra, page by
 * page; a row opens its members (BaseOrganizationActivity).
 */
public class OrganizationSearchActivity extends BaseOrganizationActivity {

    @Override
    public void initView() {
        isData = false;
        searchStr = AbStrUtil.getNotNullStr(getIntent().getStringExtra("name"));
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("机构搜索");
        listView = findView(R.id.listview);
        listView.setEmptyView(findView(R.id.tv_empty));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bean is not replaced here, unlike in CompanyOrganizationActivity; searchStr is what
        // narrows the request.
        setBean();
        showprocessdialog();
        SensoryServer.getQcCenterUserType(bean, "qcCenter/findOrganInfoList", this);
    }

    @Override
    public int getLayout() {
        return R.layout.organization_list_activity;
    }
}
