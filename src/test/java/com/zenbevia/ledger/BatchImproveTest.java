/*
 * Covers turning unmet supervision results of ward 102 into one improvement record. Setup starts
 * the backend, logs in the admin, and sets the isCheckTools and isPdcaVersion preferences before
 * any screen opens. Fixtures reach the server as a checklist sheet (unmetSheet) or a hand-hygiene
 * observation (handRecord). openFromLedger goes from the ledger through its improve dialog to
 * ProblemGjActivity, where rows are chosen through their ll_perple view and tv_send creates the
 * record. The tests read the record back with getPdcaFlowDetailV2 and reopen the screen to check
 * the chosen rows are no longer offered.
 */
package com.zenbevia.ledger;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.work.problemBook.PorblemBookActivity;
import com.zenbevia.work.problemBook.ProblemGjActivity;
import com.zenbevia.work.problemBook.adapter.GjAdapter;
import com.zenbevia.work.problemBook.adapter.GjWhohhAdapter;
import com.zenbevia.work.problemBook.bean.GjListBean;
import com.zenbevia.work.problemBook.bean.GjWhohhListBean;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;
import com.zenbevia.vo.ProblemDataXhVo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A unit's unmet checklist entries, chosen in a batch, become one supervision-book record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class BatchImproveTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        LedgerTestSupport.login(LedgerTestSupport.ADMIN);
        MyAppliaction.getTools().putValue("isCheckTools", true);
        MyAppliaction.getTools().putValue("isPdcaVersion", 1);
    }

    /** A submitted cleaning sheet of ward 102: the first entry unmet (with the problem text), the second met. */
    static void unmetSheet(String problem) throws Exception {
        // Entry 10301 scores 0 and carries the problem text, so it is unmet. Entry 10302 scores 1
        // and is the met entry that must never be offered.
        JSONArray entries = new JSONArray()
                .put(new JSONObject().put("entryLibId", 10301).put("entryName", "高频接触表面每日清洁消毒").put("entryScore", 15)
                        .put("evaMethod", 7).put("score", 0).put("prefixCode", "1.1 ").put("problem", problem))
                .put(new JSONObject().put("entryLibId", 10302).put("entryName", "消毒剂浓度监测有记录").put("entryScore", 15)
                        .put("evaMethod", 7).put("score", 1).put("prefixCode", "1.2 "));
        JSONObject sheet = new JSONObject().put("indexLibId", 103).put("toolsId", 9).put("indexName", "环境清洁消毒查核表")
                .put("receiptObj", 102).put("isFinish", 1).put("toolsType", 1)
                .put("ctxResultList", new JSONArray().put(new JSONObject().put("ctxName", "单元").put("inputValue", "重症医学科")))
                .put("entryResultList", entries);
        // Code "0" is the reply the fixture requires before any screen opens.
        assertEquals("0", LedgerTestSupport.call("index/submitIndexResultForCache", sheet).optString("code"));
    }

    /** The ledger of ward 102 as the unit card opens it, then 发起改进 → 自查问题. */
    private static ProblemGjActivity openFromLedger() {
        // Opens the ledger for ward 102. The improve action must be visible, and its dialog must
        // list exactly two choices, of which item 0 leads to ProblemGjActivity.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PorblemBookActivity.class).putExtra("wardId", 102)
                .putExtra("wardName", "重症医学科");
        PorblemBookActivity book = Robolectric.buildActivity(PorblemBookActivity.class, i).setup().get();
        assertEquals(View.VISIBLE, book.findViewById(R.id.tv_send_gj).getVisibility());
        book.findViewById(R.id.tv_send_gj).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, d.getListView().getAdapter().getCount());
        org.robolectric.Shadows.shadowOf(d).clickOnItem(0);
        Intent next = AppTestSupport.nextStarted();
        assertEquals(ProblemGjActivity.class.getName(), next.getComponent().getClassName());
        // The recorded intent is replayed into a newly built activity, because Robolectric only
        // records the start and does not run the screen.
        return Robolectric.buildActivity(ProblemGjActivity.class, next).setup().get();
    }

    private static GjAdapter rows(ProblemGjActivity a) {
        ListView list = a.findViewById(R.id.listView);
        // Waits until the checklist tab's rows are loaded into a GjAdapter.
        await(() -> list.getAdapter() instanceof GjAdapter);
        return (GjAdapter) list.getAdapter();
    }

    /**
     * Finds the row whose description equals the problem text and taps its ll_perple view. The row
     * view comes from getView rather than the screen, so a row outside the visible area can still
     * be chosen. Throws AssertionError when nothing matches.
     */
    private static void choose(ProblemGjActivity a, String problem) {
        GjAdapter rows = rows(a);
        ListView list = a.findViewById(R.id.listView);
        for (int i = 0; i < rows.getCount(); i++) {
            GjListBean b = (GjListBean) rows.getItem(i);
            if (problem.equals(b.getDescription())) {
                rows.getView(i, null, list).findViewById(R.id.ll_perple).performClick();
                return;
            }
        }
        throw new AssertionError("no unmet entry " + problem);
    }

    @Test
    public void chosenUnmetEntriesBecomeOneRecordAndLeaveTheList() throws Exception {
        // Two sheets, each with one unmet entry. Both unmet entries are chosen and must land in
        // one record.
        unmetSheet("门把手未消毒（批量1）");
        unmetSheet("床栏未擦拭（批量2）");
        ProblemGjActivity a = openFromLedger();
        GjAdapter rows = rows(a);
        for (int i = 0; i < rows.getCount(); i++) {
            assertFalse("met entries are not offered", "消毒剂浓度监测有记录".equals(((GjListBean) rows.getItem(i)).getEntryName()));
        }
        choose(a, "门把手未消毒（批量1）");
        choose(a, "床栏未擦拭（批量2）");
        a.findViewById(R.id.tv_send).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(ProblemProgressXHAcivity.class.getName(), next[0].getComponent().getClassName());
        // The new record's id comes from the ProblemDataXhVo handed to ProblemProgressXHAcivity,
        // and a positive id shows the server created it.
        long id = ((ProblemDataXhVo) next[0].getSerializableExtra("data")).getId();
        assertTrue(id > 0);

        String rec = LedgerTestSupport.call("pdcaFlow/getPdcaFlowDetailV2", new JSONObject().put("id", id)).toString();
        assertTrue(rec, rec.contains("门把手未消毒（批量1）"));
        assertTrue(rec, rec.contains("床栏未擦拭（批量2）"));

        // After reopening, no row may contain 批量, so both chosen entries were used up.
        ProblemGjActivity again = openFromLedger();
        GjAdapter left = rows(again);
        for (int i = 0; i < left.getCount(); i++) {
            assertFalse(String.valueOf(((GjListBean) left.getItem(i)).getDescription()).contains("批量"));
        }
    }

    /** A self-check hand-hygiene observation of 重症医学科 (no ward): moments as {indication, result}. */
    private static void handRecord(String problem, String[]... moments) throws Exception {
        // Each moment becomes a subtask with results m[1] and one indication named m[0]. The
        // observation names only deptId 102 and puts the problem text in exist_problem.
        JSONArray subs = new JSONArray();
        for (String[] m : moments) {
            subs.put(new JSONObject().put("results", m[1]).put("pname", "A")
                    .put("indicationList", new JSONArray().put(new JSONObject().put("indicationName", m[0]))));
        }
        JSONArray people = new JSONArray().put(new JSONObject().put("pname", "A").put("ppostName", "护理").put("subTasks", subs));
        JSONObject t = new JSONObject().put("deptId", "102").put("deptName", "重症医学科").put("title", "WHO手卫生观察")
                .put("tasktype", 1).put("userName", "张医生").put("exist_problem", problem)
                .put("taskTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
                .put("planList", people.toString());
        assertEquals("0", LedgerTestSupport.call("handHygiene/addTask", t).optString("code"));
    }

    @Test
    public void unmetHandObservationsBecomeOneRecordOnTheHandTab() throws Exception {
        // With results "1" and "3", the checks below expect 50% compliance and 接触患者后 counted once
        // as not performed. The second record's single "2" moment must not be offered.
        handRecord("手卫生未达标（批量手1）", new String[]{"接触患者前", "1"}, new String[]{"接触患者后", "3"});
        handRecord("全部达标（批量手2）", new String[]{"接触患者前", "2"});
        ProblemGjActivity a = openFromLedger();
        // Tab 1 swaps the list to GjWhohhAdapter for hand-hygiene rows.
        a.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tab).getTabAt(1).select();
        ListView list = a.findViewById(R.id.listView);
        await(() -> list.getAdapter() instanceof GjWhohhAdapter);
        GjWhohhAdapter rows = (GjWhohhAdapter) list.getAdapter();
        int at = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            GjWhohhListBean b = (GjWhohhListBean) rows.getItem(i);
            String p = b.getSupervisorInfo().getExistProblem();
            assertFalse("a fully met observation is not offered", p.contains("批量手2"));
            if (p.contains("批量手1")) at = i;
        }
        assertTrue(at >= 0);
        View row = rows.getView(at, null, list);
        // One met moment out of two gives 50%, and unmet moments are counted per indication, here
        // (1次).
        assertEquals("依从率：50%", ((android.widget.TextView) row.findViewById(R.id.tv_yc)).getText().toString());
        assertEquals("接触患者后未执行(1次)；", ((android.widget.TextView) row.findViewById(R.id.top_entry_name)).getText().toString());
        // Sending before any row is chosen is refused with the toast.
        a.findViewById(R.id.tv_send).performClick();
        assertEquals("请选择改进问题", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.ll_perple).performClick();
        a.findViewById(R.id.tv_send).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(ProblemProgressXHAcivity.class.getName(), next[0].getComponent().getClassName());
        long id = ((ProblemDataXhVo) next[0].getSerializableExtra("data")).getId();
        String rec = LedgerTestSupport.call("pdcaFlow/getPdcaFlowDetailV2", new JSONObject().put("id", id)).toString();
        // The record text joins compliance, correctness, the unmet moments and the problem text
        // with full-width semicolons.
        assertTrue(rec, rec.contains("依从率50%，正确率100%；接触患者后未执行1次；手卫生未达标（批量手1）"));

        ProblemGjActivity again = openFromLedger();
        again.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tab).getTabAt(1).select();
        ListView left = again.findViewById(R.id.listView);
        await(() -> left.getAdapter() instanceof GjWhohhAdapter);
        for (int i = 0; i < left.getAdapter().getCount(); i++) {
            assertFalse(((GjWhohhListBean) left.getAdapter().getItem(i)).getSupervisorInfo().getExistProblem().contains("批量手1"));
        }
    }

    @Test
    public void sendingWithNothingChosenIsRefused() throws Exception {
        unmetSheet("地面有污渍（未选）");
        ProblemGjActivity a = openFromLedger();
        rows(a);
        // The screen title is the ward name passed on from the ledger.
        assertEquals("重症医学科", ((com.zenbevia.view.CommonTopView) a.findViewById(R.id.topView)).getTitle());
        a.findViewById(R.id.tv_send).performClick();
        assertEquals("请选择改进问题", ShadowToast.getTextOfLatestToast());
    }
}
