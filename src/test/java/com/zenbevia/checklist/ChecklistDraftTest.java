/*
 * Covers saving a checklist sheet as a draft and resuming it. setUp empties both local tables and
 * logs in. saveDraft takes the draft path of the submit sheet, localDrafts reads the local table,
 * and history opens the task list for tool 11. The offline test makes the cache-save path
 * unreachable for the save only, checks the local row and its two SharedPreferences keys, resumes
 * from the history and submits. The online test checks that the draft goes to the server and keeps
 * its resultId through submit. The last test checks that the trial sheet refuses to save.
 */
package com.zenbevia.checklist;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.checklist.ChecklistSheetTest.SUBMIT;
import static com.zenbevia.checklist.ChecklistSheetTest.openSheet;
import static com.zenbevia.checklist.ChecklistTestSupport.clickText;
import static com.zenbevia.checklist.ChecklistTestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.dialog.BootomSheetDialog;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.DataBaseHelper;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.TaskActivity;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.IndexEntryInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The sheet's draft: saved on the server (isFinish 0) or, offline, in the local DB and SP keys; resumed from the history. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistDraftTest {

    /**
     * Kept so tests can compare call counts on the submit path before and after.
     */
    private StandInServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // the app keeps one local database for the whole run
        DataBaseHelper.getDbUtilsInstance(RuntimeEnvironment.getApplication()).deleteAll(CtxParamsModel.class);
        // Emptying both tables makes the local-draft counts below start from zero.
        DataBaseHelper.getDbUtilsInstance(RuntimeEnvironment.getApplication()).deleteAll(IndexEntryInfo.class);
        ChecklistTestSupport.login("13800000002");
    }

    @After
    public void tearDown() {
        ChecklistTestSupport.closeAll();
    }

    private static void saveDraft(CheckListSimpleActivity a) {
        a.findViewById(R.id.btn_sbmit).performClick();
        dialog(BootomSheetDialog.class).findViewById(R.id.tv_cache).performClick();
        // The sheet finishes once the draft is saved, so waiting for that waits for the save.
        await(a::isFinishing);
    }

    private static List<CtxParamsModel> localDrafts() throws Exception {
        List<CtxParamsModel> l = DataBaseHelper.getDbUtilsInstance(RuntimeEnvironment.getApplication()).findAll(CtxParamsModel.class);
        // A null from findAll is turned into an empty list so callers can use size and isEmpty
        // directly.
        return l == null ? new java.util.ArrayList<>() : l;
    }

    private static TaskActivity history() {
        Intent i = ChecklistTestSupport.intent(TaskActivity.class);
        i.putExtra("toolsId", 11);
        i.putExtra("toolCode", "ICU");
        return ChecklistTestSupport.open(i);
    }

    @Test
    public void offlineDraftIsKeptLocallyAndResumedFromTheHistory() throws Exception {
        CheckListSimpleActivity a = openSheet(104, "多重耐药菌防控查核表");
        clickText(a.getWindow().getDecorView(), "不适用", 1);

        // Only the cache-save path is made unreachable, and only for this save, so the draft goes
        // to the local store. The history and the final submit still reach the backend.
        ChecklistTestSupport.offline("submitIndexResultForCache");
        saveDraft(a);
        ChecklistTestSupport.offline(null);

        List<CtxParamsModel> drafts = localDrafts();
        assertEquals(1, drafts.size());
        CtxParamsModel d = drafts.get(0);
        assertEquals(104, d.getIndexLibId());
        assertEquals("进行中", d.getTaskStateName());
        // The local draft also writes two SharedPreferences keys, each built from a prefix, the
        // sheet id 104 and the draft's dbid; both must hold data.
        assertFalse(SharedPreferencesUtil.getString(a, "index_entry_info_som104" + d.getDbid(), "").isEmpty());
        assertFalse(SharedPreferencesUtil.getString(a, "index_base_info104" + d.getDbid(), "").isEmpty());

        TaskActivity h = history();
        View list = h.findViewById(R.id.listview);
        await(() -> AppTestSupport.texts(list).contains("多重耐药菌防控查核表"));
        clickText(list, "继续", 0);
        Intent resume = AppTestSupport.nextStarted();
        // A local draft resumes with is_delet set to true.
        assertTrue(resume.getBooleanExtra("is_delet", false));
        CheckListSimpleActivity again = ChecklistTestSupport.open(resume);
        View root = again.getWindow().getDecorView();
        assertTrue(AppTestSupport.texts(root).contains("多重耐药菌防控查核表"));

        int before = backend.calls(SUBMIT);
        ChecklistSheetTest.submit(again);
        dialog(FristDialog.class).findViewById(R.id.btn_query).performClick();
        // The wait needs both a new submit call and the screen closing, so the row read next
        // already reflects this submit.
        await(() -> backend.calls(SUBMIT) > before && again.isFinishing());
        JSONObject row = ChecklistTestSupport.api("task/getTaskDeptDetailV2", new JSONObject()).optJSONArray("data").optJSONObject(0);
        // the first entry stays not applicable: 30 of 30 points
        assertEquals(30.0, row.optDouble("fullScore"), 0.001);
        assertEquals(100.0, row.optDouble("indexScore"), 0.001);
        // Submitting the resumed draft removes it from the local table.
        assertTrue(localDrafts().isEmpty());
    }

    @Test
    public void serverDraftIsListedInProgressAndResumedWithItsAnswers() throws Exception {
        CheckListSimpleActivity a = openSheet(104, "多重耐药菌防控查核表");
        clickText(a.getWindow().getDecorView(), "不适用", 1);
        saveDraft(a);
        // With the cache path reachable, the draft is kept on the server and nothing is written
        // locally.
        assertTrue(localDrafts().isEmpty());

        TaskActivity h = history();
        View list = h.findViewById(R.id.listview);
        await(() -> AppTestSupport.texts(list).contains("进行中"));
        clickText(list, "继续", 0);
        Intent resume = AppTestSupport.nextStarted();
        // A server draft resumes by a positive resultId instead of local data.
        assertTrue(resume.getIntExtra("resultId", 0) > 0);
        CheckListSimpleActivity again = openSheetFrom(resume);
        ChecklistSheetTest.submit(again);
        dialog(FristDialog.class).findViewById(R.id.btn_query).performClick();
        await(again::isFinishing);
        JSONObject row = ChecklistTestSupport.api("task/getTaskDeptDetailV2", new JSONObject()).optJSONArray("data").optJSONObject(0);
        assertEquals(1, row.optInt("isFinish"));
        // The finished row keeps the draft's resultId, so the draft itself was completed rather
        // than a new result created.
        assertEquals(resume.getIntExtra("resultId", 0), row.optInt("resultId"));
        assertEquals(30.0, row.optDouble("fullScore"), 0.001);
    }

    private static CheckListSimpleActivity openSheetFrom(Intent i) {
        // The wait on the "1.1 " label holds until the sheet's entries are shown.
        CheckListSimpleActivity a = ChecklistTestSupport.open(i);
        await(() -> AppTestSupport.texts(a.getWindow().getDecorView()).toString().contains("1.1 "));
        return a;
    }

    @Test
    public void theTrialSheetIsNeverSaved() {
        Intent i = ChecklistTestSupport.intent(CheckListSimpleActivity.class);
        i.putExtra("toolsId", 11);
        i.putExtra("indexLibId", 104);
        // The toolsCode and title here mark the trial sheet, opened for tool 11 and sheet 104.
        i.putExtra("toolsCode", "FKCSCHTY");
        i.putExtra("title", "体验查核表");
        CheckListSimpleActivity a = openSheetFrom(i);
        int before = backend.calls(SUBMIT);
        a.findViewById(R.id.btn_sbmit).performClick();
        dialog(BootomSheetDialog.class).findViewById(R.id.tv_cache).performClick();
        // idle runs pending main-looper work so the toast exists before it is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("您当前使用的是体验查核表，无法使用暂存功能", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.calls(SUBMIT));
        // Besides no submit call, the trial sheet leaves the "11entryinfo104" key (tool id,
        // "entryinfo", sheet id) empty, and the screen stays open.
        assertTrue(SharedPreferencesUtil.getString(a, "11entryinfo104", "").isEmpty());
        assertFalse(a.isFinishing());
    }
}
