/*
 * Drives the record history screen, TaskActivity, against the test backend. Three results are
 * stored through the submit API: a finished one under another login, a draft under the test user,
 * and an older finished one. The list is then filtered by time preset and by status, the draft is
 * deleted, a report is opened, and a record is inspected again with its data copied. The helpers
 * read the list's adapter rather than its drawn rows. rows counts only records whose index name is
 * SHEET.
 */
package com.zenbevia.checklist;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.checklist.ChecklistTestSupport.clickText;
import static com.zenbevia.checklist.ChecklistTestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.dialog.BottomMenuDialog;
import com.zenbevia.dialog.ComomDialog;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.TaskActivity;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;

/** The checklist record history — filters, time presets, delete, re-inspect with copy. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistHistoryTest {

    /**
     * The index name every record made by store carries. rows counts by it, so records of other
     * sheets in the list are ignored.
     */
    private static final String SHEET = "多重耐药菌防控自评表";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        // Each test starts under this login. The test below switches user only to store the
        // finished record of another inspector.
        ChecklistTestSupport.login("13800000002");
    }

    @After
    public void tearDown() {
        ChecklistTestSupport.closeAll();
    }

    /** A result as the sheet screen submits it. */
    private static int store(int isFinish, String day) throws Exception {
        // One yes/no entry (method 7) scored 1 out of 10, plus the unit context that a later
        // re-inspection is expected to copy onto the new sheet.
        JSONObject entry = new JSONObject().put("entryLibId", 10601).put("entryName", "隔离标识清晰")
                .put("entryScore", 10).put("evaMethod", 7).put("score", 1);
        JSONObject unit = new JSONObject().put("ctxName", "单元").put("inputValue", "总院-普外科一病区-普外科");
        JSONObject d = new JSONObject().put("indexLibId", 106).put("toolsId", 11).put("indexName", SHEET)
                .put("toolsType", "1").put("toolsTypeName", "自查").put("receiptObj", 104)
                .put("executeTime", day + " 09:30").put("isFinish", isFinish)
                .put("ctxResultList", new JSONArray(Collections.singletonList(unit)))
                .put("entryResultList", new JSONArray(Collections.singletonList(entry)));
        // The new record's resultId is read from data. optJSONObject gives null when data is
        // missing, so a failed submit ends in a NullPointerException rather than an id of 0.
        return ChecklistTestSupport.api("index/submitIndexResultForCache", d).optJSONObject("data").optInt("resultId");
    }

    /** The records the history list holds (not only those laid out on the small test screen). */
    private static java.util.List<CtxParamsModel> items(View list) {
        // PullToRefreshListView wraps the real ListView, so the adapter is taken from
        // getRefreshableView. A null adapter (not yet loaded) stops the loop at once and yields an
        // empty list.
        android.widget.ListAdapter a = ((PullToRefreshListView) list).getRefreshableView().getAdapter();
        java.util.List<CtxParamsModel> out = new java.util.ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Only CtxParamsModel items are collected. Any other item type the adapter returns is
            // skipped.
            if (a.getItem(i) instanceof CtxParamsModel) out.add((CtxParamsModel) a.getItem(i));
        }
        return out;
    }

    private static int rows(View list) {
        int n = 0;
        // Counts only rows of SHEET, so the expected numbers 1 to 3 refer to the records this test
        // stored.
        for (CtxParamsModel m : items(list)) if (SHEET.equals(m.getIndexName())) n++;
        return n;
    }

    private static boolean hasState(View list, String state) {
        // Returns on the first record whose task state name matches; false for an empty list.
        for (CtxParamsModel m : items(list)) if (state.equals(m.getTaskStateName())) return true;
        return false;
    }

    private static AdapterView<?> listShowing(View root, String item) {
        // Depth-first search for an AdapterView that is not GONE and whose adapter has an item
        // whose String.valueOf equals the text. The status filter is found by one of its options
        // instead of by id. An INVISIBLE list still passes this check.
        if (root instanceof AdapterView && root.getVisibility() != View.GONE) {
            AdapterView<?> a = (AdapterView<?>) root;
            for (int i = 0; a.getAdapter() != null && i < a.getAdapter().getCount(); i++) {
                if (item.equals(String.valueOf(a.getAdapter().getItem(i)))) return a;
            }
        }
        // Children are searched in order, so the first matching list in layout order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                AdapterView<?> a = listShowing(((ViewGroup) root).getChildAt(i), item);
                if (a != null) return a;
            }
        }
        // No match gives null; the caller then fails with a NullPointerException on its click.
        return null;
    }

    @Test
    public void filterDeleteAndInspectAgain() throws Exception {
        // Today's date falls inside the default two-month preset, so both records stored with it
        // appear at once.
        String today = LocalDate.now().toString();
        // the finished record is another inspector's (孙兼职, post 3)
        ChecklistTestSupport.login("13800000006");
        // done is the id of the finished record made under the other login. It is the one expected
        // back later as copyResultId.
        int done = store(1, today);
        ChecklistTestSupport.login("13800000002");
        // The draft (isFinish 0) belongs to the test user and is the record deleted later.
        int draft = store(0, today);
        // Dated four months back, so the default two-month preset leaves it out and the first
        // await expects 2 rows, not 3.
        store(1, LocalDate.now().minusMonths(4).toString());

        Intent i = ChecklistTestSupport.intent(TaskActivity.class);
        i.putExtra("toolsId", 11);
        i.putExtra("toolCode", "ICU");
        TaskActivity h = ChecklistTestSupport.open(i);
        View root = h.getWindow().getDecorView();
        View list = h.findViewById(R.id.listview);
        // the default preset is the last two months
        await(() -> rows(list) == 2);
        // The two records of today show with different states: the draft as 进行中 and the finished
        // one as 已完成.
        assertTrue(hasState(list, "进行中"));
        assertTrue(hasState(list, "已完成"));

        // this year: the older record comes in
        AbsListView times = h.findViewById(R.id.timeFilterGv);
        // Position 4 of the time grid is chosen and comfirmBtn applies it. The old record joins
        // the two of today, giving 3 rows.
        times.performItemClick(null, 4, 0);
        h.findViewById(R.id.comfirmBtn).performClick();
        await(() -> rows(list) == 3);

        // a custom range needs its dates
        times.performItemClick(null, 5, 0);
        // Position 5 is confirmed with no dates set. The toast asking for a start time shows the
        // confirm is refused.
        h.findViewById(R.id.comfirmBtn).performClick();
        // The toast is posted on the main looper, so it is idled before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());

        // status 已完成
        times.performItemClick(null, 1, 0);
        // Position 1 brings the count back to 2, so the four-month-old record is out again.
        h.findViewById(R.id.comfirmBtn).performClick();
        await(() -> rows(list) == 2);
        // The status list is found by its 已完成 option. Its positions are then clicked directly.
        AdapterView<?> states = listShowing(root, "已完成");
        // Position 2 leaves only the finished record: one row and no 进行中.
        states.performItemClick(null, 2, 0);
        await(() -> rows(list) == 1 && !hasState(list, "进行中"));
        // Position 0 shows both states again.
        states.performItemClick(null, 0, 0);
        await(() -> rows(list) == 2);

        // delete the draft
        assertEquals(draft, (int) items(list).get(0).getResultId());
        // The assertion above pins row 0 as the draft, so the first 删除 deletes that record.
        clickText(list, "删除", 0);
        // Deletion only goes ahead after the ComomDialog confirm button is pressed.
        dialog(ComomDialog.class).findViewById(R.id.btn_confirm).performClick();
        await(() -> rows(list) == 1);
        // Asks the backend directly, so the draft must be gone from storage and not only from the
        // list.
        JSONArray left = ChecklistTestSupport.api("task/getTaskDeptDetailV2", new JSONObject().put("toolsId", 11)).optJSONArray("data");
        for (int k = 0; k < left.length(); k++) assertFalse(left.optJSONObject(k).optInt("resultId") == draft);

        // its report names the inspector who made it
        clickText(list, "查看", 0);
        // With the draft gone, the first row is the other inspector's finished record. The report
        // URL must carry that inspector's user and post ids and an h5Url, not those of the
        // logged-in user.
        String report = AppTestSupport.nextStarted().getStringExtra("url");
        assertTrue(report, report.contains("userId=10006") && report.contains("postId=3") && report.contains("h5Url=http"));

        // inspect again, bringing the unit and patient of this record
        clickText(list, "详情", 0);
        // 再查此表 in the bottom menu is confirmed in FristDialog before anything starts.
        clickText(dialog(BottomMenuDialog.class), "再查此表", 0);
        dialog(FristDialog.class).findViewById(R.id.btn_query).performClick();
        Intent again = AppTestSupport.nextStarted();
        assertEquals(CheckListSimpleActivity.class.getName(), again.getComponent().getClassName());
        // The new sheet gets the copied record's id, done, as copyResultId.
        assertEquals(done, again.getIntExtra("copyResultId", 0));
        CheckListSimpleActivity sheet = ChecklistTestSupport.open(again);
        // The unit value stored by store appears on the new sheet, showing that the record's
        // contexts were copied.
        await(() -> AppTestSupport.texts(sheet.getWindow().getDecorView()).contains("总院-普外科一病区-普外科"));
        // but not its inspector or type: 李护士 inspects her own ward (自查)
        String shown = AppTestSupport.texts(sheet.getWindow().getDecorView()).toString();
        // The inspector and check type come from the current login: 自查 is shown and the original
        // inspector's name is not.
        assertTrue(shown, shown.contains("自查") && !shown.contains("孙兼职"));
    }
}
