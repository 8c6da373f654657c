/*
 * Tests the checklist tool's home screen, CheckSheetActivity, which home() starts with the extras
 * a "CH" tool's caller passes. The first test checks the icon and report tab labels and the
 * screens the icons start. It also checks that the third report tab lists sheets, and that tapping
 * one opens the simple sheet for index library 102. The second test seeds two improvement records
 * through the API, one for another tool, and checks that only this tool's record appears and opens
 * its progress screen. The third checks that without signing in, a tab sends the user to the phone
 * login screen.
 */
package com.zenbevia.checklist;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.checklist.ChecklistTestSupport.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;
import com.zenbevia.work.problems_xh.ProblemRemindXhActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.CheckSheetActivity;
import com.zenbevia.work.checklist.TaskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** A checklist tool's home — its icon tabs and its report tabs. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistToolHomeTest {

    @Before
    public void setUp() {
        // Called before any screen opens; the returned backend is not needed in this class.
        AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        ChecklistTestSupport.closeAll();
    }

    /** As CustomisedHomeFragment.startCH opens a "CH" tool that has report examples. */
    private static CheckSheetActivity home() {
        Intent i = ChecklistTestSupport.intent(CheckSheetActivity.class);
        i.putExtra("toolsId", 11);
        // This screen's key is toolCode, unlike the toolsCode extra the simple sheet is given.
        i.putExtra("toolCode", "ICU");
        i.putExtra("title", "ICU感控查核表");
        i.putExtra("count", 1);
        return ChecklistTestSupport.open(i);
    }

    @Test
    public void tabsOpenTheHistoryAndTheToolsSheetsAndReports() {
        ChecklistTestSupport.login("13800000002");
        CheckSheetActivity h = home();
        View root = h.getWindow().getDecorView();
        List<String> texts = AppTestSupport.texts(root);
        // Each label must appear as the exact text of a visible text view, not merely as a
        // substring.
        for (String t : new String[]{"ICU感控查核表", "数据统计", "历史记录", "改进提醒", "应知应会", "现有报告", "报告样例", "添加督导"}) {
            assertTrue(t + " in " + texts, texts.contains(t));
        }

        clickText(root, "历史记录", 0);
        Intent history = AppTestSupport.nextStarted();
        assertEquals(TaskActivity.class.getName(), history.getComponent().getClassName());
        // The history icon forwards the tool id 11 it was started with.
        assertEquals(11, history.getIntExtra("toolsId", 0));

        clickText(root, "数据统计", 0);
        Intent stats = AppTestSupport.nextStarted();
        assertEquals(WebMainActivity.class.getName(), stats.getComponent().getClassName());
        // The statistics icon opens the web screen at WebUrl.TASK_CACULATE_URL and also passes the
        // tool id.
        assertEquals(WebUrl.TASK_CACULATE_URL, stats.getStringExtra("url"));
        assertEquals(11, stats.getIntExtra("toolsId", 0));

        TabLayout reports = h.findViewById(R.id.order_tab);
        reports.getTabAt(1).select();
        // Report examples arrive from the backend after the tab is selected, hence the wait.
        await(() -> AppTestSupport.texts(root).contains("多重耐药菌防控查核表报告样例"));

        reports.getTabAt(2).select();
        await(() -> AppTestSupport.texts(root).contains("ICU感染防控查核表"));
        // Selecting the third tab stores who_sel as 2 in the app's shared settings.
        assertEquals(2, MyAppliaction.getTools().getValue_int("who_sel"));
        ChecklistTestSupport.clickItem(root, "ICU感染防控查核表");
        Intent sheet = AppTestSupport.nextStarted();
        assertEquals(CheckListSimpleActivity.class.getName(), sheet.getComponent().getClassName());
        // The tapped list item opens its sheet in the simple form with index library id 102.
        assertEquals(102, sheet.getIntExtra("indexLibId", 0));
    }

    @Test
    public void improvementRemindersListTheRecordsBeingImproved() throws Exception {
        ChecklistTestSupport.login("13800000002");
        JSONObject problem = new JSONObject().put("title", "存在问题1").put("existProblem", "隔离标识缺失");
        JSONObject record = new JSONObject().put("deptId", 103).put("wardId", 104).put("deptName", "普外科")
                .put("wardName", "普外科一病区").put("toolsShort", "ICU").put("toolsType", 2)
                .put("reformDate", "2099-01-01 00:00").put("problemMaps", new JSONArray().put(problem));
        // The API reply's data is the new record's id, compared at the end with the id the list
        // passes to the progress screen.
        long id = ChecklistTestSupport.api("pdcaFlow/addPdcaFlowV2", record).getLong("data");
        // another tool's record is not this tool's reminder
        ChecklistTestSupport.api("pdcaFlow/addPdcaFlowV2", new JSONObject(record.toString())
                .put("toolsShort", "WKSXD").put("wardName", "另一工具病区"));

        CheckSheetActivity h = home();
        clickText(h.getWindow().getDecorView(), "改进提醒", 0);
        Intent remind = AppTestSupport.nextStarted();
        // the seeded hospital works on the PDCA version of the problem book
        assertEquals(ProblemRemindXhActivity.class.getName(), remind.getComponent().getClassName());
        // The reminder screen receives the tool's short code "ICU".
        assertEquals("ICU", remind.getStringExtra("toolsShort"));

        android.app.Activity list = ChecklistTestSupport.open(remind);
        View root = list.getWindow().getDecorView();
        // Each row label joins department and ward, e.g. 普外科 and 普外科一病区 give 普外科-普外科一病区.
        await(() -> AppTestSupport.texts(root).toString().contains("普外科-普外科一病区"));
        assertTrue(AppTestSupport.texts(root).contains("改进提醒"));
        // The record seeded under the WKSXD tool must not be listed.
        assertFalse(AppTestSupport.texts(root).toString().contains("另一工具病区"));
        android.widget.ListView rows = list.findViewById(R.id.list_view);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent progress = AppTestSupport.nextStarted();
        assertEquals(ProblemProgressXHAcivity.class.getName(), progress.getComponent().getClassName());
        // The progress screen receives the tapped record, identified by the id the API returned.
        assertEquals(id, ((ProblemDataXhVo) progress.getSerializableExtra("data")).getId());
    }

    @Test
    public void withoutATokenATabSendsTheUserToLogIn() {
        // No login precedes this test, so the history tab opens LoginPhoneActivity instead of
        // TaskActivity.
        CheckSheetActivity h = home();
        clickText(h.getWindow().getDecorView(), "历史记录", 0);
        assertEquals(LoginPhoneActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }
}
