/*
 * Drives the simple checklist sheet, CheckListSimpleActivity, in Robolectric against the test
 * backend. openSheet starts the sheet with the extras its callers pass and waits for the first
 * entry. pickUnit answers the unit picker. submit presses submit and confirms the bottom-sheet
 * dialog. The first test picks another unit, which turns self-check into spot check, and marks an
 * entry as failing. It checks that submission is refused until the remark screen returns a
 * problem, then reads the stored task row back through the API. The second test checks that the
 * more-material screen loads three reference pages from the backend's address and that back closes
 * it.
 */
package com.zenbevia.checklist;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.checklist.ChecklistTestSupport.clickText;
import static com.zenbevia.checklist.ChecklistTestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.dialog.BootomSheetDialog;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.vo.BundleParData;
import com.zenbevia.work.checklist.CheckListRemarkActivity;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.MoreDataActivity;
import com.zenbevia.work.checklist.fragment.MoreDataFragment;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.view.SelectedMvvmActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Filling in and submitting a checklist sheet in the simple form. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistSheetTest {

    /**
     * API path whose calls the backend counts; comparing the count before and after a submit shows
     * whether the sheet sent anything.
     */
    static final String SUBMIT = "index/submitIndexResultForCache";
    /**
     * Kept so tests can count calls and read the backend's base URL.
     */
    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    /** The sheet as its callers start it (PreviewActivity's 开始督查), loaded from the stand-in. */
    static CheckListSimpleActivity openSheet(int indexLibId, String title) {
        Intent i = ChecklistTestSupport.intent(CheckListSimpleActivity.class);
        i.putExtra("toolsId", 11);
        i.putExtra("indexLibId", indexLibId);
        i.putExtra("toolsCode", "ICU");
        i.putExtra("title", title);
        CheckListSimpleActivity a = ChecklistTestSupport.open(i);
        // Passes on either the exact first-entry label or any text containing "1.1 ", so the wait
        // ends once the entries have rendered even if the score suffix differs.
        await(() -> AppTestSupport.texts(a.getWindow().getDecorView()).contains("1.1 隔离标识清晰 (10.0分)")
                || AppTestSupport.texts(a.getWindow().getDecorView()).toString().contains("1.1 "));
        return a;
    }

    /** Picks the unit as SelectedMvvmActivity answers (result code 0, BundleParData "data"). */
    static void pickUnit(CheckListSimpleActivity a, int unitId, String unitName) {
        // Called directly with null views and position 0; the test expects this to start the unit
        // picker, which the next assertion checks.
        a.onItemClick(null, null, 0, 0);
        Intent started = AppTestSupport.nextStarted();
        assertEquals(SelectedMvvmActivity.class.getName(), started.getComponent().getClassName());
        ChrangeTwoChildren unit = new ChrangeTwoChildren();
        unit.setUnitId(unitId);
        unit.setUnitName(unitName);
        // The test later expects the header to join branch, unit and department, so unit 102 with
        // these values reads 总院-重症医学科-普外科.
        unit.setDeptId(103);
        unit.setDeptName("普外科");
        unit.setBranchName("总院");
        BundleParData data = new BundleParData();
        Map<String, java.util.List<ChrangeTwoChildren>> maps = new HashMap<>();
        maps.put("units", Collections.singletonList(unit));
        data.setMaps(maps);
        // Result code 0 is Activity.RESULT_CANCELED, yet this is how the picker answers; the sheet
        // still takes the unit from the "units" list in the BundleParData.
        shadowOf(a).receiveResult(started, 0, new Intent().putExtra("data", data));
    }

    static void submit(CheckListSimpleActivity a) {
        a.findViewById(R.id.btn_sbmit).performClick();
        // The submit button only opens a BootomSheetDialog; submission starts from that dialog's
        // tv_submit view.
        dialog(BootomSheetDialog.class).findViewById(R.id.tv_submit).performClick();
        // Runs the work the click posted, so the next dialog or started activity exists before the
        // caller looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Destroys every activity opened through ChecklistTestSupport.open and restores the
        // default proxy selector.
        ChecklistTestSupport.closeAll();
    }

    @Test
    public void fillScoreAndSubmitStoresTheResultWithItsScore() {
        ChecklistTestSupport.login("13800000002");
        CheckListSimpleActivity a = openSheet(104, "多重耐药菌防控查核表");
        View root = a.getWindow().getDecorView();
        // Before another unit is chosen, the sheet is in self-check mode for the user's own unit.
        assertTrue(AppTestSupport.texts(root).contains("自查"));

        assertTrue(AppTestSupport.texts(root).toString(), AppTestSupport.texts(root).contains("总院-普外科一病区-普外科"));
        pickUnit(a, 102, "重症医学科");
        // Choosing a unit other than the user's own raises a FristDialog warning of spot-check
        // mode; only confirming it with btn_query applies the new unit.
        assertTrue(AppTestSupport.texts(dialog(FristDialog.class)).toString().contains("您已选择其他单元,将进入抽查模式"));
        dialog(FristDialog.class).findViewById(R.id.btn_query).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppTestSupport.texts(root).toString(), AppTestSupport.texts(root).contains("总院-重症医学科-普外科"));
        assertTrue(AppTestSupport.texts(root).contains("抽查"));
        // Marks the first entry as not meeting the standard, which makes its problem field
        // required.
        clickText(root, "不达标", 0);

        // a failed entry without the problem the sheet requires is refused, with the code's message
        int before = backend.calls(SUBMIT);
        submit(a);
        String refused = AppTestSupport.texts(dialog(FristDialog.class)).toString();
        assertTrue(refused, refused.contains("不达标必填内容：问题") && refused.contains("1.1"));
        dialog(FristDialog.class).findViewById(R.id.btn_query).performClick();
        // The unchanged call count proves the refusal happened on the device, before any request.
        assertEquals(before, backend.calls(SUBMIT));

        // the problem comes back from the entry's remark screen
        clickText(root, "备注", 0);
        Intent remark = AppTestSupport.nextStarted();
        assertEquals(CheckListRemarkActivity.class.getName(), remark.getComponent().getClassName());
        // The remark screen receives the whole sheet model plus a row index; the test edits that
        // entry and returns it as the result, as the remark screen would.
        CtxParamsModel sheet = (CtxParamsModel) remark.getSerializableExtra("indexEntryInfos");
        IndexEntryInfo entry = sheet.getIndexEntryInfoList().get(remark.getIntExtra("rowNum", -1));
        assertEquals("隔离标识清晰", entry.getEntryName());
        entry.setDescription("隔离标识缺失");
        shadowOf(a).receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("data", entry));

        submit(a);
        // With the problem filled in, validation passes and a final confirmation says that
        // unchosen entries count as full marks.
        assertTrue(AppTestSupport.texts(dialog(FristDialog.class)).toString().contains("未选择的条目为满分"));
        dialog(FristDialog.class).findViewById(R.id.btn_query).performClick();

        Intent[] next = new Intent[1];
        // A one-element array holds the started intent because the lambda can only capture
        // effectively final locals.
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(WebMainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getStringExtra("url").contains("entryResultId="));
        // A successful submit opens the web result page with entryResultId in its URL and finishes
        // the sheet.
        assertTrue(a.isFinishing());

        // Reads the stored row back as the signed-in user: spot-check mode, one failed entry and
        // the newly chosen unit label.
        JSONArray rows = ChecklistTestSupport.api("task/getTaskDeptDetailV2", new JSONObject()).optJSONArray("data");
        JSONObject row = rows.optJSONObject(0);
        assertEquals("多重耐药菌防控查核表", row.optString("indexName"));
        assertEquals(1, row.optInt("isFinish"));
        assertEquals(30.0, row.optDouble("resultScore"), 0.001);
        assertEquals(75.0, row.optDouble("indexScore"), 0.001);
        assertEquals("抽查", row.optString("toolsTypeName"));
        assertEquals(1, row.optInt("failCount"));
        assertEquals("总院-重症医学科-普外科", row.optString("unitName"));
    }

    /** The sheet's 更多资料 opens three reference pages, each served by the stand-in, not by the host the code names. */
    @Test
    public void moreMaterialShowsTheThreeReferencePages() throws Exception {
        ChecklistTestSupport.login("13800000002");
        CheckListSimpleActivity a = openSheet(104, "多重耐药菌防控查核表");
        a.findViewById(R.id.btn_more_data).performClick();
        Intent more = AppTestSupport.nextStarted();
        assertEquals(MoreDataActivity.class.getName(), more.getComponent().getClassName());
        MoreDataActivity m = ChecklistTestSupport.open(more);
        // Idling lets the pager create its fragments and their web views before they are
        // inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppTestSupport.texts(m.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("指南规范", "应知应会", "问答")));

        String server = backend.url();
        String[] pages = new String[3];
        for (int i = 0; i < 3; i++) {
            // Each fragment hosts a com.tencent.smtt WebView whose getView is cast to
            // android.webkit.WebView, so the shadow can report the last URL loaded.
            com.tencent.smtt.sdk.WebView x5 = ((MoreDataFragment) m.listfragment.get(i)).getView().findViewById(R.id.webview_compontent);
            pages[i] = shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl();
        }
        assertEquals(server + "/h5/docs/work_index.html", pages[0]);
        // Here toolsCode=11 carries the toolsId extra 11, not the toolsCode extra "ICU".
        assertTrue(pages[1], pages[1].startsWith(server + "/h5/need_know?") && pages[1].contains("toolsCode=11"));
        assertEquals(server + "/h5/docs/question_index.html", pages[2]);
        // Fetching the pages confirms the backend serves their content at those addresses.
        assertTrue(get(pages[0]).contains("<h1>指南规范</h1>"));
        assertTrue(get(pages[2]).contains("<h1>问答</h1>"));

        // with no page history, back closes the screen
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(m.isFinishing());
    }

    /**
     * Reads the whole body as UTF-8; try-with-resources closes the stream even when reading fails.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
