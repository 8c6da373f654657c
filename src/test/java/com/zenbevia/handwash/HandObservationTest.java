/*
 * Fills in the observation forms through their views, as a user would, and reads the result back
 * from the server list. tap finds a view by its text and clicks the nearest ancestor that handles
 * clicks. openLoaded waits until a form's first indication label is drawn. latestRecord reads what
 * the server stored, and awaitCountDialog picks out the count dialog the surgical form raises.
 * Each test starts with HandTestSupport.freshLogin, where the other classes use login.
 */
package com.zenbevia.handwash;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.handwash.HandTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.work.handwash.HandApplyRoomActivity;
import com.zenbevia.work.handwash.HandSanitizerActivity;
import com.zenbevia.work.handwash.HandWashTasksActivity;
import com.zenbevia.work.handwash.HandWashTasksAllHosActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Recording a hand-hygiene observation and sending it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class HandObservationTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        HandTestSupport.freshLogin("13800000001", "test1234");
    }

    /** The intent the workbench's hand-hygiene tool (WHO general form, index 1) sends. */
    static Intent whoForm() {
        // taskType 1 with the WHO title. Other tests reuse this intent and change only the class
        // and taskType.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandWashTasksActivity.class);
        intent.putExtra("title", "WHO手卫生观察");
        intent.putExtra("taskType", 1);
        return intent;
    }

    static void tap(View root, String text) {
        // The text must be shown somewhere under root; the assertion message names any missing
        // text.
        View v = withText(root, text);
        assertNotNull("no view shows " + text, v);
        // Grid cells take the click on their row, chips and buttons on themselves.
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        // If no ancestor has a listener, the climb stops at the top view and clicks that one.
        target.performClick();
        AppTestSupport.await(() -> true);
    }

    static HandWashTasksActivity openLoaded(Intent intent) {
        HandWashTasksActivity screen = AppTestSupport.open(intent);
        View root = screen.getWindow().getDecorView();
        // Each form kind draws a different first indication: patient contact for the WHO form,
        // specimen contact for the lab form, and the decontamination area for the supply room. The
        // wait ends at whichever appears first.
        await(() -> withText(root, "接触患者前") != null || withText(root, "进入去污区前") != null
                || withText(root, "接触标本前") != null);
        return screen;
    }

    @Test
    public void recordTwoPeopleSeveralMomentsAndSubmit() throws Exception {
        HandWashTasksActivity screen = openLoaded(whoForm());
        View root = screen.getWindow().getDecorView();
        // Three people are seeded with the first three posts of the settings.
        assertNotNull(withText(root, "A\n医疗"));
        assertNotNull(withText(root, "B\n护理"));

        // An action without an indication is refused with the form's message.
        tap(root, "手消");
        // A hand rub pressed before any indication is ticked records nothing and only shows this
        // toast.
        assertEquals("请选择指征", ShadowToast.getTextOfLatestToast());
        // Submitting without a unit is refused too.
        tap(root, "提交");
        assertEquals("请选择督查单元", ShadowToast.getTextOfLatestToast());

        // the picker's ward rows show their department's part-timers: two in 普外科一病区, two with no ward
        screen.findViewById(R.id.unit_tv).performClick();
        // The unit picker opened by unit_tv. Every group is expanded so each ward row is laid out
        // before its text is searched.
        Dialog picker = ShadowDialog.getLatestDialog();
        android.widget.ExpandableListView units = picker.findViewById(R.id.list);
        for (int i = 0; i < units.getExpandableListAdapter().getGroupCount(); i++) units.expandGroup(i);
        await(() -> true);
        // The row text joins ward, department and the part-timer count.
        View ward = withText(picker.getWindow().getDecorView(), "普外科一病区-普外科 兼职-4人");
        assertTrue(ward != null && ward.isShown());
        // The picker is closed by hand, because chooseUnit makes its own selection.
        picker.dismiss();
        HandTestSupport.chooseUnit(screen, "普外科一病区");
        assertNotNull(withText(root, "普外科-普外科一病区"));

        // Person A gets a hand rub before patient contact. Tapping B makes the next moments B's: a
        // missed action after patient contact, and hand washing after body-fluid exposure.
        tap(root, "接触患者前");
        tap(root, "手消");
        tap(root, "B\n护理");
        tap(root, "接触患者后");
        tap(root, "未执行");
        tap(root, "体液暴露后");
        tap(root, "洗手");
        // Three moments so far, counted across both people.
        assertNotNull(withText(root, "已记录 3 个时机"));

        ((EditText) screen.findViewById(R.id.feedback_name)).setText("李护士长");
        ((EditText) screen.findViewById(R.id.feedback_remark)).setText("加强接触患者后的手卫生");
        // The supplies checkbox at index 1 shows up as item 1 in the problem text and as reason id
        // 2.
        LinearLayout supplies = screen.findViewById(R.id.supplies_lay);
        ((CheckBox) supplies.getChildAt(1)).setChecked(true);
        tap(root, "提交");
        // A successful submit finishes the form, and the toast is checked only after that.
        await(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        JSONObject row = latestRecord();
        assertEquals("普外科", row.getString("deptName"));
        assertEquals("3", row.getString("timers"));
        // Two of three moments had an action, both done correctly.
        assertEquals("66.67", row.getString("complianceRate"));
        assertEquals("100", row.getString("correctRate"));
        // The feedback name and the ticked supply are joined into the single problem text.
        assertTrue(row.getString("exist_problem").contains("单元被反馈人:李护士长"));
        assertTrue(row.getString("exist_problem").contains("1、洗手液缺失"));
        assertEquals("2", row.getString("reasonIds"));
        // planList keeps all three seeded people even though only A and B have moments; person B
        // has two.
        JSONArray people = new JSONArray(row.getString("planList"));
        assertEquals(3, people.length());
        assertEquals(2, people.getJSONObject(1).getJSONArray("subTasks").length());
    }

    @Test
    public void aWrongActionNamesTheNonStandardRulesItBroke() throws Exception {
        HandWashTasksActivity screen = openLoaded(whoForm());
        View root = screen.getWindow().getDecorView();
        HandTestSupport.chooseUnit(screen, "普外科一病区");
        // First moment: a hand rub before patient contact, done correctly.
        tap(root, "接触患者前");
        tap(root, "手消");

        // A wrong action must name at least one rule.
        tap(root, "接触患者后");
        tap(root, "错误");
        // The wrong-action choice opens a list of three non-standard rules to choose from.
        AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, rules.getListView().getCount());
        // Confirming with nothing chosen is refused, and the moment is not added, so the count
        // stays at one.
        rules.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> true);
        assertEquals("请选择不规范项", ShadowToast.getTextOfLatestToast());
        assertNotNull(withText(root, "已记录 1 个时机"));

        tap(root, "错误");
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing items 0 and 2 records the moment with both rules, and the row's text lists them
        // in that order.
        shadowOf(again).clickOnItem(0);
        shadowOf(again).clickOnItem(2);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> withText(root, "揉搓时间不足;未覆盖拇指;") != null);
        assertNotNull(withText(root, "已记录 2 个时机"));

        tap(root, "提交");
        await(screen::isFinishing);
        JSONObject row = latestRecord();
        // Both moments were acted on, which gives 100; one of the two was correct, which gives 50.
        assertEquals("100", row.getString("complianceRate"));
        assertEquals("50", row.getString("correctRate"));
        JSONArray broken = new JSONArray(row.getString("planList")).getJSONObject(0)
                .getJSONArray("subTasks").getJSONObject(1).getJSONArray("unrules");
        assertEquals(2, broken.length());
        // The second broken rule, chosen at item 2, is stored with id 3.
        assertEquals("3", broken.getJSONObject(1).getString("id"));
    }

    @Test
    public void laboratoryAndSupplyRoomFormsSeedTheirOwnPeople() {
        // The lab and supply forms reuse the WHO intent with another class and taskType, and each
        // seeds its own three posts.
        Intent lab = whoForm();
        lab.setClass(RuntimeEnvironment.getApplication(), HandApplyRoomActivity.class);
        lab.putExtra("taskType", 2);
        View labRoot = openLoaded(lab).getWindow().getDecorView();
        assertNotNull(withText(labRoot, "接触标本前"));
        assertNotNull(withText(labRoot, "A\n护理"));
        assertNotNull(withText(labRoot, "B\n护理"));
        assertNotNull(withText(labRoot, "C\n工勤"));

        Intent supply = whoForm();
        supply.setClass(RuntimeEnvironment.getApplication(), HandWashTasksAllHosActivity.class);
        supply.putExtra("taskType", 3);
        View supplyRoot = openLoaded(supply).getWindow().getDecorView();
        assertNotNull(withText(supplyRoot, "进入去污区前"));
        assertNotNull(withText(supplyRoot, "A\n医疗"));
        assertNotNull(withText(supplyRoot, "B\n医技"));
        assertNotNull(withText(supplyRoot, "C\n工勤"));
    }

    static Intent surgicalForm() {
        // taskType 0 with tool 400521. The server lists these records through getYcxTaskList
        // rather than getTaskList.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandSanitizerActivity.class);
        intent.putExtra("title", "外科手消毒");
        intent.putExtra("taskType", 0);
        intent.putExtra("toolsId", 400521);
        return intent;
    }

    @Test
    public void surgicalAntisepsisIsMarkedAndTheUnitsMonthCountShows() throws Exception {
        // The unit's month count shows to infection-control leads.
        MyAppliaction.getTools().putValue("postid", "1");
        HandSanitizerActivity screen = AppTestSupport.open(surgicalForm());
        View root = screen.getWindow().getDecorView();
        await(() -> withText(root, "A\n医疗") != null);
        HandTestSupport.chooseUnit(screen, "普外科一病区");
        // The first count dialog may be any dialog, hence null. It shows 0 for a unit with no
        // surgical records yet.
        Dialog count = awaitCountDialog(null);
        assertEquals("0", ((TextView) count.findViewById(R.id.totalTv)).getText().toString());
        count.findViewById(R.id.btn).performClick();

        // A is marked to standard and B is not: two actions, one of them correct.
        tap(root, "规范");
        tap(root, "B\n护理");
        tap(root, "不规范");
        tap(root, "提交");
        await(screen::isFinishing);
        // Surgical records are read back by tool and unit 103.
        JSONObject q = new JSONObject().put("comId", MyAppliaction.getTools().getValue("hospital"))
                .put("toolsId", 400521).put("deptIds", "103").put("page", 1);
        JSONObject row = MainBizImpl.getInstance().sendSyncRequest("handHygiene/getYcxTaskList", q)
                .getJSONObject("data").getJSONArray("rows").getJSONObject(0);
        // Each surgical observation counts as an action, so compliance is 100, and one correct out
        // of two gives 50.
        assertEquals("100", row.getString("complianceRate"));
        assertEquals("50", row.getString("correctRate"));

        HandSanitizerActivity next = AppTestSupport.open(surgicalForm());
        await(() -> withText(next.getWindow().getDecorView(), "A\n医疗") != null);
        HandTestSupport.chooseUnit(next, "普外科一病区");
        // Passing in the first dialog makes the wait skip it and take the new form's dialog, which
        // now counts the two submitted observations.
        Dialog again = awaitCountDialog(count);
        assertEquals("2", ((TextView) again.findViewById(R.id.totalTv)).getText().toString());
        List<String> shown = AppTestSupport.texts(again.getWindow().getDecorView());
        // The dialog lists the observed posts and the unit; the whole list of texts serves as the
        // failure message.
        assertTrue(shown.toString(), shown.contains("医疗") && shown.contains("护理") && shown.contains("普外科一病区-普外科"));
    }

    static Dialog awaitCountDialog(Dialog before) {
        // A dialog counts only when it is new, showing and holds totalTv, so any other dialog
        // raised along the way is passed over.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.totalTv) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The newest record on the server's list. */
    static JSONObject latestRecord() throws Exception {
        // No unit filter is sent, unlike serverRows, so the row can come from any unit.
        JSONObject q = new JSONObject().put("comId", MyAppliaction.getTools().getValue("hospital")).put("page", 1);
        JSONObject reply = MainBizImpl.getInstance().sendSyncRequest("handHygiene/getTaskList", q);
        return reply.getJSONObject("data").getJSONArray("rows").getJSONObject(0);
    }
}
