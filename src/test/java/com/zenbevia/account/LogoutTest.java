/*
 * Checks the two ways a session ends: the settings log-out behind a confirm dialog, and the
 * other_device_login event sent through EventManager. setUp calls Accounts.freshEvents, so only
 * screens built in this test answer the event. Both paths end at LoginPhoneActivity with the
 * stored token emptied.
 */
package com.zenbevia.account;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.setting.SystemSettingsActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Log out from the settings, and the forced log-out when the account is used elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Accounts.freshEvents();
    }

    @Test
    public void logOutFromSettingsClearsTheSessionAndOpensLogin() {
        JsonObject user = Accounts.loginAs("13900000110", "test1234");
        Tools tools = MyAppliaction.getTools();
        // isSign is set to 1 first, so the test can see that log-out resets it to 0.
        tools.putValue("isSign", 1);
        SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        settings.findViewById(R.id.login_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Cancel closes the dialog and keeps the session.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(tools.getValue("token").isEmpty());

        settings.findViewById(R.id.login_out).performClick();
        // The dialog captured on the first click is used again for the confirm.
        dialog.findViewById(R.id.btn_enter).performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(LoginPhoneActivity.class.getName(), next.getComponent().getClassName());
        // Login is started with CLEAR_TASK, so no earlier screen stays below it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(tools.getValue("token").isEmpty());
        assertTrue(tools.getValue("hospital").isEmpty());
        assertEquals(0, tools.getValue_int("isSign"));
        // Log-out empties the token and hospital but keeps the account name, and copies the user's
        // id into jiu_user_id.
        assertEquals(user.get("id").getAsString(), tools.getValue("jiu_user_id"));
        assertEquals("13900000110", tools.getValue("useraccount"));
    }

    @Test
    public void useOnAnotherDeviceLogsTheUserOut() {
        Accounts.loginAs("13900000110", "test1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sends the event the app gets when the account is used on another device; the message
        // becomes the toast text.
        EventManager.getInstance().notify("您的账号已在其他设备登录", "other_device_login");
        Intent[] next = new Intent[1];
        // Other starts may be recorded first, so the looper runs until the recorded start is
        // LoginPhoneActivity in particular.
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null
                && LoginPhoneActivity.class.getName().equals(next[0].getComponent().getClassName()));
        assertTrue(main.isFinishing());
        assertEquals("您的账号已在其他设备登录", Accounts.toast());
        assertTrue(MyAppliaction.getTools().getValue("token").isEmpty());
    }
}
