/*
 * Drives the account-security screens under Robolectric against the backend from AppTestSupport.
 * Each test logs a known user in through Accounts, opens screens with AppTestSupport, then checks
 * both the UI and what the backend reports afterwards. openCancel is the shared path from the
 * security list to the cancel screen. Cancelling goes through a reason, the agreement checkbox and
 * an SMS code. Leaving the hospital uses the same screen with its hospital checkbox ticked. Each
 * test here logs in with a different phone, so an account one test cancels or changes is not the
 * one another test uses.
 */
package com.zenbevia.account;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.BindListActivity;
import com.zenbevia.acaide.account.CancelAccountActivity;
import com.zenbevia.acaide.account.CancelAccountCodeActivity;
import com.zenbevia.acaide.account.HospitalQuiryActivity;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.setting.PerfectInformationActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.vo.WebDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Cancel the account with a reason and an SMS code (the screens behind close on "authent_lose"); leave the hospital from the same screen. */
@RunWith(RobolectricTestRunner.class)
public class CancelAndLeaveTest {

    @Before
    public void setUp() {
        // The returned server is not kept; the call only makes sure AppTestSupport.backend() has
        // run before each test.
        AppTestSupport.backend();
    }

    private CancelAccountActivity openCancel() {
        BindListActivity security = Robolectric.buildActivity(BindListActivity.class).setup().get();
        ((ListView) security.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        // Robolectric records the start instead of launching it, so the recorded intent is read
        // here and open() builds the activity from it.
        Intent next = AppTestSupport.nextStarted();
        assertEquals(CancelAccountActivity.class.getName(), next.getComponent().getClassName());
        CancelAccountActivity a = AppTestSupport.open(next);
        ListView reasons = a.findViewById(R.id.listview);
        // Runs the main looper until the reason list has an adapter, so callers can click reasons
        // straight away instead of meeting a null adapter.
        await(() -> reasons.getAdapter() != null);
        return a;
    }

    @Test
    public void cancelledAccountIsDeletedAndCanNoLongerLogIn() {
        Accounts.loginAs("13900000108", "test1234");
        // MainActivity is opened so the end of the test can check that cancelling also finishes
        // the screens behind the code screen.
        MainActivity main = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        CancelAccountActivity a = openCancel();
        // This user has no hospital, so the leave-hospital section is hidden; compare the last
        // test, where it is visible.
        assertEquals(View.GONE, a.findViewById(R.id.ll_hospital).getVisibility());
        ListView reasons = a.findViewById(R.id.listview);
        // Four reasons; position 3 is the one that reveals the free-text field.
        assertEquals(4, reasons.getAdapter().getCount());
        Button submit = a.findViewById(R.id.btn_submit);
        // Submit is disabled before any reason is chosen.
        assertFalse(submit.isEnabled());

        reasons.performItemClick(null, 3, 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_reson).getVisibility());
        ((EditText) a.findViewById(R.id.et_reson)).setText("换工作了");
        submit.performClick();
        // Without the agreement ticked, the click only shows this toast ("please read and tick the
        // agreement below") and starts no screen.
        assertEquals("请阅读并勾选下方协议", Accounts.toast());
        ((CheckBox) a.findViewById(R.id.cb_account)).setChecked(true);
        submit.performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(CancelAccountCodeActivity.class.getName(), next.getComponent().getClassName());

        CancelAccountCodeActivity code = AppTestSupport.open(next);
        assertFalse(code.findViewById(R.id.btn_submit).isEnabled());
        // Asks the backend to send a code; Accounts.code then reads back the code it issued for
        // this phone, so the test types exactly what the SMS would carry.
        code.findViewById(R.id.btn_msg_code).performClick();
        Accounts.awaitToast("验证码已发送，请注意查收");
        ((EditText) code.findViewById(R.id.edt_msg_code)).setText(Accounts.code("13900000108"));
        code.findViewById(R.id.btn_submit).performClick();
        // A right code cancels the account, shows the "account cancelled" toast and starts the
        // phone-login screen.
        Accounts.awaitToast("账号已注销");
        Intent login = AppTestSupport.nextStarted();
        assertEquals(LoginPhoneActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(code.isFinishing());
        // The cancel screen finishes later than the code screen, so it is awaited rather than
        // asserted at once.
        await(a::isFinishing);
        assertTrue(main.isFinishing());
        // The stored token is emptied, and the backend refuses the old credentials because the
        // account is gone.
        assertTrue(MyAppliaction.getTools().getValue("token").isEmpty());
        assertFalse(Accounts.canLogin("13900000108", "test1234"));
    }

    @Test
    public void wrongCancelCodeKeepsTheAccount() {
        Accounts.loginAs("13900000110", "test1234");
        CancelAccountActivity a = openCancel();
        // text typed under 其他 is left out once another reason is picked
        ((ListView) a.findViewById(R.id.listview)).performItemClick(null, 3, 3);
        ((EditText) a.findViewById(R.id.et_reson)).setText("换工作了");
        ((ListView) a.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Picking reason 0 hides the field; the assertion after submit checks that its text does
        // not reach the webDate extra passed to the code screen.
        assertEquals(View.GONE, a.findViewById(R.id.et_reson).getVisibility());
        ((CheckBox) a.findViewById(R.id.cb_account)).setChecked(true);
        a.findViewById(R.id.btn_submit).performClick();
        Intent next = AppTestSupport.nextStarted();
        // The chosen reason travels to the code screen in the name of the webDate extra.
        assertFalse(((WebDate) next.getSerializableExtra("webDate")).getName().contains("换工作了"));
        CancelAccountCodeActivity code = AppTestSupport.open(next);
        ((EditText) code.findViewById(R.id.edt_msg_code)).setText("12345");
        code.findViewById(R.id.btn_submit).performClick();
        Accounts.awaitToast("验证码错误或已失效");
        assertFalse(code.isFinishing());
        assertTrue(Accounts.canLogin("13900000110", "test1234"));
    }

    @Test
    public void theAdminTakesAMemberOutOfTheUnitThenOutOfTheHospitalFromTheMembersProfile() {
        Accounts.loginAs("13800000001", "test1234");
        // the admin manages the member's unit, as the managed-units screen sets it
        JsonObject unit = new JsonObject();
        unit.addProperty("id", 104);
        JsonObject units = new JsonObject();
        units.add("unitList", new com.google.gson.JsonArray());
        units.getAsJsonArray("unitList").add(unit);
        Accounts.call("inpatientArea/addManagerUnit", units, MyAppliaction.getTools().getValue("token"));
        // The profile screen takes the member's user id, as a string, in the data extra.
        PerfectInformationActivity inUnit = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                PerfectInformationActivity.class).putExtra("data", "10601"));
        Button both = inUnit.findViewById(R.id.btn_exit);
        // While the member sits in a unit the admin manages, the exit button reads "leave
        // hospital/unit" and opens a menu; its second child is the leave-unit entry.
        await(() -> "退出医院/单元".equals(both.getText().toString()));
        assertTrue(both.isShown());
        both.performClick();
        android.view.ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.ll_menu);
        View leaveUnit = menu.getChildAt(1);
        assertEquals("退出单元", ((android.widget.TextView) leaveUnit).getText().toString());
        assertTrue(leaveUnit.isShown());
        leaveUnit.performClick();
        // Leaving the unit finishes the profile screen and toasts that the member was removed from
        // the unit.
        await(inUnit::isFinishing);
        assertEquals("已将该成员移出单元", Accounts.toast());

