/*
 * Checks the checklist library's three lists (the platform's sheets, the hospital's sheets and
 * recently used ones). TableFragment is hosted in a bare FragmentActivity, and swcthFragement
 * switches between its lists. Taps go through HomeTestSupport's text finders, started screens are
 * read from AppTestSupport.nextStarted, and backend state is queried through
 * SupervisorHubTest.call so that each test can see what a tap changed on the server. Three of the
 * four tests clear the stored dialogCode before a tap that has to pass the hospital gate. The two
 * tests that create or disable data undo it in finally blocks.
 */
package com.zenbevia.home;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.home.HomeTestSupport.ancestor;
import static com.zenbevia.home.HomeTestSupport.findText;
import static com.zenbevia.home.SupervisorHubTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.TableFragment;
import com.zenbevia.dialog.HospitalClosedDialog;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.PreviewActivity;
import com.zenbevia.work.problems_xh.SupervisorHomeXHActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The checklist library (platform, hospital, recently used). Its host, the dashboard's
 * CoordinatorView, has no place in the program, so the test hosts TableFragment as that view does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ChecklistLibraryTest {

    /**
     * A new instance is created in each setUp. The tests pass 1 to swcthFragement for the
     * hospital's sheets and 2 for recently used ones; without a switch, the platform's sheets
     * show.
     */
    private TableFragment table;
    /**
     * The host's decor view, which every test searches by text.
     */
    private View root;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        HomeTestSupport.login("13800000001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        table = TableFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its views exist before any test
        // searches root.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, table).commitNow();
        root = host.getWindow().getDecorView();
    }

    /**
     * Polls until a started intent appears, because a start can follow an asynchronous reply. The
     * one-element array carries the value out of the lambda.
     */
    private static Intent startedIntent() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        return next[0];
    }

    private static String started() {
        return startedIntent().getComponent().getClassName();
    }

    /**
     * A platform sheet first meets the hospital gate. While the stored dialogCode still holds what
     * login left, a tap shows HospitalClosedDialog and starts nothing. Once the code is cleared,
     * the same tap opens PreviewActivity, whose bottom button adds the sheet to the hospital.
     */
    @Test
    public void platformSheetsPreviewBehindTheHospitalGate() throws Exception {
        await(() -> findText(root, "环境清洁消毒查核表") != null);
        // The row is the nearest ll_main above the sheet name. When there is none, the text's
        // parent is tapped instead.
        View row = ancestor(root, "手卫生依从性查核表", R.id.ll_main);
        row = row == null ? (View) findText(root, "手卫生依从性查核表").getParent() : row;
        row.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof HospitalClosedDialog && d.isShowing());
        // nextStarted is read once here rather than awaited, because the gate must stop the start
        // outright.
        assertNull(AppTestSupport.nextStarted());
        d.dismiss();
        MyAppliaction.getTools().putValue("dialogCode", "");
        row.performClick();
        Intent preview = startedIntent();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // a platform sheet the hospital does not hold yet is offered for adding, and gets added
        Button add = AppTestSupport.<PreviewActivity>open(preview).findViewById(R.id.btn_buttom);
        assertEquals("添加进本院", add.getText().toString());
        add.performClick();
        // The bottom button's text changing marks the add as done. The backend's isSys 1 list must
        // then include the sheet.
        await(() -> "开始督查".equals(add.getText().toString()));
        assertTrue(call("index/searchPlatformOrCompanyIndexList", new JSONObject().put("isSys", 1).put("page", 1))
                .getJSONArray("rows").toString().contains("手卫生依从性查核表"));
    }

    /**
     * On the hospital list, the row's image toggles the user's common list: the first tap adds the
     * sheet and the second removes it, and each toast is checked against the backend. A tap on the
     * row itself then starts CheckListSimpleActivity.
     */
    @Test
    public void hospitalSheetsFavouriteOnAndOffAndStart() throws Exception {
        table.swcthFragement(1);
        View row = ancestor(root, "ICU感染防控查核表", R.id.ll_main);
        row.findViewById(R.id.image).performClick();
        await(() -> "已添加到我的常用！".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray mine = call("index/getUserCommonIndexList", new JSONObject().put("page", 1)).getJSONArray("rows");
        assertTrue(mine.toString().contains("ICU感染防控查核表"));
        row.findViewById(R.id.image).performClick();
        await(() -> "已从我的常用中移除！".equals(ShadowToast.getTextOfLatestToast()));
        mine = call("index/getUserCommonIndexList", new JSONObject().put("page", 1)).getJSONArray("rows");
        assertFalse(mine.toString().contains("ICU感染防控查核表"));

        // Clearing dialogCode lets the row tap pass the hospital gate.
        MyAppliaction.getTools().putValue("dialogCode", "");
        row.performClick();
        assertEquals(CheckListSimpleActivity.class.getName(), started());
    }

    /**
     * The menu beside the row asks for confirmation, and confirming must remove the sheet both
     * from the shown list and from the backend's isSys 1 list.
     */
    @Test
    public void takingAHospitalSheetOfflineRemovesItFromTheList() throws Exception {
        table.swcthFragement(1);
        View row = ancestor(root, "ICU感染防控查核表", R.id.ll_main);
        try {
            ((View) row.getParent()).findViewById(R.id.ll_menu).performClick();
            assertTrue(HomeTestSupport.dialogText().contains("确认禁用该督查工具？"));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            await(() -> findText(root, "ICU感染防控查核表") == null);
            JSONArray hospital = call("index/searchPlatformOrCompanyIndexList", new JSONObject().put("isSys", 1).put("page", 1))
                    .getJSONArray("rows");
            assertFalse(hospital.toString().contains("ICU感染防控查核表"));
        } finally {
            // Sets isForbidden back to 0 for id 102 whatever the outcome, so later tests meet the
            // backend as before.
            call("index/setIndexForbiddenState", new JSONObject().put("id", 102).put("isForbidden", 0));
        }
    }

    /**
     * Submits one finished result for sheet 101 so that the recently used list has an entry. It
     * then taps that entry's tool name, which for this hand-hygiene sheet must start
     * SupervisorHomeXHActivity.
     */
    @Test
    public void recentlyUsedListsFilledSheetsAndStartsAHandHygieneSheetInTheSupervisionBook() throws Exception {
        // Entry results and context results are sent as arrays, here with one item each; isFinish
        // is 1.
        JSONObject entry = new JSONObject().put("entryLibId", 10101).put("entryScore", 10).put("score", 1).put("evaMethod", 7);
        JSONObject unit = new JSONObject().put("ctxName", "单元").put("inputValue", "普外科");
        JSONObject sheet = new JSONObject().put("indexLibId", 101).put("toolsId", 1).put("indexName", "手卫生依从性查核表")
                .put("isFinish", 1).put("entryResultList", new JSONArray().put(entry)).put("ctxResultList", new JSONArray().put(unit));
        // The new resultId is kept so that the finally block can delete the result again.
        int resultId = call("index/submitIndexResultForCache", sheet).getJSONObject("data").getInt("resultId");
        try {
            table.swcthFragement(2);
            await(() -> findText(root, "手卫生依从性查核表") != null);
            // The tool name starts the tool: a hand-hygiene sheet opens the supervision book.
            MyAppliaction.getTools().putValue("dialogCode", "");
            // The tap goes to tv_form inside the row, not to the row itself.
            ancestor(root, "手卫生依从性查核表", R.id.ll_main).findViewById(R.id.tv_form).performClick();
            assertEquals(SupervisorHomeXHActivity.class.getName(), started());
        } finally {
            call("index/deleteIndexResultById", new JSONObject().put("id", String.valueOf(resultId)));
        }
    }
}
