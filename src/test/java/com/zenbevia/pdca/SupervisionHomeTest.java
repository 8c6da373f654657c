/*
 * Exercises SupervisorHomeXHActivity, the home of the supervision book: its status lists and tab
 * badges, opening a row, deleting, filtering and the statistics screen. Counts are compared
 * against a baseline read from getPdcaTabCountMap before new records are sent, so data the backend
 * already holds does not break the sums. Badges are private fields, so they are read by reflection
 * through badge, and a value of -1 means the badge is not built yet. Records are sent through
 * PdcaTestSupport, and the home is opened fresh in each test through openHome.
 */
package com.zenbevia.pdca;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;
import com.zenbevia.work.problems_xh.SupervisorHomeXHActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** The supervision book home, new version: status lists and counts from stored records, open, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SupervisionHomeTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        PdcaTestSupport.closeAll();
    }

    /**
     * toolsId 400341 and toolCode WS select the same tool the other record tests use.
     */
    static SupervisorHomeXHActivity openHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupervisorHomeXHActivity.class);
        intent.putExtra("toolsId", 400341);
        intent.putExtra("toolCode", "WS");
        return PdcaTestSupport.open(intent);
    }

    /**
     * Reads the named private badge field, then that object's private "number" field. It returns
     * -1 while the badge field is still null, which await treats as not ready. A renamed field
     * surfaces as an AssertionError instead of a silent zero.
     */
    static int badge(SupervisorHomeXHActivity a, String field) {
        try {
            Field f = SupervisorHomeXHActivity.class.getDeclaredField(field);
            f.setAccessible(true);
            Object badge = f.get(a);
            if (badge == null) return -1;
            Field n = badge.getClass().getDeclaredField("number");
            n.setAccessible(true);
            return n.getInt(badge);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first ListView found in the window's view tree.
     */
    static ListView visibleList(SupervisorHomeXHActivity a) {
        return PdcaTestSupport.find(a.getWindow().getDecorView(), ListView.class, null);
    }

    @Test
    public void unitSeesItsToDoAndTheCountsOfStoredRecords() throws Exception {
        PdcaTestSupport.login(PdcaTestSupport.UNIT);
        // Baseline counts taken as the unit before any sends. Every badge check below adds to
        // these values.
        org.json.JSONObject before = PdcaTestSupport.call("pdcaFlow/getPdcaTabCountMap", new org.json.JSONObject()).getJSONObject("data");
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        String soon = PdcaTestSupport.inDays(7);
        PdcaTestSupport.send("治疗前未洗手", 2, PdcaTestSupport.inDays(0), soon, false);
        // Dates in the past make this record overdue; the third send passes true, and that record
        // is expected to stay off the unit's list.
        PdcaTestSupport.send("锐器盒过满", 2, "2024-01-01 08:00", "2024-01-03 08:00", false);
        PdcaTestSupport.send("环境整洁", 2, PdcaTestSupport.inDays(0), soon, true);

        PdcaTestSupport.login(PdcaTestSupport.UNIT);
        SupervisorHomeXHActivity home = openHome();
        // Waits until badge1 exists and the overdue row is shown, since counts and lists load
        // separately.
        await(() -> badge(home, "badge1") >= 0 && AppTestSupport.texts(home.getWindow().getDecorView()).contains("锐器盒过满"));
        List<String> texts = AppTestSupport.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("治疗前未洗手"));
        assertFalse(texts.contains("环境整洁"));
        // Both records sent with false add to badge1; badge2 and badge each gain one. For example,
        // a baseline TAG_BACKLOG of 5 requires badge1 to read 7.
        assertEquals(before.getInt("TAG_BACKLOG") + 2, badge(home, "badge1"));
        assertEquals(before.getInt("TAG_IMROVING") + 1, badge(home, "badge2"));
        assertEquals(before.getInt("TAG_OVERTIME") + 1, badge(home, "badge"));

        PdcaTestSupport.row(home.getWindow().getDecorView(), "治疗前未洗手").performClick();
        Intent next = PdcaTestSupport.started(home, ProblemProgressXHAcivity.class).intent;
        // The row opens the record screen with data whose superSubState is 201.
        assertEquals("201", ((com.zenbevia.vo.ProblemDataXhVo) next.getSerializableExtra("data")).getSuperSubState());
    }

    @Test
    public void inspectorDeletesHisRecordAndTheUnitMayNot() {
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        long id = PdcaTestSupport.send("垃圾桶未加盖", 2, PdcaTestSupport.inDays(0), PdcaTestSupport.inDays(3), false);

        PdcaTestSupport.login(PdcaTestSupport.UNIT);
        // The backend refuses the delete because the unit did not send the record, and returns
        // this message.
        assertEquals("只能删除本人发起的督导本", PdcaTestSupport.call("pdcaFlow/deletePdcaFlowResult",
                PdcaTestSupport.json("id", id)).optString("msg"));

        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        SupervisorHomeXHActivity home = openHome();
        ((androidx.viewpager.widget.ViewPager) PdcaTestSupport.find(home.getWindow().getDecorView(),
                androidx.viewpager.widget.ViewPager.class, null)).setCurrentItem(1);
        await(() -> AppTestSupport.texts(home.getWindow().getDecorView()).contains("垃圾桶未加盖"));
        PdcaTestSupport.row(home.getWindow().getDecorView(), "垃圾桶未加盖").findViewById(R.id.tv_delete).performClick();
        // Drains the main looper so the confirm dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        await(() -> !AppTestSupport.texts(home.getWindow().getDecorView()).contains("垃圾桶未加盖"));
        // After the delete, a detail request for the id is expected to answer with code "1".
        assertEquals("1", PdcaTestSupport.call("pdcaFlow/getPdcaFlowDetailV2", PdcaTestSupport.json("id", id)).optString("code"));
    }

    @Test
    public void theFilterKeepsOnlySelfChecksInTheListAndItsCount() throws Exception {
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        // The two records differ only in the second argument, 1 against 2, and the self-check
        // filter must keep only the first.
        PdcaTestSupport.send("自查发现地面湿滑", 1, PdcaTestSupport.inDays(0), PdcaTestSupport.inDays(7), false);
        PdcaTestSupport.send("抽查发现治疗车污染", 2, PdcaTestSupport.inDays(0), PdcaTestSupport.inDays(7), false);
        SupervisorHomeXHActivity home = openHome();
        ((androidx.viewpager.widget.ViewPager) PdcaTestSupport.find(home.getWindow().getDecorView(),
                androidx.viewpager.widget.ViewPager.class, null)).setCurrentItem(1);
        await(() -> AppTestSupport.texts(home.getWindow().getDecorView()).containsAll(List.of("自查发现地面湿滑", "抽查发现治疗车污染"))
                && badge(home, "badge2") > 0);
        // Count before filtering; the filtered badge must be exactly one lower.
        int improving = badge(home, "badge2");

        home.topview.getRightTextView().performClick();
        Intent request = PdcaTestSupport.started(home, com.zenbevia.dialog.FeedbackFilterActivity.class).intent;
        com.zenbevia.dialog.FeedbackFilterActivity filter = org.robolectric.Robolectric
                .buildActivity(com.zenbevia.dialog.FeedbackFilterActivity.class, request).setup().get();
        android.widget.GridView types = filter.findViewById(R.id.checktype_gv);
        // Checks that grid position 2 is the "自查" cell before clicking it, so a reordered grid
        // fails here instead of selecting another type.
        assertEquals("自查", ((android.widget.TextView) PdcaTestSupport.find(types.getAdapter().getView(2, null, types),
                android.widget.TextView.class, null)).getText().toString());
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        filter.findViewById(R.id.comfirmBtn).performClick();
        // Passes the filter's result back to the home as its activity result, then asks the home
        // to recount.
        shadowOf(home).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        home.getTypeDataCount();

        await(() -> !AppTestSupport.texts(home.getWindow().getDecorView()).contains("抽查发现治疗车污染")
                && badge(home, "badge2") == improving - 1);
        assertTrue(AppTestSupport.texts(home.getWindow().getDecorView()).contains("自查发现地面湿滑"));
    }

    @Test
    public void statisticsCountTheStoredRecordsOfEachState() throws Exception {
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        org.json.JSONObject before = PdcaTestSupport.call("pdcaFlow/getPdcaTabCountMap", new org.json.JSONObject()).getJSONObject("data");
        PdcaTestSupport.send("治疗前未洗手", 2, PdcaTestSupport.inDays(0), PdcaTestSupport.inDays(7), false);
        PdcaTestSupport.send("环境整洁", 2, PdcaTestSupport.inDays(0), PdcaTestSupport.inDays(7), true);

        SupervisorHomeXHActivity home = openHome();
        View tab = PdcaTestSupport.find(home.getWindow().getDecorView(), android.widget.TextView.class, "数据统计");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        Intent stats = PdcaTestSupport.startedActivity(com.zenbevia.work.task.statistics.xh.DataStatisticsXhActivity.class);
        android.app.Activity a = PdcaTestSupport.open(stats);
        // The statistics label is the state name, four spaces, then the count. For example, a
        // baseline TAG_IMROVING of 3 must show "改进中    4".
        String improving = "改进中    " + (before.getInt("TAG_IMROVING") + 1);
        await(() -> AppTestSupport.texts(a.getWindow().getDecorView()).contains(improving));
        assertTrue(AppTestSupport.texts(a.getWindow().getDecorView()).contains("良好/无需改进    " + (before.getInt("TAG_ONLY_RECORD") + 1)));
    }
}
