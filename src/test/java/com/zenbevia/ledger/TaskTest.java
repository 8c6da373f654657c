/*
 * Checks the task screens against seeded tasks, using the backend prepared before each test.
 * execute opens task 7001's progress screen and waits for its progress line and unit list. unit
 * opens one unit's detail and waits for its count line, and indicator finds a row by its title
 * after a full layout. The progress test sends results straight to the backend with
 * LedgerTestSupport.call and reopens the screen to watch the counts change; the other tests work
 * through buttons and toasts.
 */
package com.zenbevia.ledger;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.myTask.model.OriginTaskBean;
import com.zenbevia.work.myTask.view.ExecuteActivity;
import com.zenbevia.work.myTask.view.UnitDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The seeded task 7001 (units 104 and 102; a checklist and a check item each) and
 * task 7002, which starts in 2099. Ward 104 is completed only by the task list's test, ward 102 only
 * touched by the check-item tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class TaskTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        LedgerTestSupport.login(LedgerTestSupport.ADMIN);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * taskId goes in as a long and searchTag as an int; the screens read them with those types.
     */
    private static ExecuteActivity execute() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ExecuteActivity.class)
                .putExtra("taskId", 7001L).putExtra("searchTag", 1);
        ExecuteActivity a = Robolectric.buildActivity(ExecuteActivity.class, i).setup().get();
        // Waits until the progress line has loaded and the unit list shows at least one text.
        await(() -> text(a, R.id.tv_name).startsWith("任务进度") && AppTestSupport.texts(a.findViewById(R.id.lv_content)).size() > 0);
        return a;
    }

    private static UnitDetailActivity unit(long taskId, int wardId, int searchTag) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UnitDetailActivity.class)
                .putExtra("taskId", taskId).putExtra("wardId", wardId).putExtra("searchTag", searchTag);
        UnitDetailActivity a = Robolectric.buildActivity(UnitDetailActivity.class, i).setup().get();
        // The count line gets its marker only once it has loaded, so this is the readiness check.
        await(() -> text(a, R.id.tv_number).contains("项"));
        return a;
    }

    /** The indicator row showing that name. */
    private static View indicator(UnitDetailActivity a, String name) {
        // Lays out at a fixed 1080 by 20000 pixels so every indicator row has a child view to
        // search.
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) return row;
        }
        throw new AssertionError("no indicator " + name);
    }

    @Test
    public void progressAndRateFollowTheUnitsStoredResults() throws Exception {
        ExecuteActivity a = execute();
        assertEquals("本年度ICU与外科质控任务", text(a, R.id.tv_title));
        // Neither of task 7001's two units is complete yet: 0 of 2, 0%.
        assertEquals("任务进度：0/2个，完成率0%", text(a, R.id.tv_name));
        assertTrue(AppTestSupport.texts(a.findViewById(R.id.lv_content)).contains("普外科一病区-普外科"));

        // Marks ward 104's check item, tool 70012, as checked (ifCheck 1) directly through the
        // backend.
        JSONObject check = new JSONObject().put("taskId", 7001).put("taskToolId", 70012).put("wardId", 104)
                .put("indexType", 3).put("ifCheck", 1);
        assertEquals("0", LedgerTestSupport.call("taskV2/submitDeptCheckIndex", new JSONArray().put(check)).optString("code"));
        // A checked item alone does not complete the unit, so the line still shows 0/2.
        assertEquals("任务进度：0/2个，完成率0%", text(execute(), R.id.tv_name));

        // Submits ward 104's checklist as finished (isFinish 1), linked to task 7001 and its tool
        // 70011.
        JSONObject sheet = new JSONObject().put("indexLibId", 102).put("toolsId", 11).put("receiptObj", 104).put("isFinish", 1)
                .put("originTaskId", 7001).put("originTaskToolId", 70011)
                .put("ctxResultList", new JSONArray().put(new JSONObject().put("ctxName", "单元").put("inputValue", "普外科一病区")))
                .put("entryResultList", new JSONArray().put(new JSONObject().put("entryId", 10201).put("score", 20).put("result", 1)));
        assertEquals("0", LedgerTestSupport.call("index/submitIndexResultForCache", sheet).optString("code"));
        // With both of ward 104's items done, one of two units is complete: 1/2 gives 50%.
        assertEquals("任务进度：1/2个，完成率50%", text(execute(), R.id.tv_name));
    }

    @Test
    public void aUnitsCheckItemIsSubmittedAndCounted() {
        UnitDetailActivity a = unit(7001, 102, 1);
        assertEquals("重症医学科-重症医学科", text(a, R.id.tv_name));
        // Reads the count before the slash, so the check holds whatever earlier tests have already
        // submitted.
        int done = Integer.parseInt(text(a, R.id.tv_number).split("/")[0]);
        indicator(a, "院感制度落实核查").findViewById(R.id.tv_completed).performClick();
        a.findViewById(R.id.tv_comit).performClick();
        // The screen closes when the submit succeeds.
        await(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Reopening the unit shows the done count one higher, still out of 2.
        assertEquals((done + 1) + "/2 项", text(unit(7001, 102, 1), R.id.tv_number));
    }

    @Test
    public void executingAChecklistIndicatorOpensTheSheetWithTheOriginTask() {
        UnitDetailActivity a = unit(7001, 102, 1);
        TextView action = indicator(a, "ICU感染防控查核表").findViewById(R.id.tv_action);
        // A checklist row that has not been run shows the execute label.
        assertEquals("去执行", action.getText().toString());
        action.performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(CheckListSimpleActivity.class.getName(), next[0].getComponent().getClassName());
        // The sheet opens for index library 102, with an OriginTaskBean that links it to task
        // 7001, tool 70011 and ward 102.
        assertEquals(102, next[0].getIntExtra("indexLibId", 0));
        OriginTaskBean origin = (OriginTaskBean) next[0].getSerializableExtra("originTaskBean");
        assertEquals(7001, origin.getOriginTaskId());
        assertEquals(70011, origin.getOriginTaskToolId());
        assertEquals(102, origin.getWardId());
    }

    @Test
    public void thePublisherSeesEachIndicatorsProgressAndRemindsThoseNotDone() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.zenbevia.work.myTask.view.GiveOutActivity.class)
                .putExtra("taskId", 7002L).putExtra("searchTag", 2);
        com.zenbevia.work.myTask.view.GiveOutActivity a = Robolectric.buildActivity(
                com.zenbevia.work.myTask.view.GiveOutActivity.class, i).setup().get();
        android.widget.ListView list = a.findViewById(R.id.list_view);
        // The task has exactly one indicator row.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("任务进度：0/1个，完成率0%", text(a, R.id.tv_name));
        // The row item's text is the indicator title, a line break, then the check-item label with
        // its 0/1 progress.
        assertEquals("院感制度落实核查\n核查项  0/1", String.valueOf(list.getAdapter().getItem(0)));
        list.performItemClick(null, 0, 0);
        // Tapping a row opens a dialog, and its confirm button sends the reminder; the toast
        // arrives later, so it is polled.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_query).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已提醒"));
    }

    @Test
    public void aTaskNotYetStartedCanBeNeitherExecutedNorSubmitted() {
        // Task 7002 has not started, so the submit is refused with a toast and the screen stays
        // open.
        UnitDetailActivity a = unit(7002, 104, 1);
        assertEquals("0/1 项", text(a, R.id.tv_number));
        indicator(a, "院感制度落实核查").findViewById(R.id.tv_completed).performClick();
        a.findViewById(R.id.tv_comit).performClick();
        assertEquals("任务还未开始，不能执行!", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
    }
}
