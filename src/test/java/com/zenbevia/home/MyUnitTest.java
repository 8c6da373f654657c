/*
 * Drives the unit dashboard under Robolectric. Each test logs a phone number into the local
 * backend, hosts DepartFragment in a bare FragmentActivity, waits for its action row, then taps
 * items and checks which activity was started. A gated action first raises HospitalClosedDialog.
 * Blanking the saved dialogCode preference and tapping again lets the launch through, so every
 * gated check taps twice in that order. Launches are read back one at a time through
 * AppTestSupport.nextStarted.
 */
package com.zenbevia.home;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.home.HomeTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.main.fragment.DepartFragment;
import com.zenbevia.acaide.main.setting.SupervisorActivity;
import com.zenbevia.dialog.HospitalClosedDialog;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.EventManager;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.myTask.view.UnitDetailActivity;
import com.zenbevia.work.report.view.SelectedMvvmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * My unit. Its host, the dashboard's CoordinatorView, has no place in the program, so the
 * test hosts DepartFragment as that view does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MyUnitTest {

    /**
     * Starts the backend and logs in before the host is built, so the fragment is created with a
     * logged-in user. commitNow adds the fragment synchronously rather than on a later looper
     * pass. Returns the decor view only once 发起督查 is on screen, which marks the loaded dashboard.
     */
    private View openMyUnit(String mobile) {
        AppTestSupport.backend();
        HomeTestSupport.login(mobile);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DepartFragment.newInstance()).commitNow();
        View root = host.getWindow().getDecorView();
        await(() -> findText(root, "发起督查") != null);
        return root;
    }

    /**
     * Polls until a start is recorded. The intent is kept in a one-element array because the
     * lambda may only capture effectively final locals. Returns the intent's target class name.
     * Used where the launch follows asynchronous work, unlike the bare nextStarted calls that
     * expect it at once.
     */
    private static String started() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void myUnitShowsTheSavedUnitAndItsActionsWithoutTheUnopenedProblemBook() {
        // The saved department and ward ids and names are written before opening, so the card can
        // be checked for the ward name 普外科一病区.
        MyAppliaction.getTools().putValue("depart_save_id", 103);
        MyAppliaction.getTools().putValue("depart_save_name", "普外科");
        MyAppliaction.getTools().putValue("ward_save_id", 104);
        MyAppliaction.getTools().putValue("ward_save_name", "普外科一病区");
        View root = openMyUnit("13800000002");
        List<String> texts = AppTestSupport.texts(root);
        assertTrue(texts.toString(), texts.toString().contains("普外科一病区"));
        assertTrue(texts.containsAll(List.of("发起督查", "发起改进", "记消耗品")));
        // tools/checkToolsPermisson refuses the problem-book module.
        assertFalse(texts.contains("问题台账本"));
        // For this user isCheckTools stays false, alongside the hidden problem-book entry.
        assertFalse(MyAppliaction.getTools().getValue_boolean("isCheckTools"));
        findText(root, "发起督查").performClick();
        // The first tap is stopped by the gate dialog. Dismissing it and blanking dialogCode lets
        // the second tap start SupervisorActivity with isDepart 1.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HospitalClosedDialog);
        ShadowDialog.getLatestDialog().dismiss();
        MyAppliaction.getTools().putValue("dialogCode", "");
        findText(root, "发起督查").performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(SupervisorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("isDepart", 0));
    }

    @Test
    public void changingTheUnitPassesTheHospitalGateFirst() {
        View root = openMyUnit("13800000001");
        findText(root, "切换单元").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof HospitalClosedDialog && d.isShowing());
        // While the gate dialog shows, no start has been recorded.
        assertNull(AppTestSupport.nextStarted());
        d.dismiss();
        MyAppliaction.getTools().putValue("dialogCode", "");
        findText(root, "切换单元").performClick();
        assertEquals(SelectedMvvmActivity.class.getName(), started());
    }

    @Test
    public void ongoingTasksListTheUnitsIndicatorsAndOpenThem() {
        View root = openMyUnit("13800000001");
        // Posting update_task reloads the ongoing tasks, and the await holds until the checklist
        // row is drawn.
        EventManager.getInstance().notify(null, "update_task");
        await(() -> findText(root, "ICU感染防控查核表") != null);
        assertTrue(AppTestSupport.texts(root).toString().contains("院感制度落实核查"));
        // The checklist row opens CheckListSimpleActivity with indexLibId 102, while the other
        // task row opens UnitDetailActivity.
        HomeTestSupport.tapRow(root, "ICU感染防控查核表");
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(CheckListSimpleActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(102, next[0].getIntExtra("indexLibId", 0));
        HomeTestSupport.tapRow(root, "院感制度落实核查");
        assertEquals(UnitDetailActivity.class.getName(), started());
    }
}
