/*
 * Exercises the system settings screen and the feedback screen through their views against the
 * in-process backend. The settings test runs in order: Wi-Fi switch persistence, email editing
 * through SettingNameActivity, a fresh login to show the server kept the email, the account
 * security link, then log-out. Robolectric does not route an activity result back by itself, so
 * the email result is replayed into the settings screen with receiveResult. The feedback test
 * checks that the submit button needs both fields, that a phone number of the wrong length makes
 * no request, and that the server's feedback count per user rises with each send.
 */
package com.zenbevia.mine;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.mine.MineTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.main.setting.AccountSecurityActivity;
import com.zenbevia.acaide.main.setting.FeedbackActivity;
import com.zenbevia.acaide.main.setting.SettingNameActivity;
import com.zenbevia.acaide.main.setting.SystemSettingsActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.view.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** System settings (Wi-Fi-only upload, email, account security, log out) and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Used only to read per-endpoint call counts.
     */
    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    @Test
    public void settingsKeepTheWifiSwitchChangeTheEmailAndLogOut() {
        login("13800000604");
        SystemSettingsActivity s = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        SwitchButton wifi = s.findViewById(R.id.messegeSwitch);
        assertFalse(wifi.isChecked());
        // Turning the switch on is enough to persist it: a second, newly built settings screen
        // reads it as checked.
        wifi.setChecked(true);
        assertTrue(((SwitchButton) Robolectric.buildActivity(SystemSettingsActivity.class).setup().get()
                .findViewById(R.id.messegeSwitch)).isChecked());

        s.findViewById(R.id.ll_email).performClick();
        // The email row starts SettingNameActivity; the intent is kept so the result can be
        // delivered back to the same request.
        Intent toName = AppTestSupport.nextStarted();
        assertEquals(SettingNameActivity.class.getName(), toName.getComponent().getClassName());
        SettingNameActivity name = AppTestSupport.open(toName);
        EditText value = name.findViewById(R.id.et_value);
        value.setText("feng.hospital");
        name.findViewById(R.id.btn_save).performClick();
        // An address without "@" is refused by toast, and the editor stays open.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        value.setText("feng@hospital.example");
        name.findViewById(R.id.btn_save).performClick();
        assertTrue(name.isFinishing());
        // Hands the editor's result code and intent to the settings screen as if the system had
        // returned it.
        shadowOf(s).receiveResult(toName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("feng@hospital.example", ((TextView) s.findViewById(R.id.tv_email)).getText().toString());
        // The local "email" value is awaited, while the view text is asserted at once; the stored
        // value may be written only after the server replies.
        await(() -> "feng@hospital.example".equals(MyAppliaction.getTools().getValue("email")));

        // the server keeps it: a new login brings it back
        MyAppliaction.getTools().putValue("email", "");
        login("13800000604");
        assertEquals("feng@hospital.example", MyAppliaction.getTools().getValue("email"));

        s.findViewById(R.id.accountSafety).performClick();
        assertEquals(AccountSecurityActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());

        s.findViewById(R.id.login_out).performClick();
        // Log-out asks first; btn_enter is the confirming button in that dialog. After it, the
        // token is empty and the login screen is started.
        MineTestSupport.dialog().findViewById(R.id.btn_enter).performClick();
        assertTrue(MyAppliaction.getTools().getValue("token").isEmpty());
        assertEquals(LoginPhoneActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentWithAPhoneOfElevenDigitsAndStored() {
        login("13800000605");
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submit is disabled while the fields are empty and enabled once both have text, even
        // though this phone number has only ten digits.
        assertFalse(f.findViewById(R.id.accept_btn).isEnabled());
        ((EditText) f.findViewById(R.id.et_feedback)).setText("手卫生观察的统计能否按病区导出？");
        ((EditText) f.findViewById(R.id.et_phone)).setText("1380000060");
        assertTrue(f.findViewById(R.id.accept_btn).isEnabled());
        int before = backend.calls("feedback/submitFeedback");
        f.findViewById(R.id.accept_btn).performClick();
        // The ten-digit number is refused on click, and the unchanged call count shows no request
        // reached the server.
        assertEquals("您的手机号码输入有误!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.calls("feedback/submitFeedback"));

        ((EditText) f.findViewById(R.id.et_phone)).setText("13800000605");
        f.findViewById(R.id.accept_btn).performClick();
        await(f::isFinishing);
        // The server counts feedback per user: this first send reports 1, and the second screen's
        // send below reports 2.
        assertEquals("感谢您的反馈，这是您的第1条反馈", ShadowToast.getTextOfLatestToast());

        FeedbackActivity second = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) second.findViewById(R.id.et_feedback)).setText("希望增加夜间模式");
        ((EditText) second.findViewById(R.id.et_phone)).setText("13800000605");
        second.findViewById(R.id.accept_btn).performClick();
        await(second::isFinishing);
        assertEquals("感谢您的反馈，这是您的第2条反馈", ShadowToast.getTextOfLatestToast());
    }
}
