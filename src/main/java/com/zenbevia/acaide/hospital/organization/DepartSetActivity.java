package com.zenbevia.acaide.hospital.organization;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.NewDepartVos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Unit setup under one parent (extra "pData", else the hospital): the units added so far
 * (extra "datas"), and "添加单元", which opens AddDepartActivity and takes back its list
 * (result 281). Leaving returns the list with result 281.
 */
public class DepartSetActivity extends BaseFragmentActivity {
    static final int ADD_DEPART = 281;
    List<NewDepartVos.DataBean.ChildrenBean> datas = new ArrayList<>();
    NewDepartVos.DataBean.ChildrenBean pData;
    final List<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.depart_set_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.setTitle("单元设置");
        topView.onbackClick(this, v -> back());
        if (getIntent().hasExtra("pData")) {
            pData = (NewDepartVos.DataBean.ChildrenBean) getIntent().getSerializableExtra("pData");
        }
        if (getIntent().hasExtra("datas")) {
            datas = (List<NewDepartVos.DataBean.ChildrenBean>) getIntent().getSerializableExtra("datas");
        }
        TextView tvParent = findView(R.id.tv_parent);
        tvParent.setText("上级：" + (pData != null ? pData.getName() : tools.getValue("hospital_name")));
        tvEmpty = findView(R.id.tv_empty);
        ListView listView = findView(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        findView(R.id.btn_add).setOnClickListener(v -> {
            Intent intent = new Intent(this, AddDepartActivity.class);
            if (pData != null) {
                intent.putExtra("pData", pData);
            }
            intent.putExtra("datas", (Serializable) datas);
            startActivityForResult(intent, ADD_DEPART);
        });
        showDatas();
    }

    void showDatas() {
        names.clear();
        for (NewDepartVos.DataBean.ChildrenBean bean : datas) {
            names.add(bean.getName());
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_DEPART && resultCode == ADD_DEPART && data != null && data.hasExtra("datas")) {
            datas = (List<NewDepartVos.DataBean.ChildrenBean>) data.getSerializableExtra("datas");
            showDatas();
        }
    }

    void back() {
        Intent intent = new Intent();
        intent.putExtra("datas", (Serializable) datas);
        setResult(ADD_DEPART, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
