/*
 * Fills a two-row menu under a header that shows the stored mobile number. List taps are routed by
 * row position to the password screen or the account-cancel screen.
 */
package com.zenbevia.acaide.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.setting.ModifyPasswordActivity;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.view.CommonTopView;

/**
 * Account and security: the bound phone, then "修改密码" (ModifyPasswordActivity) and "注销账号"
 * (CancelAccountActivity).
 */
public class BindListActivity extends BaseFragmentActivity {
    /**
     * Row order matters: the click listener sends position 0 to ModifyPasswordActivity and every
     * other position to CancelAccountActivity, so inserting a row here shifts those targets.
     */
    static final String[] ITEMS = {"修改密码", "注销账号"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("账户与安全");
        TextView head = findView(R.id.tv_head);
        head.setVisibility(View.VISIBLE);
        // The stored "mobile" value is null-guarded before conterPhone formats it, so the header
        // still gets a string when no number is stored.
        head.setText("绑定手机号  " + AbStrUtil.conterPhone(AbStrUtil.getNotNullStr(tools.getValue("mobile"))));
        ListView listView = findView(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ITEMS));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                startActivity(new Intent(this, ModifyPasswordActivity.class));
            } else {
                startActivity(new Intent(this, CancelAccountActivity.class));
            }
        });
    }
}