        PerfectInformationActivity member = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                PerfectInformationActivity.class).putExtra("data", "10601"));
        Button exit = member.findViewById(R.id.btn_exit);
        // A new profile screen for the same member now offers only leaving the hospital, because
        // the member is no longer in a managed unit.
        await(() -> "退出医院".equals(exit.getText().toString()));
        assertEquals(View.VISIBLE, member.findViewById(R.id.ll_exit_btn).getVisibility());
        exit.performClick();
        await(member::isFinishing);
        assertEquals("已将该成员移出医院", Accounts.toast());
        JsonObject removed = new JsonObject();
        removed.addProperty("id", "10601");
        // After the removal the backend refuses the admin access to this member's information,
        // which shows the removal was applied there too.
        assertEquals("无权查看该用户信息", Accounts.call("user/getUserInfo", removed, MyAppliaction.getTools().getValue("token")).get("msg").getAsString());
    }

    @Test
    public void leavingTheHospitalOpensTheHospitalSearchAndTheUserHasNoHospital() {
        Accounts.loginAs("13900000109", "test1234");
        CancelAccountActivity a = openCancel();
        // This user belongs to a hospital, so the leave-hospital section is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_hospital).getVisibility());
        ((CheckBox) a.findViewById(R.id.cb_hos_checkbox)).setChecked(true);
        Button submit = a.findViewById(R.id.btn_submit);
        assertEquals("确认", submit.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.ll_conceal).getVisibility());
        // With the hospital box ticked, submit opens a dialog instead of starting the SMS-code
        // screen; its query button confirms.
        submit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_query).performClick();
        Intent[] started = new Intent[1];
        // The start happens only after the backend replies, so it is awaited; the one-element
        // array carries the found intent out of the lambda, which cannot assign a local.
        await(() -> (started[0] = AppTestSupport.nextStarted()) != null);
        Intent next = started[0];
        assertEquals(HospitalQuiryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Queried with the same token, the user now has no comId and isAuth is 0.
        JsonObject me = Accounts.call("user/getUserInfo", new JsonObject(), MyAppliaction.getTools().getValue("token"));
        assertFalse(me.getAsJsonObject("data").has("comId"));
        assertEquals("0", me.getAsJsonObject("data").get("isAuth").getAsString());
    }
}
