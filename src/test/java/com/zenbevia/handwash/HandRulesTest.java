/*
 * Pins down the rules under the hand-hygiene jobs: which indications untick each other, how the
 * rates follow from the action codes, how a refused upload is counted until it is marked failed,
 * and how the history's time and check-type filters pick records. It builds on the helpers of
 * HandHistoryTest and HandObservationTest. The backend from AppTestSupport.backend() is kept in a
 * field so one test can count calls to the fail-log path. upload and dropDown add helpers for
 * sending a record and for finding a drop-down list.
 */
package com.zenbevia.handwash;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.handwash.HandHistoryTest.confirmLatestDialog;
import static com.zenbevia.handwash.HandHistoryTest.historyFromHome;
import static com.zenbevia.handwash.HandHistoryTest.row;
import static com.zenbevia.handwash.HandHistoryTest.saveLocal;
import static com.zenbevia.handwash.HandObservationTest.openLoaded;
import static com.zenbevia.handwash.HandObservationTest.tap;
import static com.zenbevia.handwash.HandObservationTest.whoForm;
import static com.zenbevia.handwash.HandTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.work.handwash.HandWashTasksActivity;
import com.zenbevia.work.handwash.bean.IndicationBean;
import com.zenbevia.work.task.HistoryTaskActivity;
import com.zenbevia.work.task.uploader.BaseUploader;
import com.zenbevia.work.task.uploader.FailLogUpload;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the hand-hygiene jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class HandRulesTest {

    /**
     * Kept so the refused-upload test can read how many times FailLogUpload.PATH was called.
     */
    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        HandTestSupport.login("13800000001", "test1234");
    }

    static boolean checked(HandWashTasksActivity screen, String name) {
        // Reads the tick state from the activity's indication beans rather than from the views; an
        // unknown name fails the test with that name as the message.
        for (IndicationBean b : screen.getIndications()) if (name.equals(b.getIndicationName())) return b.isCheck();
        throw new AssertionError(name);
    }

    @Test
    public void indicationsThatExcludeEachOtherUntickAndAMomentKeepsOnlyTheTicked() throws Exception {
        HandWashTasksActivity screen = openLoaded(whoForm());
        View root = screen.getWindow().getDecorView();
        // Ticking the later two leaves the first one unticked, so one of them excludes the
        // after-patient-contact indication, while body fluid and environment stay ticked together.
        tap(root, "接触患者后");
        tap(root, "体液暴露后");
        tap(root, "接触患者周围环境后");
        assertFalse(checked(screen, "接触患者后"));
        assertTrue(checked(screen, "体液暴露后"));
        assertTrue(checked(screen, "接触患者周围环境后"));
        // The clean/aseptic and before-patient-contact indications also exclude each other, and
        // the later tap wins.
        tap(root, "清洁/无菌操作前");
        tap(root, "接触患者前");
        assertFalse(checked(screen, "清洁/无菌操作前"));

        tap(root, "洗手");
        // The grid is cleared for the next moment; the moment keeps its three indications.
        assertFalse(checked(screen, "接触患者前"));
        assertNotNull(withText(root, "（接触患者前  体液暴露后  接触患者周围环境后  ）洗手"));

        // Exclusions are whole ids: "12" leaves id 2 ticked.
        for (IndicationBean b : screen.getIndications()) if ("体液暴露后".equals(b.getIndicationName())) b.setIndicationExclutions("12");
        // The bean is changed in place, so the next taps use the new exclusion list without a
        // reload.
        tap(root, "清洁/无菌操作前");
        tap(root, "体液暴露后");
        assertTrue(checked(screen, "清洁/无菌操作前"));
    }

    /** A record with one person's moments, sent the way the history screen sends it. */
    static JSONObject upload(String deptId, int toolsId, String... results) throws Exception {
        // deptName is the word for unit followed by the id, so unit 201 shows as 单元201.
        TaskVo tv = saveLocal(deptId, "单元" + deptId, 0, results);
        tv.setToolsId(toolsId);
        // The uploader chosen for the record sends it within this call. Success also removes the
        // local row, which the next line checks.
        assertTrue(BaseUploader.getUploader(tv).Upload(tv));
        assertNull(TaskUtils.onFindTaskById(tv.getTask_id()));
        JSONObject q = new JSONObject().put("comId", MyAppliaction.getTools().getValue("hospital"))
                .put("deptIds", deptId).put("toolsId", toolsId).put("page", 1);
        // Tool 400521 is listed through the one-off path; every other tool goes through the
        // general list.
        String path = toolsId == 400521 ? "handHygiene/getYcxTaskList" : "handHygiene/getTaskList";
        return MainBizImpl.getInstance().sendSyncRequest(path, q).getJSONObject("data").getJSONArray("rows").getJSONObject(0);
    }

    @Test
    public void ratesFollowTheActionTaken() throws Exception {
        // rub, wash, missed, done wrongly: three of four moments acted on, two of those right.
        JSONObject who = upload("201", 0, "1", "2", "3", "4");
        // 3 of 4 acted on gives 75. Of those three, the rub and the wash are right, and 2 of 3
        // rounds to 66.67.
        assertEquals("75", who.getString("complianceRate"));
        assertEquals("66.67", who.getString("correctRate"));
        // Nothing done at all.
        JSONObject none = upload("202", 0, "3", "3");
        assertEquals("0", none.getString("complianceRate"));
        assertEquals("0", none.getString("correctRate"));
        // Surgical antisepsis: every observation is an action, right when marked to standard.
        JSONObject surgical = upload("203", 400521, "1", "2", "1");
        // Three observations, two marked to standard ("1") and one not ("2"): 100 for compliance
        // and 66.67 for correctness.
        assertEquals("100", surgical.getString("complianceRate"));
        assertEquals("66.67", surgical.getString("correctRate"));
    }

    @Test
    public void aRefusedUploadIsCountedAndTheFifthFailureMarksItFailed() throws Exception {
        // No unit: the server refuses it every time.
        TaskVo bad = saveLocal("", "", 0, "1");
        bad.setWardName("无单元记录");
        // If the record is found locally, withWard copies the ward name onto the stored copy;
        // otherwise the object itself is written. The ward name is the text the row is found by.
        TaskUtils.onUpdateTaskById(TaskUtils.onFindTaskById(bad.getTask_id()) == null ? bad : withWard(bad));
        HistoryTaskActivity screen = AppTestSupport.open(historyFromHome());
        View root = screen.getWindow().getDecorView();
        await(() -> row(root, "无单元记录") != null);
        // Each pass submits the record once and waits for the fail counter to reach the pass
        // number. Status stays 1 on passes 1 to 4 and becomes 4 on the fifth.
        for (int i = 1; i <= 5; i++) {
            final int n = i;
            await(() -> row(root, "无单元记录") != null);
            row(root, "无单元记录").performClick();
            await(() -> true);
            confirmLatestDialog(R.id.cancleBtn);
            await(() -> TaskUtils.onFindTaskById(bad.getTask_id()).getFailNum() == n);
            assertEquals(n < 5 ? 1 : 4, TaskUtils.onFindTaskById(bad.getTask_id()).getStatus());
        }
        // The row's label then reads as an upload failure.
        await(() -> withText(root, "上传失败") != null);

        // A failed record offers to send its log instead.
        int logs = backend.calls(FailLogUpload.PATH);
        // The call count taken before the tap is the baseline. On a failed record, the dialog's
        // enterBtn sends the log, raising the count by exactly one.
        await(() -> row(root, "无单元记录") != null);
        row(root, "无单元记录").performClick();
        await(() -> true);
        confirmLatestDialog(R.id.enterBtn);
        await(() -> backend.calls(FailLogUpload.PATH) == logs + 1);
    }

    static TaskVo withWard(TaskVo tv) {
        // Sets the ward name on the copy read from the database, so the update writes the stored
        // record with only that field changed.
        TaskVo stored = TaskUtils.onFindTaskById(tv.getTask_id());
        stored.setWardName(tv.getWardName());
        return stored;
    }

    @Test
    public void timePresetsPickTheLocalRecordsInRange() throws Exception {
        // Records from today and from 20, 45 and 100 days back, each under its own name so every
        // row can be found by that name.
        saveLocal("301", "今天的记录", 0, "1");
        saveLocal("302", "二十天前的记录", 20, "1");
        saveLocal("303", "四十五天前的记录", 45, "1");
        saveLocal("304", "一百天前的记录", 100, "1");
        HistoryTaskActivity screen = AppTestSupport.open(historyFromHome());
        View root = screen.getWindow().getDecorView();
        // The default is the last two months.
        await(() -> row(root, "今天的记录") != null);
        assertNotNull(row(root, "四十五天前的记录"));
        assertNull(row(root, "一百天前的记录"));

        GridView presets = screen.findViewById(R.id.timeFilterGv);
        // Preset 0 keeps today and 20 days back but drops the 45-day record, so its span is
        // shorter than 45 days.
        presets.performItemClick(null, 0, 0);
        screen.findViewById(R.id.comfirmBtn).performClick();
        await(() -> row(root, "四十五天前的记录") == null && row(root, "今天的记录") != null);
        assertNotNull(row(root, "二十天前的记录"));

        // A custom range needs both dates.
        presets.performItemClick(null, 5, 5);
        // Preset 5 is the custom range; confirming with no start date is refused with a toast.
        screen.findViewById(R.id.comfirmBtn).performClick();
        assertEquals("请选择开始时间", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The drop-down list (shown or not) whose last option reads last. */
    static android.widget.ListView dropDown(View v, String last) {
        // Searches the tree depth first, hidden views included. It returns the first ListView, in
        // child order, whose adapter's last item as a string equals last, and null when there is
        // none.
        if (v instanceof android.widget.ListView) {
            android.widget.ListAdapter a = ((android.widget.ListView) v).getAdapter();
            if (a != null && a.getCount() > 0 && last.equals(String.valueOf(a.getItem(a.getCount() - 1)))) {
                return (android.widget.ListView) v;
            }
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.ListView found = dropDown(g.getChildAt(i), last);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theCovertTypeFilterKeepsOnlyCovertRecords() throws Exception {
        TaskVo covert = saveLocal("311", "暗访的单元", 0, "1");
        // checkType is set on the returned object before upload. 30 matches the check type the
        // task test pairs with the covert label, and the other record uses 10.
        covert.setCheckType(30);
        assertTrue(BaseUploader.getUploader(covert).Upload(covert));
        TaskVo spot = saveLocal("312", "抽查的单元", 0, "1");
        spot.setCheckType(10);
        assertTrue(BaseUploader.getUploader(spot).Upload(spot));
        HistoryTaskActivity screen = AppTestSupport.open(historyFromHome());
        View root = screen.getWindow().getDecorView();
        await(() -> row(root, "暗访的单元") != null && row(root, "抽查的单元") != null);

        // Clicks position 3 in the check-type list found by its last option. The filter takes
        // effect on the click, with no confirm button.
        dropDown(root, "暗访").performItemClick(null, 3, 3);
        await(() -> row(root, "抽查的单元") == null);
        assertNotNull(row(root, "暗访的单元"));
    }
}
