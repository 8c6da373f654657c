/*
 * Tests the phone-login presenter with no activity. Each test attaches a Recorder as the view,
 * calls a presenter method, waits until the recorder holds a result code, then checks the reply or
 * error message. The first test goes from carrier-token login to setting up the logged-in user,
 * then shows that setting up another user id is refused. The second shows that an unknown token is
 * refused with a hint to log in by SMS code.
 */
package com.zenbevia.account;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.account.prester.impl.PhoneImpl;
import com.zenbevia.acaide.account.view.PhoneView;
import com.zenbevia.gk.MyAppliaction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One-key phone login and first-time set-up through PhoneImpl, with a view recording what
 * the presenter hands it (no screen creates PhoneImpl).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    /** The carrier token seeded for 13900001031 (seed.json, carrierToken). */
    private static final String CARRIER_TOKEN = "cmcc_standin_token_1";

    private final Recorder view = new Recorder();
    /**
     * JUnit builds a new test instance per method, so each test gets a fresh recorder and
     * presenter. attachView must come before any request.
     */
    private final PhoneImpl presenter = new PhoneImpl();

    @Before
    public void setUp() {
        AppTestSupport.backend();
        presenter.attachView(view);
    }

    @Test
    public void carrierTokenLogsThePhoneInAndSetsItUp() throws Exception {
        presenter.getPhoneNumber(CARRIER_TOKEN);
        await(() -> view.code != null);
        assertEquals(Integer.valueOf(PhoneImpl.FAST_LOGIN), view.code);
        assertEquals("13900001031", view.reply.getJSONObject("data").getString("mobile"));
        // dialogs is showDialog calls minus dismissDialog calls, so 0 means every progress dialog
        // that opened was closed.
        assertEquals(0, view.dialogs);

        // The login token is saved first for the setup request. Resetting code to null makes the
        // next await wait for the new answer, not the old one.
        MyAppliaction.getTools().putValue("token", view.reply.getString("token"));
        String userId = view.reply.getJSONObject("data").getString("userId");
        view.code = null;
        presenter.userInitialization(userId);
        await(() -> view.code != null);
        assertNull(view.error);
        assertEquals(Integer.valueOf(PhoneImpl.USER_INITIALIZATION), view.code);
        assertEquals(userId, view.reply.getJSONObject("data").getString("userId"));

        view.code = null;
        // This id is not the logged-in user's, and the refusal comes back through onRequestErro
        // with the message that only the current account can be set up.
        presenter.userInitialization("999999");
        await(() -> view.code != null);
        assertEquals("只能初始化当前登录的账号", view.error);
        assertEquals(0, view.dialogs);
    }

    @Test
    public void unknownCarrierTokenIsRefused() {
        presenter.getPhoneNumber("not_a_carrier_token");
        await(() -> view.code != null);
        assertEquals(Integer.valueOf(PhoneImpl.FAST_LOGIN), view.code);
        assertEquals("本机号码认证失败，请使用验证码登录", view.error);
        assertEquals(0, view.dialogs);
    }

    /** Records the last reply or error the presenter handed over, and open dialogs. */
    private static final class Recorder implements PhoneView {
        /**
         * code stays null until some callback runs, and that is what every await in the tests
         * watches.
         */
        Integer code;
        JSONObject reply;
        String error;
        int dialogs;

        @Override
        public void showDialog() {
            dialogs++;
        }

        @Override
        public void dismissDialog() {
            dialogs--;
        }

        @Override
        public void saveValue(String key) {
        }

        @Override
        public void startActivtyHospital(JSONObject response) {
            // Opening the hospital screen is recorded as a FAST_LOGIN success with the same
            // response, so the tests read it like any other success.
            onRequestSucesss(PhoneImpl.FAST_LOGIN, response);
        }

        @Override
        public void setLoginResult(JSONObject response, String appType, String responsObj) {
            // A finished login is recorded the same way under LOGIN_SUCESS; the appType and
            // responsObj arguments are dropped.
            onRequestSucesss(PhoneImpl.LOGIN_SUCESS, response);
        }

        @Override
        public void onRequestSucesss(int code, JSONObject json) {
            reply = json;
            // The error is cleared so a success after a failure does not leave the old message in
            // place.
            error = null;
            this.code = code;
        }

        @Override
        public void onRequestErro(String msg, int code) {
            error = msg;
            this.code = code;
        }

        @Override
        public void onRequestFail(int code) {
            // onRequestFail carries no message, so the fixed text "fail" marks it.
            error = "fail";
            this.code = code;
        }
    }
}
