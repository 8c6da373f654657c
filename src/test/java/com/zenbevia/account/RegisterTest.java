/*
 * Drives registration through the screens. openFromLogin taps the register link on the login
 * screen and opens the intent it started. The four tests cover: a full sign-up with an SMS code,
 * ending on the main screen with a stored token and a working login; invalid inputs refused before
 * any request; the server's messages for a wrong code and an already registered phone; and the
 * code button's resend wait, timed with the main looper's clock.
 */
package com.zenbevia.account;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.account.MyRegisterActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.gk.MyAppliaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Register from the login screen with an SMS code, the password rules and the code timer. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Kept so tests can count how often the backend served a given path.
     */
    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    private MyRegisterActivity openFromLogin() {
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Intent next = AppTestSupport.nextStarted();
        // Checking the component makes the test fail here if the register link opens another
        // screen.
        assertEquals(MyRegisterActivity.class.getName(), next.getComponent().getClassName());
        return AppTestSupport.open(next);
    }

    private static void type(MyRegisterActivity a, String phone, String code, String password) {
        ((EditText) a.findViewById(R.id.mobile)).setText(phone);
        ((EditText) a.findViewById(R.id.edt_msg_code)).setText(code);
        ((EditText) a.findViewById(R.id.password)).setText(password);
    }

    private static void sendCode(MyRegisterActivity a, String phone) {
        ((EditText) a.findViewById(R.id.mobile)).setText(phone);
        a.findViewById(R.id.btn_msg_code).performClick();
        // Waiting for the sent toast makes sure the backend holds the code before Accounts.code
        // reads it.
        Accounts.awaitToast("验证码已发送，请注意查收");
    }

    @Test
    public void registerWithCodeOpensMainAndTheAccountLogsIn() {
        MyRegisterActivity a = openFromLogin();
        sendCode(a, "13900001005");
        // The phone is typed with spaces, yet the stored account and the login check use the bare
        // 11 digits, so the screen strips spaces before sending.
        type(a, "139 0000 1005", Accounts.code("13900001005"), "abc12345");
        a.findViewById(R.id.sumbmit).performClick();
        // A one-element array lets the lambda store the intent it polls for, because a lambda may
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK empties the back stack, so Back from the main screen cannot
        // return to registration.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
        assertFalse(MyAppliaction.getTools().getValue("token").isEmpty());
        assertEquals("13900001005", MyAppliaction.getTools().getValue("useraccount"));
        assertTrue(Accounts.canLogin("13900001005", "abc12345"));
    }

    @Test
    public void passwordAndPhoneRulesAreCheckedBeforeAnyRequest() {
        MyRegisterActivity a = openFromLogin();
        int before = backend.calls("user/addUserV2");
        // Each row holds phone, code, password and the expected toast, with the other fields
        // valid. Refusals run in this order: missing phone, 10-digit phone, missing password,
        // password under 6 characters, letters-only password, missing code. The last row shows the
        // code is checked after the password.
        String[][] cases = {
                {"", "123456", "abc12345", "请输入手机号码"},
                {"1390000100", "123456", "abc12345", "手机号码不正确"},
                {"13900001006", "123456", "", "请设置密码"},
                {"13900001006", "123456", "ab1", "密码长度不能少于6位"},
                {"13900001006", "123456", "abcdefgh", "密码过于简单，请使用字母和数字组合"},
                {"13900001006", "", "abc12345", "请输入验证码"},
        };
        for (String[] c : cases) {
            type(a, c[0], c[1], c[2]);
            a.findViewById(R.id.sumbmit).performClick();
            assertEquals(c[3], Accounts.toast());
        }
        ((EditText) a.findViewById(R.id.mobile)).setText("1390000");
        a.findViewById(R.id.btn_msg_code).performClick();
        assertEquals("手机号码不正确", Accounts.toast());
        assertEquals(before, backend.calls("user/addUserV2"));
    }

    @Test
    public void wrongCodeOrKnownPhoneShowTheServersMessage() {
        MyRegisterActivity a = openFromLogin();
        sendCode(a, "13900001007");
        String code = Accounts.code("13900001007");
        // This picks a code sure to differ from the one sent: "111111" if the sent code happens to
        // be "000000", otherwise "000000".
        type(a, "13900001007", code.equals("000000") ? "111111" : "000000", "abc12345");
        a.findViewById(R.id.sumbmit).performClick();
        Accounts.awaitToast("验证码错误或已失效");
        assertFalse(a.isFinishing());
        // The refused registration leaves no account behind.
        assertFalse(Accounts.canLogin("13900001007", "abc12345"));

        type(a, "13800000001", "123456", "abc12345");
        a.findViewById(R.id.sumbmit).performClick();
        Accounts.awaitToast("该手机号已注册，请直接登录");
    }

    @Test
    public void codeButtonWaitsSixtySecondsAfterSending() {
        MyRegisterActivity a = openFromLogin();
        TextView button = a.findViewById(R.id.btn_msg_code);
        sendCode(a, "13900001008");
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().startsWith("已发送("));
        // After 30 seconds the button is still disabled. After 31 more (61 in all) it is enabled
        // again with its original label, so the wait is over 30 and at most 61 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }
}
