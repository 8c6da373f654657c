package com.zenbevia.acaide.sensory;

import android.content.Intent;

import com.zenbevia.acaide.sensory.base.BaseOrganizationActivity;
import com.zenbevia.gk.R;
import com.zenbevia.view.CommonTopView;

/**
 * Infection-control peers: the organisations of the quality-control network, page by page; the
 * title bar's right button opens the search.
 */
public class OrganizationFilesActivity extends BaseOrganizationActivity {

    @Override
    public void initView() {
        isData = true;
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("感控同行");
        topView.setRigtext("搜索");
        topView.onRightClick(this, v -> startActivity(new Intent(this, SearchActivity.class)));
        listView = findView(R.id.listview);
        listView.setEmptyView(findView(R.id.tv_empty));
    }

    @Override
    public int getLayout() {
        return R.layout.organization_files_activity;
    }
}
