/*
 * Each test starts from a fresh backend and event record. signInWithWeChat builds the login screen
 * and then the register screen, taps the WeChat button, builds WXEntryActivity from the intent the
 * tap sent, checks it finishes at once, and returns the next screen the app starts. The first test
 * goes through the bind screen for an unlinked user, including a refused code. It then signs in
 * again and lands straight on the main screen. The second checks that the QQ button asks for QQ to
 * be installed.
 */
package com.zenbevia.account;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.account.MyRegisterActivity;
import com.zenbevia.acaide.account.ThirdLoginBindActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.chenzhougk.wxapi.WXEntryActivity;
import com.zenbevia.gk.MyAppliaction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * WeChat sign-in from the register screen (login screen behind it): WeChat answers through
 * WXEntryActivity, LoginFragment trades the code on WeChat's OAuth API (the stand-in) and calls
 * account/thirdLogin; an unlinked WeChat user links a phone, and later signs in at once.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Accounts.freshEvents();
    }

    /** Taps the WeChat button and lets WeChat answer; returns the screen the app opens next. */
    private Intent signInWithWeChat() {
        // The login screen is built first so the register screen sits above it, as it does when
        // opened from login.
        Robolectric.buildActivity(LoginPhoneActivity.class).setup();
        MyRegisterActivity register = Robolectric.buildActivity(MyRegisterActivity.class).setup().get();
        assertEquals("微信", ((android.widget.TextView) register.findViewById(R.id.wx_login_btn)).getText().toString());
        register.findViewById(R.id.wx_login_btn).performClick();
        Intent wechat = AppTestSupport.nextStarted();
        // The intent names an entry class in the acaide.wxapi package, while the class built below
        // is the imported one from chenzhougk.wxapi, fed that same intent.
        assertEquals("com.zenbevia.acaide.wxapi.WXEntryActivity", wechat.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wechat).setup().get();
        assertTrue(entry.isFinishing());
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        return next[0];
    }

    @Test
    public void unlinkedWeChatUserLinksAPhoneAndThenSignsInDirectly() throws Exception {
        Intent bind = signInWithWeChat();
        assertEquals(ThirdLoginBindActivity.class.getName(), bind.getComponent().getClassName());
        // The bind screen receives appType "WeChat" and the WeChat profile as a JSON string in
        // responsObj.
        assertEquals("WeChat", bind.getStringExtra("appType"));
        assertEquals("微信用户", new JSONObject(bind.getStringExtra("responsObj")).getString("nickName"));

        ThirdLoginBindActivity a = AppTestSupport.open(bind);
        ((EditText) a.findViewById(R.id.et_phone)).setText("13900001030");
        a.findViewById(R.id.btn_msg_code).performClick();
        Accounts.awaitToast("验证码已发送，请注意查收");
        ((EditText) a.findViewById(R.id.et_code)).setText("99999x");
        a.findViewById(R.id.btn_submit).performClick();
        Accounts.awaitToast("验证码错误或已失效");
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_code)).setText(Accounts.code("13900001030"));
        a.findViewById(R.id.btn_submit).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("13900001030", MyAppliaction.getTools().getValue("mobile"));

        // Clearing the token forces the second sign-in to get a new one. A non-empty token
        // afterwards shows the linked user was logged in without the bind screen.
        MyAppliaction.getTools().putValue("token", "");
        Intent again = signInWithWeChat();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(MyAppliaction.getTools().getValue("token").isEmpty());
        assertEquals("13900001030", MyAppliaction.getTools().getValue("mobile"));
    }

    @Test
    public void qqButtonAsksForQq() {
        MyRegisterActivity register = Robolectric.buildActivity(MyRegisterActivity.class).setup().get();
        assertEquals("QQ", ((android.widget.TextView) register.findViewById(R.id.qq_login_btn)).getText().toString());
        register.findViewById(R.id.qq_login_btn).performClick();
        assertEquals("请安装QQ后使用QQ登录", Accounts.toast());
    }
}
