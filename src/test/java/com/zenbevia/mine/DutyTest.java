/*
 * Covers the work-state flow. A member applies for leave through the form reached from the
 * profile. An admin then logs in, opens the member's profile and approves the application. The
 * member finally sees the approved state in the stored settings, on the profile and in the mine
 * tab's bubble. Helpers reach each screen as the app does and drive its dialogs: pickState turns
 * the two wheels of the state picker, pickTime fills the date-and-time dialog, and openRow climbs
 * from a history text to its clickable row. The second test shows that a pending application
 * blocks a second one, then withdraws the pending application from the history and deletes the
 * withdrawn row. Each test switches users with login() between steps, so the order of logins and
 * screens matters.
 */
package com.zenbevia.mine;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.AppTestSupport.texts;
import static com.zenbevia.mine.MineTestSupport.dialog;
import static com.zenbevia.mine.MineTestSupport.findText;
import static com.zenbevia.mine.MineTestSupport.login;
import static com.zenbevia.mine.MineTestSupport.tapInDialog;
import static com.zenbevia.mine.MineTestSupport.turnWheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.fragment.UserCenterFragment;
import com.zenbevia.acaide.main.setting.DutyActivity;
import com.zenbevia.acaide.main.setting.DutyHistroyActivity;
import com.zenbevia.acaide.main.setting.PerfectInformationActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.vo.DutyHistroyVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Applying for a work state, approving, withdrawing, deleting, and the history. */
@RunWith(RobolectricTestRunner.class)
public class DutyTest {

    @Before
    public void setUp() {
        // Each test starts from the backend that AppTestSupport sets up; nothing here reads it
        // back.
        AppTestSupport.backend();
    }

