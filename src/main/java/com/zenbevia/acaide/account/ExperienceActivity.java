/*
 * The hospital name is set once in onCreate, but the role text is refreshed in onResume, so
 * returning from PerfaceActivity shows whatever postName is stored by then.
 */
package com.zenbevia.acaide.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.view.CommonTopView;

/**
 * "您当前角色为…": shows the user's current role and hospital; "切换角色" opens the
 * certification form (PerfaceActivity) where the role is changed.
 */
public class ExperienceActivity extends BaseFragmentActivity {
    TextView tvRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.experience_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("我的角色");
        tvRole = findView(R.id.tv_role);
        TextView tvHospital = findView(R.id.tv_hospital);
        tvHospital.setText(AbStrUtil.getNotNullStr(tools.getValue("hospital_name")));
        findView(R.id.btn_change).setOnClickListener(v -> startActivity(new Intent(this, PerfaceActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        String post = AbStrUtil.getNotNullStr(tools.getValue("postName"));
        // An empty or missing postName shows "未设置".
        tvRole.setText("您当前角色为" + (post.isEmpty() ? "未设置" : post));
    }
}
