/*
 * Settings screen that opens account security, edits the email through another activity, shows a
 * logout dialog, and keeps a wifi-only switch. The switch state is read from and written to Tools
 * under "only_wifi_upload". An email returned by the editor is shown at once and sent to the
 * server with the stored token; on success the server's email value is stored locally. Request
 * codes link startActivityForResult to onActivityResult, and updateInfo's request id to
 * onRequestSucesss.
 */
package com.zenbevia.acaide.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseActivity;
import com.zenbevia.dialog.MyDialog;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.view.SwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：系统设置
 */
public class SystemSettingsActivity extends BaseActivity implements View.OnClickListener, RequestInterface {

    private TextView count, jobs;
    /**
     * Created in onCreate, shown by loginOut, and dismissed in onDestroy if it is still showing.
     */
    MyDialog dialog;

    private RelativeLayout above, pushstting;

    SwitchButton messegeSwitch;
    /**
     * Its own Tools instance, which reads and writes the stored email, token and switch value.
     */
    Tools tools;
    private CommonTopView topView;

    private TextView tv_email;
    /**
     * Request code for the email editor; onActivityResult checks it.
     */
    private final static int REQUSET = 0x103;

    /**
     * Request id for the email update, matched in onRequestSucesss.
     */
    public static final int UPDATE_USERINFO_EMAIL = 0x104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_settings_activity);
        topView = (CommonTopView) findViewById(R.id.topView);
        tv_email = findView(R.id.tv_email);

        topView.init(this);
        findViewById(R.id.accountSafety).setOnClickListener(this);//账号安全
        findViewById(R.id.login_out).setOnClickListener(this);//注销
        findViewById(R.id.ll_email).setOnClickListener(this);//修改邮箱

        messegeSwitch = (SwitchButton) findViewById(R.id.messegeSwitch);
        dialog = new MyDialog(this, R.style.SelectDialog);


        tools = new Tools(mcontext);
        // The stored email is shown only when non-empty; otherwise the layout's own text stays.
        if (!AbStrUtil.isEmpty(tools.getValue("email"))) {
            tv_email.setText(tools.getValue("email"));
        }


        // Checked only when the stored value is exactly 1; any other value leaves it unchecked.
        messegeSwitch.setChecked(tools.getValue_int("only_wifi_upload") == 1);

        messegeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                // Saves 1 or 0 on every toggle, with no server request.
                tools.putValue("only_wifi_upload", isChecked ? 1 : 0);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs the matching request code, RESULT_OK and the email extra; the label changes before
        // the server responds.
        if (requestCode == REQUSET && resultCode == RESULT_OK
                && data.hasExtra("KEY_USER_EMAIL")) {
            String emailStr = data.getStringExtra("KEY_USER_EMAIL");
            tv_email.setText(emailStr);
            updateInfo(UPDATE_USERINFO_EMAIL, "email", emailStr);
        }
    }

    /**
     * Sends field k with value s plus the stored token, using code as the request id for the
     * callbacks.
     */
    public void updateInfo(int code, String k, String s) {
        JSONObject job = new JSONObject();
        try {
            job.put("authent", tools.getValue("token"));
            // An empty value returns here, so no request is sent.
            if (AbStrUtil.isEmpty(s)) return;
            job.put(k, s);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, this, code, job, "user/updateUserInfo");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accountSafety:
                //账号安全
                Intent in = new Intent(mcontext, AccountSecurityActivity.class);
                startActivity(in);
                break;
            case R.id.ll_email:
                //修改邮箱
                Intent it2 = new Intent(this, SettingNameActivity.class);
                it2.putExtra("typename", "email");
                // The "email" typename tells SettingNameActivity which field is being edited.
                startActivityForResult(it2, REQUSET);
                break;
            case R.id.login_out:
                // 注销账号
                loginOut();
                break;

            default:
                break;
        }

    }

    /**
     * 退出登录
     */
    public void loginOut() {
        dialog.show();
    }

    @Override
    public void onRequestSucesss(int code, JSONObject jsonObject) {
        switch (code) {
            case UPDATE_USERINFO_EMAIL:
                // Stores the email from the response's data object rather than the value sent, so
                // the stored value follows the server.
                JSONObject job = jsonObject.optJSONObject("data");
                tools.putValue("email", job.optString("email"));
                break;
        }
    }

    @Override
    public void onRequestErro(String message) {
        // Errors only dismiss the dialog, and onRequestFail does nothing, so a failed update
        // leaves the new email shown but not stored.
        dismissdialog();
    }

    @Override
    public void onRequestFail(int code) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it is still open when the activity is destroyed.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