    /** The form as the profile opens it for one's own state (canEditWorkState, userId); while an application is
     *  pending the profile opens the history instead, so a second application is only reached this way. */
    private static DutyActivity ownForm() {
        // Reads the id stored under "user_id", so login() must run first. Without it,
        // Long.parseLong throws on a null or non-numeric value.
        long me = Long.parseLong(MyAppliaction.getTools().getValue("user_id"));
        return AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), DutyActivity.class)
                .putExtra("canEditWorkState", 1).putExtra("userId", me));
    }

    /** The form as one reaches it: the mine tab's edit link, then the profile's duty row, which must be shown. */
    private static DutyActivity formFromProfile() {
        PerfectInformationActivity own = ownProfile();
        // The duty row only appears once the profile has loaded, so its icon is awaited before the
        // row is clicked.
        await(() -> own.findViewById(R.id.iv_duty).isShown());
        assertTrue(own.findViewById(R.id.tv_duty).isShown());
        own.findViewById(R.id.tv_duty).performClick();
        return AppTestSupport.open(AppTestSupport.nextStarted());
    }

    private static PerfectInformationActivity ownProfile() {
        MainActivity main = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        await(() -> true);
        // The edit link starts the profile. The one-element array lets the lambda keep the last
        // intent it read, and the wait retries until that intent names the profile class.
        main.findViewById(R.id.tv_edit).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null
                && next[0].getComponent().getClassName().equals(PerfectInformationActivity.class.getName()));
        return AppTestSupport.open(next[0]);
    }

    /** Turns the state wheels as a finger would and confirms. */
    private static void pickState(DutyActivity form, int group, int item) {
        form.findViewById(R.id.tv_duty).performClick();
        // Waits for the dialog carrying the "在岗状态" title, so the wheels found next belong to the
        // state picker.
        await(() -> dialog() != null && findText(dialog().getWindow().getDecorView(), "在岗状态") != null);
        // Wheel 0 picks the group and wheel 1 picks the item within it; for example, group 1, item
        // 0 yields "休假", as applyForLeave asserts.
        turnWheel(0, group);
        turnWheel(1, item);
        tapInDialog("确定");
    }

    private static void pickTime(View field, int year, int month, int day, int hour) {
        field.performClick();
        Dialog d = dialog();
        ((DatePicker) d.findViewById(R.id.dpPicker)).updateDate(year, month - 1, day);
        TimePicker t = d.findViewById(R.id.timePicker);
        t.setCurrentHour(hour);
        // Minutes are set to 0, so hour 8 reads as 08:00 and hour 18 as 18:00 in the range the
        // mine tab shows later.
        t.setCurrentMinute(0);
        d.findViewById(R.id.yesBtn).performClick();
    }

    /** Applies for leave (休假) from the form and returns the record the form hands back. */
    private static DutyHistroyVo applyForLeave(String reason) {
        DutyActivity form = formFromProfile();
        // Submitting early walks the form's checks in order: state, start time, end time. Each
        // step below clears one check and asserts the next toast.
        form.findViewById(R.id.accept_btn).performClick();
        assertEquals("请选择在岗状态！", ShadowToast.getTextOfLatestToast());
        pickState(form, 1, 0);
        assertEquals("休假", ((TextView) form.findViewById(R.id.tv_duty)).getText().toString());
        // The end-time row is visible for this state, and only the submit button is shown on one's
        // own form.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_js_time).getVisibility());
        assertTrue(form.findViewById(R.id.accept_btn).isShown());
        assertFalse(form.findViewById(R.id.pass_btn).isShown() || form.findViewById(R.id.reject_btn).isShown());
        form.findViewById(R.id.accept_btn).performClick();
        assertEquals("请选择开始时间！", ShadowToast.getTextOfLatestToast());
        pickTime(form.findViewById(R.id.tv_ks_time), 2025, 6, 10, 8);
        form.findViewById(R.id.accept_btn).performClick();
        assertEquals("请选择结束时间！", ShadowToast.getTextOfLatestToast());
        // An end earlier than the start is refused as soon as it is picked, with a toast, before
        // any submit.
        pickTime(form.findViewById(R.id.tv_js_time), 2025, 6, 1, 8);
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        pickTime(form.findViewById(R.id.tv_js_time), 2099, 6, 20, 18);
        ((EditText) form.findViewById(R.id.et_duty_reason)).setText(reason);
        form.findViewById(R.id.accept_btn).performClick();
        // The form finishes only once the backend accepts the application; its result carries the
        // new record under "data".
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        return (DutyHistroyVo) shadowOf(form).getResultIntent().getSerializableExtra("data");
    }

    private static DutyHistroyActivity history(long userId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DutyHistroyActivity.class);
        // A userId of 0 or less adds no extra, which is how the tests open the logged-in user's
        // own history.
        if (userId > 0) i.putExtra("userId", userId);
        DutyHistroyActivity h = AppTestSupport.open(i);
        await(() -> true);
        return h;
    }

    /** Taps the history row showing the text (its main part), and opens what it starts. */
    private static DutyActivity openRow(DutyHistroyActivity h, String text) {
        await(() -> findText(h.getWindow().getDecorView(), text) != null);
        View v = findText(h.getWindow().getDecorView(), text);
        while (v.getId() != R.id.ll_main) v = (View) v.getParent();
        v.performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(DutyActivity.class.getName(), next.getComponent().getClassName());
        DutyActivity form = AppTestSupport.open(next);
        // The form fills its state from the record after opening, so its text is awaited before
        // the form is returned.
        await(() -> !((TextView) form.findViewById(R.id.tv_duty)).getText().toString().isEmpty());
        return form;
    }

    @Test
    public void leaveIsAppliedForApprovedByTheAdminAndShownOnTheMineTab() {
        login("13800000609");
        DutyHistroyVo applied = applyForLeave("年假");
        // A fresh application comes back with status 2 and can still be withdrawn; the approval
        // below turns the status into 1.
        assertEquals(2, applied.getWorkStateAuthStatus());
        assertEquals(1, applied.getCanBeWithdrawed());

        DutyHistroyActivity h = history(0);
        await(() -> findText(h.getWindow().getDecorView(), "待审核") != null);
        List<String> mine = texts(h.getWindow().getDecorView());
        assertTrue(mine.toString(), mine.contains("休假") && mine.contains("待审核") && mine.contains("变更原因：年假"));

        // the admin opens the member's profile: its duty row shows the application and opens it for review
        login("13800000001");
        PerfectInformationActivity member = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                PerfectInformationActivity.class).putExtra("data", "10609"));
        await(() -> "休假".equals(((TextView) member.findViewById(R.id.tv_duty)).getText().toString()));
        // While the application is pending, the member's profile shows "审核中" next to the requested
        // state.
        assertEquals("审核中", ((TextView) member.findViewById(R.id.tv_duty_state)).getText().toString());
        assertTrue(member.findViewById(R.id.tv_duty_state).isShown() && member.findViewById(R.id.tv_duty).isShown());
        member.findViewById(R.id.tv_duty).performClick();
        DutyActivity review = AppTestSupport.open(AppTestSupport.nextStarted());
        // A form opened from someone else's profile is in review mode: submit is gone, and pass
        // and reject appear instead.
        await(() -> review.findViewById(R.id.accept_btn).getVisibility() == View.GONE);
        assertTrue(review.findViewById(R.id.pass_btn).isShown() && review.findViewById(R.id.reject_btn).isShown());
        assertEquals(View.GONE, review.findViewById(R.id.accept_btn).getVisibility());
        // The reviewer sees the reason the member typed, loaded from the application.
        assertEquals("年假", ((EditText) review.findViewById(R.id.et_duty_reason)).getText().toString());
        review.findViewById(R.id.pass_btn).performClick();
        // Passing asks for confirmation in a dialog before the form finishes.
        tapInDialog("确认");
        await(review::isFinishing);
        assertEquals(1, ((DutyHistroyVo) shadowOf(review).getResultIntent().getSerializableExtra("data")).getWorkStateAuthStatus());

        login("13800000609");
        // After logging back in, the stored work-state name already holds the approved state.
        assertEquals("休假", MyAppliaction.getTools().getValue("userWorkStateName"));
        PerfectInformationActivity own = ownProfile();
        await(() -> "休假".equals(((TextView) own.findViewById(R.id.tv_duty)).getText().toString()));
        assertTrue(own.findViewById(R.id.tv_duty).isShown());
        own.findViewById(R.id.tv_duty).performClick();
        // Even with a state approved, the profile still opens one's own form as editable.
        assertEquals(1, AppTestSupport.nextStarted().getIntExtra("canEditWorkState", 0));
        MainActivity main = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        await(() -> "休假".equals(((TextView) main.findViewById(R.id.tv_new_state)).getText().toString()));
        main.findViewById(R.id.ll_duty).performClick();
        Object tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserCenterFragment).findFirst().get();
        // The bubble lives in the fragment's popupWindow field, read by reflection since the test
        // has no other handle on it.
        android.widget.PopupWindow bubble = ReflectionHelpers.getField(tab, "popupWindow");
        assertTrue(bubble.isShowing());
        // The range is built from the start and end picked in applyForLeave, with minutes set to 0
        // by pickTime.
        assertTrue(texts(bubble.getContentView()).toString().contains("休假：2025-06-10 08:00~2099-06-20 18:00"));
    }

    @Test
    public void aPendingApplicationIsWithdrawnThenDeletedAndASecondOneWaitsForIt() {
        login("13800000610");
        applyForLeave("进修前休整");
        DutyActivity again = ownForm();
        // Only a start time is picked for this state before submitting.
        pickState(again, 0, 0);
        pickTime(again.findViewById(R.id.tv_ks_time), 2025, 7, 1, 8);
        ((EditText) again.findViewById(R.id.et_duty_reason)).setText("返岗");
        again.findViewById(R.id.accept_btn).performClick();
        // The backend refuses while an application is pending, so the toast shows and the form
        // stays open.
        await(() -> "已有审核中的申请，请先撤回".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        DutyHistroyActivity h = history(0);
        // The pending row opens the form with its button relabelled "撤回", which withdraws instead
        // of submitting.
        DutyActivity pending = openRow(h, "待审核");
        assertEquals("撤回", ((TextView) pending.findViewById(R.id.accept_btn)).getText().toString());
        pending.findViewById(R.id.accept_btn).performClick();
        tapInDialog("确认");
        await(pending::isFinishing);

        DutyHistroyActivity after = history(0);
        await(() -> findText(after.getWindow().getDecorView(), "已撤回") != null);
        View row = findText(after.getWindow().getDecorView(), "已撤回");
        while (((View) row.getParent()).findViewById(R.id.ll_menu) == null) row = (View) row.getParent();
        ((View) row.getParent()).findViewById(R.id.ll_menu).performClick();
        // The delete is only carried out after the dialog's confirm button is clicked.
        dialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> findText(after.getWindow().getDecorView(), "已撤回") == null);
        // A newly opened history shows no reason lines. Neither the withdrawn application nor the
        // refused second one remains as a record.
        assertTrue(texts(history(0).getWindow().getDecorView()).stream().noneMatch(t -> t.startsWith("变更原因")));
    }
}
