/*
 * Logs a user in by SMS code, starting from the phone-login screen, against the backend from
 * AppTestSupport. openFromLogin reaches CodeLoginActivity through its link on LoginPhoneActivity.
 * sendCode types a phone, requests a code and waits for the sent toast. submit types a code,
 * clicks submit and waits for the next activity start. The backend field lets a test count calls
 * to an endpoint, to show that input refused on the device never reached it.
 */
package com.zenbevia.account;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.CodeLoginActivity;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.gk.MyAppliaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in with the phone and an SMS code (CodeLoginActivity through CodeLoginImpl and UserHttps). */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest {

    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    private CodeLoginActivity openFromLogin() {
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        login.findViewById(R.id.tv_code_login).performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(CodeLoginActivity.class.getName(), next.getComponent().getClassName());
        return AppTestSupport.open(next);
    }

    private static void sendCode(CodeLoginActivity a, String phone) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        a.findViewById(R.id.btn_msg_code).performClick();
        Accounts.awaitToast("验证码已发送，请注意查收");
    }

    private static Intent submit(CodeLoginActivity a, String code) {
        ((EditText) a.findViewById(R.id.et_code)).setText(code);
        a.findViewById(R.id.btn_submit).performClick();
        Intent[] next = new Intent[1];
        // Login ends only after the backend replies, so the looper runs until a start is recorded;
        // the array carries the intent out of the lambda.
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        return next[0];
    }

    @Test
    public void rightCodeLogsTheUserInToTheMainScreen() {
        CodeLoginActivity a = openFromLogin();
        sendCode(a, "13900000102");
        // Accounts.code reads the code the backend issued to this phone, so the submitted code is
        // the right one.
        Intent next = submit(a, Accounts.code("13900000102"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertFalse(MyAppliaction.getTools().getValue("token").isEmpty());
        // user_id is stored from the login reply; the account behind this phone has id 10102.
        assertEquals("10102", MyAppliaction.getTools().getValue("user_id"));
    }

    @Test
    public void wrongOrMissingCodeIsRefusedAndAnUnknownPhoneGetsANewAccount() {
        CodeLoginActivity a = openFromLogin();
        // Counted before the attempt, so the check after it shows that submitting without a code
        // sent no login request.
        int before = backend.calls("account/checkAccountByCode");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13900001020");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入验证码", Accounts.toast());
        assertEquals(before, backend.calls("account/checkAccountByCode"));

        sendCode(a, "13900001020");
        String code = Accounts.code("13900001020");
        ((EditText) a.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btn_submit).performClick();
        Accounts.awaitToast("验证码错误或已失效");
        // A rejected code leaves no token stored.
        assertTrue(MyAppliaction.getTools().getValue("token").isEmpty());

        // The same issued code still works after the wrong attempt.
        Intent next = submit(a, code);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        JsonObject me = Accounts.call("user/getUserInfo", new JsonObject(), MyAppliaction.getTools().getValue("token"));
        assertEquals("13900001020", me.getAsJsonObject("data").get("mobile").getAsString());
        // The new account belongs to no hospital.
        assertFalse(me.getAsJsonObject("data").has("comId"));
    }
}
