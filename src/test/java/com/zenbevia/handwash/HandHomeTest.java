/*
 * Checks the hand-hygiene home screens: the general home opened with tool 2 and code WHOHH, the
 * surgical home, the one-off observation home, and the home opened from an assigned task. Tests
 * seed records with HandHistoryTest.saveLocal and send them through the uploader before opening a
 * home. They then follow each tap through AppTestSupport.nextStarted to the screen it starts.
 * Login state matters: without HandTestSupport.login a tab sends the user to the phone login
 * screen. The report tabs appear only when the stored isRepot value is 1.
 */
package com.zenbevia.handwash;

import static com.zenbevia.handwash.HandTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.material.tabs.TabLayout;
import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.main.business.ExistingReportFragment;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.work.handwash.HandHygieneActivity;
import com.zenbevia.work.handwash.ProductionReportFragment;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.work.handwash.WksxdHygieneActivity;
import com.zenbevia.work.handwash.YcxHygieneActivity;
import com.zenbevia.work.handwash.HandWashTasksActivity;
import com.zenbevia.work.handwash.HandWashTasksAllHosActivity;
import com.zenbevia.work.myTask.model.OriginTaskBean;
import org.json.JSONObject;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.work.task.HistoryTaskActivity;
import com.zenbevia.work.task.uploader.BaseUploader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** The hand-hygiene home — its icon tabs, report tabs and the one-time hint. */
@RunWith(RobolectricTestRunner.class)
public class HandHomeTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    /** The intent the unit page sends for a unit with several hand-hygiene tools. */
    static Intent home() {
        // toolsId 2 and toolCode WHOHH are the extras each test here starts from; the task test
        // adds an originTaskBean on top of them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandHygieneActivity.class);
        intent.putExtra("toolsId", 2);
        intent.putExtra("toolCode", "WHOHH");
        return intent;
    }

    /**
     * Clicks the tab's custom view rather than selecting the tab, so the tab's own click handling
     * runs. The tab is found by exact text, and the test fails with an AssertionError when no tab
     * matches.
     */
    static void tapTab(HandHygieneActivity screen, String title) {
        TabLayout tabs = screen.findViewById(R.id.tablelay);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).getCustomView().performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    @Test
    public void withoutReportsOnlyTheToolsListShowsAndHistoryOpens() {
        HandTestSupport.login("13800000001", "test1234");
        HandHygieneActivity screen = AppTestSupport.open(home());
        View root = screen.getWindow().getDecorView();
        // The four icon tabs are looked up by their visible text.
        for (String t : new String[]{"数据统计", "历史记录", "改进提醒", "应知应会"}) assertNotNull(withText(root, t));
        // With isRepot unset, the report tab strip is hidden and the production report fragment is
        // the first one attached.
        assertEquals(View.GONE, screen.findViewById(R.id.order_tab).getVisibility());
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof ProductionReportFragment);
        // The tools list holds three forms for this home.
        assertEquals(3, ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount());

        // Tapping the history tab while logged in starts HistoryTaskActivity.
        tapTab(screen, "历史记录");
        Intent next = AppTestSupport.nextStarted();
        assertEquals(HistoryTaskActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aTabWithoutTokenAsksToLogIn() {
        // No login in this test, so the session has no token when the tab is tapped.
        HandHygieneActivity screen = AppTestSupport.open(home());
        tapTab(screen, "历史记录");
        assertEquals(LoginPhoneActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void withReportsThreeTabsAndTheHintShowsUntilClosed() {
        HandTestSupport.login("13800000001", "test1234");
        // Setting isRepot to 1 turns on the report strip: it has three tabs, and the third (index
        // 2) is selected at start.
        MyAppliaction.getTools().putValue("isRepot", 1);
        // Built with Robolectric directly rather than with AppTestSupport.open, so the test keeps
        // the controller and can fire windowFocusChanged itself.
        ActivityController<HandHygieneActivity> c = Robolectric.buildActivity(HandHygieneActivity.class, home()).setup();
        HandHygieneActivity screen = c.get();
        TabLayout order = screen.findViewById(R.id.order_tab);
        assertEquals(View.VISIBLE, order.getVisibility());
        assertEquals(3, order.getTabCount());
        assertEquals(2, order.getSelectedTabPosition());
        // Selecting the first tab swaps in ExistingReportFragment; the wait runs until that
        // fragment is attached and visible.
        order.getTabAt(0).select();
        AppTestSupport.await(() -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ExistingReportFragment && f.isVisible()));

        // The hint bubble is created on window focus, not on create, so focus has to be given
        // before popupWindow is read.
        c.windowFocusChanged(true);
        PopupWindow bubble = screen.popupWindow;
        assertNotNull(bubble);
        assertNotNull(withText(bubble.getContentView(), "点击这里，可直接督查"));
        // The close icon in the bubble dismisses it.
        bubble.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(bubble.isShowing());

        // A second home, also given focus, never creates a bubble at all: once the hint has been
        // closed, it does not come back.
        HandHygieneActivity again = Robolectric.buildActivity(HandHygieneActivity.class, home()).setup().windowFocusChanged(true).get();
        assertNull(again.popupWindow);
    }

    @Test
    public void surgicalToolHomeListsItsRecordsAndOpensOneInTheHistory() throws Exception {
        HandTestSupport.login("13800000001", "test1234");
        // Two rub moments give 100 for both compliance and correctness, and the history later
        // shows those rates.
        TaskVo tv = HandHistoryTest.saveLocal("102", "手术室", 0, "1", "1");
        // toolsId is set on the object after saving and before upload, so the server stores the
        // record under tool 400521, which is the tool the surgical home lists.
        tv.setToolsId(400521);
        assertTrue(BaseUploader.getUploader(tv).Upload(tv));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WksxdHygieneActivity.class);
        intent.putExtra("toolsId", 400521);
        intent.putExtra("toolCode", "WKSXD");
        WksxdHygieneActivity home = AppTestSupport.open(intent);
        ListView list = home.findViewById(R.id.list_view);
        // Waits until the server list has loaded with this unit first; items are compared by their
        // string form.
        AppTestSupport.await(() -> list.getAdapter().getCount() > 0
                && String.valueOf(list.getAdapter().getItem(0)).startsWith("手术室"));
        // Tapping the unit opens the history, which shows the rates computed from the two moments.
        list.performItemClick(null, 0, 0);
        Intent next = AppTestSupport.nextStarted();
        assertEquals(HistoryTaskActivity.class.getName(), next.getComponent().getClassName());
        HistoryTaskActivity history = AppTestSupport.open(next);
        View root = history.getWindow().getDecorView();
        AppTestSupport.await(() -> withText(root, "依从率100% 正确率100%") != null);
        assertNotNull(withText(root, "手术室"));
    }

    @Test
    public void oneOffObservationHomeListsOnlyItsToolAndOpensItsOwnStatistics() throws Exception {
        HandTestSupport.login("13800000001", "test1234");
        // Two records under different tools are sent, and the one-off home must list only the
        // record for its own tool, 400520.
        TaskVo oneOff = HandHistoryTest.saveLocal("105", "检验科", 0, "1");
        oneOff.setToolsId(400520);
        assertTrue(BaseUploader.getUploader(oneOff).Upload(oneOff));
        TaskVo surgical = HandHistoryTest.saveLocal("102", "手术室", 0, "1");
        surgical.setToolsId(400521);
        assertTrue(BaseUploader.getUploader(surgical).Upload(surgical));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YcxHygieneActivity.class);
        intent.putExtra("toolsId", 400520);
        intent.putExtra("toolCode", "YCXGC");
        YcxHygieneActivity home = AppTestSupport.open(intent);
        View root = home.getWindow().getDecorView();
        assertNotNull(withText(root, "一次性观察"));
        ListView list = home.findViewById(R.id.list_view);
        AppTestSupport.await(() -> list.getAdapter().getCount() > 0);
        // Exactly one row, so the surgical record under 400521 is left out.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).startsWith("检验科"));

        // The statistics entry opens a web page rather than a native screen. The url carries
        // ycxPage=surgicalReport, and the tool id goes along as an int extra.
        withText(root, "统计").performClick();
        Intent web = AppTestSupport.nextStarted();
        assertEquals(WebMainActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("ycxPage=surgicalReport"));
        assertEquals(400520, web.getIntExtra("toolsId", 0));
    }

    @Test
    @Config(qualifiers = "w480dp-h2400dp")
    public void fromATaskTheHomeOffersTheTasksFormsAndTheRecordCountsForIt() throws Exception {
        HandTestSupport.login("13800000001", "test1234");
        // A task bean with tools 1 and 3, a department and a ward, and check type 30 with its
        // label.
        OriginTaskBean task = new OriginTaskBean();
        task.setToolsIds("1,3");
        task.setOriginTaskId(7);
        task.setOriginTaskToolId(70);
        task.setDeptId(103);
        task.setDeptName("普外科");
        task.setWardId(104);
        task.setWardName("普外科一病区");
        task.setCheckType(30);
        task.setCheckTypeTxt("暗访");
        Intent intent = home();
        intent.putExtra("originTaskBean", task);
        HandHygieneActivity screen = AppTestSupport.open(intent);
        ListView forms = screen.findViewById(R.id.list_view);
        // Only the forms named in toolsIds are shown. There are two, and the second is the
        // supply-room form.
        assertEquals(2, forms.getAdapter().getCount());
        assertEquals("供应室手卫生观察", forms.getAdapter().getItem(1));

        // Its click starts the all-hospital form activity, loaded here through
        // HandObservationTest.openLoaded, with the task's department and ward already filled in.
        forms.performItemClick(null, 1, 1);
        Intent next = AppTestSupport.nextStarted();
        assertEquals(HandWashTasksAllHosActivity.class.getName(), next.getComponent().getClassName());
        HandWashTasksActivity form = HandObservationTest.openLoaded(next);
        View root = form.getWindow().getDecorView();
        assertNotNull(withText(root, "普外科-普外科一病区"));
        // One decontamination-area moment with a hand rub, then submit; a successful submit
        // finishes the form.
        HandObservationTest.tap(root, "进入去污区前");
        HandObservationTest.tap(root, "手消");
        HandObservationTest.tap(root, "提交");
        AppTestSupport.await(form::isFinishing);
        // The stored row keeps the task's department, check type and both origin ids, which ties
        // the record back to the task.
        JSONObject row = HandObservationTest.latestRecord();
        assertEquals("103", row.getString("deptId"));
        assertEquals(30, row.getInt("checkType"));
        assertEquals(7, row.getLong("originTaskId"));
        assertEquals(70, row.getLong("originTaskToolId"));
    }
}
