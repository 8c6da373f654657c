/*
 * Lists organisations limited to a centre or a city, using the paging list of
 * BaseOrganizationActivity. The Filter built in onCreate after super.onCreate uses node and city,
 * and only initView sets them. onCreate then makes that Filter the bean and sends the first
 * request. When a centre is given, a header row opens OrganizationPersonnel1Activity for it and
 * passes the path along.
 */
package com.zenbevia.acaide.sensory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.base.BaseOrganizationActivity;
import com.zenbevia.acaide.sensory.bean.Node;
import com.zenbevia.acaide.sensory.bean.QcCenterBean;
import com.zenbevia.acaide.sensory.bean.TreatBean;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.view.CommonTopView;

/**
 * The organisations under one quality-control centre (extra "data", a Node) or in one city
 * (extra "data1", a TreatBean), page by page, under the path in "topList". For a centre, its
 * name and expert count open the centre's members.
 */
public class CompanyOrganizationActivity extends BaseOrganizationActivity {
    Node node;
    TreatBean city;

    /** The list request with the centre or city it is limited to. */
    static class Filter extends QcCenterBean {
        /**
         * Each of these fields is set only when the matching extra is present, and stays null
         * otherwise.
         */
        String qcCenterId;
        String cityName;
    }

    @Override
    public void initView() {
        isData = false;
        node = (Node) getIntent().getSerializableExtra("data");
        city = (TreatBean) getIntent().getSerializableExtra("data1");
        // The title prefers the centre name, then the city name. With neither, or with a blank
        // name, it uses the generic heading.
        String name = node != null ? node.getQcCenterName() : city != null ? city.getCityName() : "";
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle(AbStrUtil.isEmpty(name) ? "组织机构" : name);
        TextView tvTop = findView(R.id.tv_top);
        // With null as last, the path lists only the levels in topList. For example, levels A and
        // B give "A > B".
        String path = OrganizationPersonnelActivity.pathOf(getIntent(), null);
        if (!AbStrUtil.isEmpty(path)) {
            tvTop.setText(path);
            tvTop.setVisibility(View.VISIBLE);
        }
        if (node != null) {
            TextView tvCenter = findView(R.id.tv_center);
            // For a centre named X with 12 experts, the header reads "X  专家12人 >".
            tvCenter.setText(node.getQcCenterName() + "  专家" + AbStrUtil.getNotNullStr(node.getUserNum()) + "人 >");
            tvCenter.setVisibility(View.VISIBLE);
            tvCenter.setOnClickListener(v -> openMembers());
        }
        listView = findView(R.id.listview);
        listView.setEmptyView(findView(R.id.tv_empty));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Filter filter = new Filter();
        if (node != null) filter.qcCenterId = node.getId();
        if (city != null) filter.cityName = city.getCityName();
        // bean must be the Filter before setBean and the request run, because the request sends
        // bean.
        bean = filter;
        setBean();
        showprocessdialog();
        SensoryServer.getQcCenterUserType(bean, "qcCenter/findOrganInfoList", this);
    }

    void openMembers() {
        Intent intent = new Intent(this, OrganizationPersonnel1Activity.class);
        // The id is made a string because the members screen reads "code" with getStringExtra.
        intent.putExtra("code", "" + node.getId());
        intent.putExtra("grade", node.getQcCenterGrade());
        intent.putExtra("name", node.getQcCenterName());
        // topList is passed on unchanged, so the members screen shows the same path with this
        // centre's name added at the end.
        if (getIntent().hasExtra("topList")) {
            intent.putExtra("topList", getIntent().getSerializableExtra("topList"));
        }
        startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.organization_list_activity;
    }
}
