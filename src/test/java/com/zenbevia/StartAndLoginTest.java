/*
 * Exercises the login flows end to end against the StandInServer backend. Each test either
 * launches MainActivity or builds it directly, fills LoginPhoneActivity's fields and presses
 * submit. It then checks the started activity, the stored token or the latest toast. Server
 * replies are handled only while await runs the main looper, so every check on a reply sits behind
 * an await.
 */
package com.zenbevia;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.view.ClearableEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start, logging in with account and password, forced logout, and a stored token. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    /**
     * Kept so a test can count the requests a path received.
     */
    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    /**
     * Launches the app the way the launcher would. MainActivity must finish at once and start
     * LoginPhoneActivity, which is then opened and returned.
     */
    private LoginPhoneActivity startAtLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup().get();
        assertTrue(main.isFinishing());
        Intent next = AppTestSupport.nextStarted();
        assertEquals(LoginPhoneActivity.class.getName(), next.getComponent().getClassName());
        return AppTestSupport.open(next);
    }

    private void typeAndSubmit(LoginPhoneActivity login, String account, String password) {
        ((ClearableEditText) login.findViewById(R.id.userName)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Button) login.findViewById(R.id.sumbmit)).performClick();
    }

    @Test
    public void startWithoutTokenShowsLogin() {
        LoginPhoneActivity login = startAtLogin();
        assertNotNull(login.findViewById(R.id.sumbmit));
    }

    @Test
    public void loginWithRightPasswordOpensMainWithItsTabs() {
        LoginPhoneActivity login = startAtLogin();
        typeAndSubmit(login, "13800000001", "test1234");
        Intent[] next = new Intent[1];
        // nextStarted is polled inside await, and its result is kept in a one-element array
        // because the lambda cannot assign a local.
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The token must be stored by the time MainActivity is started.
        assertFalse(MyAppliaction.getTools().getValue("token").isEmpty());

        MainActivity main = AppTestSupport.open(next[0]);
        main.findViewById(R.id.tab_message).performClick();
        main.findViewById(R.id.tab_mine).performClick();
        // Waits until the seeded user's name appears in the window, which shows the mine tab's
        // reply has arrived.
        await(() -> AppTestSupport.texts(main.getWindow().getDecorView()).contains("张医生"));
        // Expects exactly three fragments once both tabs have been opened.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginPhoneActivity login = startAtLogin();
        typeAndSubmit(login, "13800000002", "wrong-pass");
        // The null check is needed because no toast yet gives null; the message is matched by its
        // prefix only.
        await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("账号或密码错误"));
        assertTrue(MyAppliaction.getTools().getValue("token").isEmpty());
    }

    @Test
    public void emptyAccountOrShortPasswordIsRefusedWithoutARequest() {
        LoginPhoneActivity login = startAtLogin();
        // Login requests are counted before and after both refused submissions; equal counts prove
        // the checks run before any request.
        int before = backend.calls("account/checkAccountV2");
        typeAndSubmit(login, "", "test1234");
        // Asserted without await because the refusal toast is shown during the click itself.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        typeAndSubmit(login, "13800000001", "12345");
        assertEquals("密码长度6-16位", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.calls("account/checkAccountV2"));
    }

    @Test
    public void unknownTokenBringsTheUserBackToLogin() {
        // A token the backend does not know, plus a hospital id. MainActivity is built directly
        // instead of through the launch intent.
        MyAppliaction.getTools().putValue("token", "no-such-token");
        MyAppliaction.getTools().putValue("hospital", "1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null
                && LoginPhoneActivity.class.getName().equals(next[0].getComponent().getClassName()));
        // The rejected token must both finish the main screen and clear the stored token.
        assertTrue(main.isFinishing());
        assertTrue(MyAppliaction.getTools().getValue("token").isEmpty());
    }

    @Test
    public void storedTokenLandsOnTheMainScreen() {
        LoginPhoneActivity login = startAtLogin();
        typeAndSubmit(login, "13800000001", "test1234");
        // Waits only until the token is stored. A fresh MainActivity must then stay open and show
        // its home tab.
        await(() -> !MyAppliaction.getTools().getValue("token").isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        assertNotNull(main.findViewById(R.id.tab_home));
    }
}
