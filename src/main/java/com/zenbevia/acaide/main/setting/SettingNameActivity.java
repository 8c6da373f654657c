/*
 * Shows one text box and, on save, checks the value and returns it in the activity result; nothing
 * is stored here. The mode is fixed in onCreate from the "typename" extra. Any value other than
 * "email", including a missing extra, gives name mode.
 */
package com.zenbevia.acaide.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.RegexUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;

/**
 * Edits one field of the user, named by the "typename" extra: "email" (returned as
 * KEY_USER_EMAIL) or "name" (returned as KEY_USER_ID). The caller saves it.
 */
public class SettingNameActivity extends BaseFragmentActivity {
    EditText etValue;
    boolean isEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_name_activity);
        isEmail = "email".equals(getIntent().getStringExtra("typename"));
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle(isEmail ? "修改邮箱" : "修改姓名");
        etValue = findView(R.id.et_value);
        // Only email mode is prefilled, from the stored "email" value. Name mode starts empty with
        // just a hint.
        if (isEmail) {
            etValue.setHint("请输入邮箱");
            etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            etValue.setText(AbStrUtil.getNotNullStr(tools.getValue("email")));
        } else {
            etValue.setHint("请输入姓名");
        }
        Button save = findView(R.id.btn_save);
        save.setOnClickListener(v -> save());
    }

    /**
     * Trims before checking, so spaces alone count as empty. The format check runs only in email
     * mode. A failed check shows a toast and keeps the screen open.
     */
    void save() {
        String value = etValue.getText().toString().trim();
        if (AbStrUtil.isEmpty(value)) {
            ToastUtil.showMessage(isEmail ? "邮箱不能为空" : "姓名不能为空");
            return;
        }
        if (isEmail && !RegexUtils.isEmail(value)) {
            ToastUtil.showMessage("邮箱格式不正确");
            return;
        }
        Intent data = new Intent();
        // A name comes back under KEY_USER_ID, so the caller must read that key to get it.
        data.putExtra(isEmail ? "KEY_USER_EMAIL" : "KEY_USER_ID", value);
        setResult(RESULT_OK, data);
        finish();
    }
}
