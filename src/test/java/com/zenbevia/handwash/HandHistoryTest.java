/*
 * Drives the history screen for hand-hygiene records against the backend that
 * AppTestSupport.backend() sets up, with a login before each test. saveLocal writes a record
 * straight into the device database in the shape the form leaves when it could not send it, and
 * historyFromHome opens the screen. row, confirmLatestDialog and serverRows let a test find a list
 * entry, answer the dialog a tap raises, and read what the server holds for a unit. The other test
 * classes in this package import these static helpers, so any change to them reaches those classes
 * too.
 */
package com.zenbevia.handwash;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.handwash.HandTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zenbevia.AppTestSupport;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.logic.DataBaseHelper;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.work.FormCommitSucTipsActivity;
import com.zenbevia.work.handwash.HandWashTasksActivity;
import com.zenbevia.work.task.HistoryTaskActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The record history — local and server records, upload, delete, reopen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class HandHistoryTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        HandTestSupport.login("13800000001", "test1234");
    }

    /** A record kept on the device as the form keeps it when it could not send it. */
    static TaskVo saveLocal(String deptId, String deptName, int daysAgo, String... results) throws Exception {
        // Each result string becomes one moment (subTask) of a single person A with post 2. So
        // results ("1", "3") give one person with two moments.
        JSONArray subTasks = new JSONArray();
        for (String r : results) subTasks.put(new JSONObject().put("results", r).put("isYc", 1).put("pname", "A"));
        JSONArray people = new JSONArray().put(new JSONObject().put("pname", "A").put("ppost", "2")
                .put("ppostName", "护理").put("subTasks", subTasks));
        // The task time is now minus daysAgo days, stored as formatted text. HandRulesTest passes
        // 20, 45 and 100 to place records inside and outside the history's time filter.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        TaskVo tv = new TaskVo();
        tv.setDeptId(deptId);
        tv.setDeptName(deptName);
        tv.setTitle("WHO手卫生观察");
        tv.setType("1");
        tv.setTasktype(1);
        // The mobile is read from the app's stored constants, not passed in by the caller.
        tv.setMobile(MyAppliaction.getConstantValue("mobile"));
        tv.setUserName("张医生");
        tv.setTaskTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
        // timers is the number of moments, so two results give "2".
        tv.setTimers(String.valueOf(results.length));
        tv.setPlanList(people.toString());
        // Status 1 is the waiting state the other tests check. It stays 1 while a record is held
        // for WiFi, and it turns into 4 after the fifth refused upload.
        tv.setStatus(1);
        // The id comes from nanoTime so that records saved within one test differ. With a
        // remainder of 123456789 the id is -123456790, and the extra -1 keeps a zero remainder
        // from giving id 0.
        tv.setTask_id(-(int) (System.nanoTime() % 1000000000L) - 1);
        // Callers that later set toolsId or checkType do so on this returned object, which is the
        // one they then hand to the uploader.
        DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).save(tv);
        return tv;
    }

    static Intent historyFromHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryTaskActivity.class);
        // Extra type 1 is how every history test in this package opens the screen.
        intent.putExtra("type", 1);
        return intent;
    }

    /** The list row (its ll_main) showing that unit. */
    static View row(View root, String deptName) {
        // Climbs from the view that shows the unit name up to its ll_main ancestor. If the name is
        // not shown, or has no such ancestor, it returns null, and tests use that null to check
        // that a row is gone.
        View v = withText(root, deptName);
        while (v != null && v.getId() != R.id.ll_main) v = (View) v.getParent();
        return v;
    }

    static void confirmLatestDialog(int buttonId) {
        // Fails when no dialog has been shown yet. Otherwise it clicks the given button in the
        // newest dialog, even if an older dialog is still open.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        d.findViewById(buttonId).performClick();
    }

    static JSONArray serverRows(String deptId) throws Exception {
        // Asks for the server's list for one unit, first page only. comId is the hospital value
        // stored for the session.
        JSONObject q = new JSONObject().put("comId", MyAppliaction.getTools().getValue("hospital"))
                .put("deptIds", deptId).put("page", 1);
        return MainBizImpl.getInstance().sendSyncRequest("handHygiene/getTaskList", q)
                .getJSONObject("data").getJSONArray("rows");
    }

    @Test
    public void uploadPendingRecordThenReopenAndDeleteIt() throws Exception {
        // One rub moment and one missed moment: one of two acted on gives compliance 50, and the
        // single action is correct, giving 100.
        TaskVo pending = saveLocal("106", "心内科", 0, "1", "3");
        HistoryTaskActivity screen = AppTestSupport.open(historyFromHome());
        View root = screen.getWindow().getDecorView();
        await(() -> row(root, "心内科") != null);
        assertNotNull(withText(root, "待上传"));

        // A record still waiting to be sent can't be deleted.
        ((View) row(root, "心内科").getParent()).findViewById(R.id.delete).performClick();
        // The delete button sits beside ll_main in the row's parent. The refusal toast for a
        // pending record appears only after the dialog's confirm button is pressed.
        confirmLatestDialog(R.id.btn_confirm);
        assertEquals("正在同步的任务暂时无法删除", ShadowToast.getTextOfLatestToast());

        // Tapping it offers to edit or submit; submitting sends it now.
        row(root, "心内科").performClick();
        await(() -> true);
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "数据未提交,是否现在提交？"));
        // Here cancleBtn is the choice that submits, as the next wait shows when the local row
        // disappears.
        confirmLatestDialog(R.id.cancleBtn);
        // Success is seen in two ways: the record leaves the local database, and the row's label
        // switches to the uploaded text.
        await(() -> TaskUtils.onFindTaskById(pending.getTask_id()) == null && withText(root, "已上传") != null);
        // Reads the rate as the server stored it, separately from the text the screen shows on the
        // next line.
        JSONObject stored = serverRows("106").getJSONObject(0);
        assertEquals("50", stored.getString("complianceRate"));
        assertNotNull(withText(root, "依从率50% 正确率100%"));

        // The uploaded record reopens in its form with its person and moments.
        row(root, "心内科").performClick();
        // An uploaded record opens its form instead of the submit dialog. nextStarted gives back
        // the intent the tap started, and the test then launches it itself.
        Intent next = AppTestSupport.nextStarted();
        assertEquals(HandWashTasksActivity.class.getName(), next.getComponent().getClassName());
        HandWashTasksActivity form = AppTestSupport.open(next);
        // Two moments recorded matches the two results saved above.
        await(() -> withText(form.getWindow().getDecorView(), "已记录 2 个时机") != null);
        assertNotNull(withText(form.getWindow().getDecorView(), "WHO手卫生观察"));

        // Deleting it removes it on the server.
        ((View) row(root, "心内科").getParent()).findViewById(R.id.delete).performClick();
        confirmLatestDialog(R.id.btn_confirm);
        await(() -> row(root, "心内科") == null);
        assertEquals(0, serverRows("106").length());
    }

    @Test
    public void withUploadOnWifiOnlyTheRecordWaitsAndTheUserIsTold() throws Exception {
        // With the WiFi-only setting on, submitting does not send the record. The screen starts
        // the tips activity instead.
        MyAppliaction.getTools().putValue("only_wifi_upload", 1);
        TaskVo pending = saveLocal("101", "感染管理科", 0, "2");
        HistoryTaskActivity screen = AppTestSupport.open(historyFromHome());
        View root = screen.getWindow().getDecorView();
        await(() -> row(root, "感染管理科") != null);
        row(root, "感染管理科").performClick();
        await(() -> true);
        confirmLatestDialog(R.id.cancleBtn);
        Intent next = AppTestSupport.nextStarted();
        assertEquals(FormCommitSucTipsActivity.class.getName(), next.getComponent().getClassName());
        // commit_status 3 is the value the tips screen receives for a held-back record; its text
        // then names the WiFi-only rule.
        assertEquals(3, next.getIntExtra("commit_status", 0));
        FormCommitSucTipsActivity tips = AppTestSupport.open(next);
        assertTrue(AppTestSupport.texts(tips.getWindow().getDecorView()).toString().contains("仅在WiFi下上传"));
        // The record is still in the local database, and it is still at status 1.
        assertEquals(1, TaskUtils.onFindTaskById(pending.getTask_id()).getStatus());
    }
}
