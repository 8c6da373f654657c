/*
 * Shows a two-row privacy menu: the first row opens the privacy policy page in the in-app web
 * screen, and the second opens the permission status list built by PermissActivity.
 */
package com.zenbevia.acaide.main.shop;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.adapter.SecurityItemAdapter;
import com.zenbevia.base.BaseActivity;
import com.zenbevia.view.CommonTopView;

import java.util.ArrayList;
import java.util.List;

public class PrivacyManagementActivity extends BaseActivity {

    public ListView listView;
    List<String> aList;
    SecurityItemAdapter securityItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pricacy);
        CommonTopView findView=(CommonTopView) findView(R.id.topView);
        findView.init(this);
        initView();
        initDate();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    private void initDate() {
        // Row order matters: the click handler below picks the target by position, so index 0 must
        // stay the privacy entry.
        aList=new ArrayList<>();
        aList.add("隐私管理");
        aList.add("系统权限管理");

        securityItemAdapter=new SecurityItemAdapter(this,aList,false);
        listView.setAdapter(securityItemAdapter);

        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Position 0 passes a title, a page address and the fromReport flag to
            // WebMainActivity; any other position, which with two rows can only be the second,
            // opens PermissActivity.
            if (i==0){

                Intent intent = new Intent(PrivacyManagementActivity.this, WebMainActivity.class);
                intent.putExtra("fromReport",true);
                intent.putExtra("title","隐私政策");
                intent.putExtra("url","https://app.example/download/protect.html");
                startActivity(intent);

            }else {
                StartActivity(this,PermissActivity.class);
            }

        });
    }
    public void initView() {
        this.listView = (ListView) this.findView(R.id.listview);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
