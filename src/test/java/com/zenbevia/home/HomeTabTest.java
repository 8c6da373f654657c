/*
 * Checks MainActivity's home tab and what tapping each tool does: it opens a screen, a web page or
 * a dialog, or it is stopped by a gate. The gates cover an expired hospital, a user without a
 * hospital, an uncertified user and an unopened module. Each test logs in a seeded user, opens
 * MainActivity and waits for its tool groups to show; taps go through HomeTestSupport.tapRow.
 * Results are read from the next started intent, the latest dialog's texts, the latest toast or
 * the backend's call counts. Hospital gates are opened by clearing the stored dialogCode, and the
 * certification gate is triggered by storing state 0.
 */
package com.zenbevia.home;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.home.HomeTestSupport.dialogText;
import static com.zenbevia.home.HomeTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbevia.AppTestSupport;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.HospitalQuiryActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.sensory.SensoryControlActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.dialog.HospitalClosedDialog;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.WorkToolsVo;
import com.zenbevia.work.checklist.CheckSheetActivity;
import com.zenbevia.work.checklist.search.TheCursonActivity;
import com.zenbevia.work.handwash.HandHygieneActivity;
import com.zenbevia.work.handwash.WksxdHygieneActivity;
import com.zenbevia.work.handwash.YcxHygieneActivity;
import com.zenbevia.work.problems_xh.SupervisorHomeXHActivity;
import com.zenbevia.work.report.view.ManagementReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The home tab (banners, the user's tools, the guide, tool search) and opening a tool, with its gates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class HomeTabTest {

    /**
     * Kept so that a test can count how often an endpoint was called.
     */
    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    /**
     * Returns only once the first group title shows, so later taps can find the tools.
     */
    private MainActivity openHome(String mobile) {
        HomeTestSupport.login(mobile);
        MainActivity main = AppTestSupport.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
        await(() -> AppTestSupport.texts(main.getWindow().getDecorView()).contains("日常督查"));
        return main;
    }

    /** What the stand-in's open hospital would send: no dialogCode (a test may open a gate by code among the tests). */
    private static void openHospitalGate() {
        // An empty dialogCode is what lets tool taps past HospitalClosedDialog in these tests.
        MyAppliaction.getTools().putValue("dialogCode", "");
    }

    /**
     * Reads the next start without waiting, so null means nothing was started. It is used where
     * any start must follow the tap at once.
     */
    private static String started() {
        Intent next = AppTestSupport.nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void homeShowsBannersTheUsersToolsAndTheGuide() {
        MainActivity main = openHome("13800000001");
        List<String> texts = AppTestSupport.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("日常督查", "质量管理", "专项工具", "质量巡查", "ICU感控查核表", "开始了解")));
        LinearLayout indicator = main.findViewById(R.id.indicator);
        assertEquals(2, indicator.getChildCount());
        // tools_sate holds the list as Gson JSON, so it is read back with a TypeToken for the
        // generic list type.
        List<WorkToolsVo> saved = TaskUtils.gson.fromJson(MyAppliaction.getTools().getValue("tools_sate"),
                new TypeToken<List<WorkToolsVo>>() { }.getType());
        assertEquals("日常督查", saved.get(0).getCateGoryName());
        assertEquals("WS", saved.get(0).getTools().get(0).getToolsShort());
    }

    @Test
    public void theDefaultToolGroupsCarryTheNamesTheirReadersRead() {
        List<WorkToolsVo> defaults = MyAppliaction.getToolsState();
        assertEquals("督查工具", defaults.get(0).getCateGoryName());
        assertEquals("WS", defaults.get(0).getTools().get(0).getToolsShort());
        assertEquals("督导本", defaults.get(0).getTools().get(0).getToolsName());
    }

    @Test
    public void toolTapOnAnExpiredHospitalShowsTheClosedDialogAndTheTrialApplicationStaysPending() {
        MainActivity main = openHome("13800000001");
        tapRow(main.getWindow().getDecorView(), "外科手消毒");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof HospitalClosedDialog && d.isShowing());
        assertTrue(dialogText().contains("贵医院的使用已到期"));
        // dialogText joins the dialog's texts with '|', so the two buttons must appear next to
        // each other in that string.
        assertTrue(dialogText(), dialogText().contains("申请试用|关闭"));
        assertNull(started());
        d.findViewById(R.id.bt_apply).performClick();
        await(() -> "申请已提交，客服会尽快与您联系".equals(ShadowToast.getTextOfLatestToast()));
        tapRow(main.getWindow().getDecorView(), "依从性观察");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_apply).performClick();
        await(() -> "您已提交过申请，请耐心等待客服联系".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started());
    }

    @Test
    public void qualityInspectionAndRegionalToolsPassTheClosedHospitalToTheirOwnPages() {
        MainActivity main = openHome("13800000001");
        tapRow(main.getWindow().getDecorView(), "质量巡查");
        Intent web = AppTestSupport.nextStarted();
        assertEquals(WebMainActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WebUrl.ZLXC_URL, web.getStringExtra("url"));
        tapRow(main.getWindow().getDecorView(), "区域质控");
        assertEquals(SensoryControlActivity.class.getName(), started());
    }

    @Test
    public void aUserWithoutHospitalIsAskedToJoinOne() {
        MainActivity main = openHome("13800000041");
        tapRow(main.getWindow().getDecorView(), "外科手消毒");
        assertTrue(dialogText(), dialogText().contains("您还未加入医院"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_query).performClick();
        assertEquals(HospitalQuiryActivity.class.getName(), started());
    }

    @Test
    public void anUncertifiedUserIsAskedToCertify() {
        MainActivity main = openHome("13800000001");
        openHospitalGate();
        MyAppliaction.getTools().putValue("state", "0");
        tapRow(main.getWindow().getDecorView(), "外科手消毒");
        assertTrue(dialogText(), dialogText().contains("您还未认证？"));
        assertNull(started());
    }

    @Test
    public void aToolTapOpensTheScreenItsCodeNames() throws Exception {
        MainActivity main = openHome("13800000001");
        openHospitalGate();
        android.view.View root = main.getWindow().getDecorView();
        tapRow(root, "管理报告");
        assertEquals(ManagementReportActivity.class.getName(), started());
        tapRow(root, "外科手消毒");
        assertEquals(WksxdHygieneActivity.class.getName(), started());
        tapRow(root, "依从性观察");
        assertEquals(YcxHygieneActivity.class.getName(), started());
        tapRow(root, "督导本");
        assertTrue(dialogText().contains("督导本介绍"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
        assertEquals(SupervisorHomeXHActivity.class.getName(), started());
        tapRow(root, "WHO手卫生自评");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
        assertEquals(HandHygieneActivity.class.getName(), started());
        tapRow(root, "手卫生消耗品");
        Intent whc = AppTestSupport.nextStarted();
        assertEquals(WebUrl.NEED_WHC_URL, whc.getStringExtra("url"));
        // The URL is really opened, so the page must be reachable from the test. Using \A as the
        // delimiter reads the whole stream as one token.
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(whc.getStringExtra("url")).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("<h1>手卫生消耗品</h1>"));
        }
        tapRow(root, "ICU感控查核表");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
        // This start comes after a backend reply, so it is awaited. The count extra must be 0, and
        // its default of -1 makes a missing extra fail.
        Intent[] sheet = new Intent[1];
        await(() -> (sheet[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(CheckSheetActivity.class.getName(), sheet[0].getComponent().getClassName());
        assertEquals(0, sheet[0].getIntExtra("count", -1));
        assertEquals(1, backend.calls("report/hasSummaryReportExampleCount"));
    }

    @Test
    public void theProblemBookNeedsItsModuleOpened() {
        MainActivity main = openHome("13800000001");
        openHospitalGate();
        tapRow(main.getWindow().getDecorView(), "问题台账本");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("抱歉，您无法查看"));
        assertNull(started());
    }

    @Test
    public void toolSearchFindsSheetsByName() {
        MainActivity main = openHome("13800000001");
        openHospitalGate();
        main.findViewById(R.id.ll_search_check).performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(TheCursonActivity.class.getName(), next.getComponent().getClassName());
        TheCursonActivity search = AppTestSupport.open(next);
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入表格名称", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search)).setText("查核表");
        search.findViewById(R.id.btn_search).performClick();
        // Results fill in asynchronously, so the first name is awaited and the second is checked
        // afterwards.
        await(() -> AppTestSupport.texts(search.getWindow().getDecorView()).toString().contains("ICU感染防控查核表"));
        List<String> texts = AppTestSupport.texts(search.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.toString().contains("手卫生依从性查核表"));
    }
}
