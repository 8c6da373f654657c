/*
 * Covers the two password screens. FindPasswordActivity is reached from the login screen's
 * refound_pwd link without logging in. ModifyPasswordActivity is reached from item 0 of the
 * account-security list after logging in. typeFind and typeModify fill each form, Accounts.code
 * supplies the issued SMS code, and Accounts.canLogin checks the outcome on the backend. The
 * modify flow uses a different account from the find flow, so a password reset in one does not
 * break the login in the other.
 */
package com.zenbevia.account;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.BindListActivity;
import com.zenbevia.acaide.account.FindPasswordActivity;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.main.setting.ModifyPasswordActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.gk.MyAppliaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Forgotten password (from the login screen) and change password (from account security). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Kept to count calls to the password-update endpoint.
     */
    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    private FindPasswordActivity openFindPassword() {
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        login.findViewById(R.id.refound_pwd).performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(FindPasswordActivity.class.getName(), next.getComponent().getClassName());
        return AppTestSupport.open(next);
    }

    private static void typeFind(FindPasswordActivity a, String phone, String code, String password, String confirm) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_code)).setText(code);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_password_confirm)).setText(confirm);
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        FindPasswordActivity a = openFindPassword();
        ((EditText) a.findViewById(R.id.et_phone)).setText("13900000106");
        a.findViewById(R.id.btn_msg_code).performClick();
        Accounts.awaitToast("验证码已发送，请注意查收");
        // Once a code is sent, the send button is disabled; compare the unregistered phone below,
        // where it stays enabled.
        assertFalse(a.findViewById(R.id.btn_msg_code).isEnabled());
        typeFind(a, "13900000106", Accounts.code("13900000106"), "find5678", "find5678");
        a.findViewById(R.id.btn_submit).performClick();
        Accounts.awaitToast("密码修改成功，请重新登录");
        assertTrue(a.isFinishing());
        // The backend accepts only the new password afterwards.
        assertTrue(Accounts.canLogin("13900000106", "find5678"));
        assertFalse(Accounts.canLogin("13900000106", "test1234"));
    }

    @Test
    public void findPasswordChecksItsInputAndTheServersAnswer() {
        FindPasswordActivity a = openFindPassword();
        // Counted first, so the check after the two rejections shows that neither reached the
        // backend.
        int before = backend.calls("user/updateUserPasswordV2");
        // The code 123456 is never checked: this attempt fails on the mismatch, and the next fails
        // because 12345678 is refused as too simple.
        typeFind(a, "13900000106", "123456", "find5678", "find5679");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("两次密码不一致！", Accounts.toast());
        typeFind(a, "13900000106", "123456", "12345678", "12345678");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码过于简单", Accounts.toast());
        assertEquals(before, backend.calls("user/updateUserPasswordV2"));

        ((EditText) a.findViewById(R.id.et_phone)).setText("13900009999");
        // For an unregistered phone the server answers with this toast and the send button stays
        // enabled.
        a.findViewById(R.id.btn_msg_code).performClick();
        Accounts.awaitToast("该手机号未注册");
        assertTrue(a.findViewById(R.id.btn_msg_code).isEnabled());
    }

    private ModifyPasswordActivity openModifyPassword() {
        // Changing the password needs a session.
        Accounts.loginAs("13900000107", "test1234");
        BindListActivity security = Robolectric.buildActivity(BindListActivity.class).setup().get();
        ListView list = security.findViewById(R.id.list_view);
        list.performItemClick(null, 0, 0);
        Intent next = AppTestSupport.nextStarted();
        assertEquals(ModifyPasswordActivity.class.getName(), next.getComponent().getClassName());
        return AppTestSupport.open(next);
    }

    private static void typeModify(ModifyPasswordActivity a, String code, String password, String confirm) {
        ((EditText) a.findViewById(R.id.edt_msg_code)).setText(code);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        ((EditText) a.findViewById(R.id.password_comit)).setText(confirm);
    }

    @Test
    public void changedPasswordSendsTheUserToLoginAndTheOldOneNoLongerWorks() {
        ModifyPasswordActivity a = openModifyPassword();
        a.findViewById(R.id.btn_msg_code).performClick();
        Accounts.awaitToast("验证码已发送，请注意查收");
        typeModify(a, "", "mod12345", "mod12345");
        // With an empty code, submit is disabled even though the passwords match.
        assertFalse(a.findViewById(R.id.sumbmit).isEnabled());

        // The mismatch is caught on the device, so the same issued code is still accepted on the
        // final attempt.
        typeModify(a, Accounts.code("13900000107"), "mod12345", "mod12346");
        a.findViewById(R.id.sumbmit).performClick();
        assertEquals("两次密码不一致！", Accounts.toast());

        typeModify(a, Accounts.code("13900000107"), "mod12345", "mod12345");
        assertTrue(a.findViewById(R.id.sumbmit).isEnabled());
        a.findViewById(R.id.sumbmit).performClick();
        Intent[] next = new Intent[1];
        // The screen starts login only after the backend replies, so the start is awaited.
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(LoginPhoneActivity.class.getName(), next[0].getComponent().getClassName());
        // CLEAR_TASK and an emptied token show the user is logged out, as after log-out from the
        // settings.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(MyAppliaction.getTools().getValue("token").isEmpty());
        // The backend now refuses the old password and accepts the new one.
        assertFalse(Accounts.canLogin("13900000107", "test1234"));
        assertTrue(Accounts.canLogin("13900000107", "mod12345"));
    }
}
