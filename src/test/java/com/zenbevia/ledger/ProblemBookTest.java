/*
 * Tests PorblemBookActivity, the problem ledger screen. problem() stores problems through the
 * pdcaFlow/addPdcaFlowV2 call and is also used by the export tests. The tests check the header
 * counts (all, improve, not uploaded, finished), the grouped list, the pie chart and the paged
 * table. They also follow the screen into the filter, the unit picker and the export preview.
 * allowed() writes isCheckTools, isPdcaVersion and book_set_time into MyAppliaction.getTools()
 * before open(); the test that skips it sees the no-permission title. List rows read label, four
 * spaces, count, and child rows carry four more leading spaces.
 */
package com.zenbevia.ledger;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.dialog.FeedbackFilterActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.work.problemBook.PorblemBookActivity;
import com.zenbevia.work.report.view.SelectedMvvmActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The problem ledger's counts and groups, computed by the stand-in from stored problems. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ProblemBookTest {

    private static final String DAY = "yyyy-MM-dd";

    @Before
    public void setUp() {
        AppTestSupport.backend();
        LedgerTestSupport.login(LedgerTestSupport.ADMIN);
    }

    /** A problem of the given ward and type, stored as the supervision book stores it. */
    static void problem(long wardId, String ward, String typeId, String type, String day, String how) throws Exception {
        // One problem entry whose existProblem text is ward plus type, with a single answer type
        // of the given id and name. It is stored under dept 103 and toolsType 2, with a task time
        // of 09:00 and a reform date of 18:00 on the given day. how "draft" adds isTemporarySave,
        // "record" adds isOnlyRecord, and any other value such as "send" adds neither. A response
        // code other than "0" fails the test and prints the response.
        JSONObject map = new JSONObject().put("title", "存在问题1").put("existProblem", ward + type)
                .put("answerTypeList", new JSONArray().put(new JSONObject().put("id", typeId).put("name", type)));
        JSONObject d = new JSONObject().put("deptId", 103).put("wardId", wardId).put("wardName", ward)
                .put("toolsType", 2).put("taskTime", day + " 09:00").put("reformDate", day + " 18:00")
                .put("problemMaps", new JSONArray().put(map));
        if ("draft".equals(how)) d.put("isTemporarySave", 1);
        if ("record".equals(how)) d.put("isOnlyRecord", 1);
        JSONObject r = LedgerTestSupport.call("pdcaFlow/addPdcaFlowV2", d);
        assertEquals(r.toString(), "0", r.optString("code"));
    }

    private static PorblemBookActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PorblemBookActivity.class);
        PorblemBookActivity a = Robolectric.buildActivity(PorblemBookActivity.class, i).setup().get();
        return a;
    }

    private static int num(PorblemBookActivity a, int id) {
        // The count text is parsed as an int. Empty text throws NumberFormatException, which is
        // why the first test waits for tv_all_num to be filled.
        return Integer.parseInt(((TextView) a.findViewById(id)).getText().toString());
    }

    /**
     * book_set_time chooses the default period: the date-range test shows that 1 gives the month,
     * 2 the quarter and 3 the year.
     */
    private static void allowed(int bookSetTime) {
        MyAppliaction.getTools().putValue("isCheckTools", true);
        MyAppliaction.getTools().putValue("isPdcaVersion", 1);
        MyAppliaction.getTools().putValue("book_set_time", bookSetTime);
    }

    /** The list's lines, in order. */
    private static java.util.List<String> rows(PorblemBookActivity a) {
        // The list is measured and laid out on every call, so the children read reflect the
        // adapter's current data. Each child is read as a TextView.
        RecyclerView rv = a.findViewById(R.id.recycler_list);
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i)).getText().toString());
        return out;
    }

    private static int row(PorblemBookActivity a, String text) {
        // The index is among the laid-out children and is passed to tapRow as an adapter position.
        int i = rows(a).indexOf(text);
        if (i < 0) throw new AssertionError(text + " not in " + rows(a));
        return i;
    }

    /** Taps the shown view and opens the screen it starts. */
    private static <T extends Activity> T follow(Activity from, View v) {
        assertTrue(v.isShown());
        v.performClick();
        // The next started intent is taken from the caller's shadow and opened as its activity
        // through AppTestSupport.open.
        return AppTestSupport.open(shadowOf(from).getNextStartedActivity());
    }

    /** The filter's 科室 row opens the unit picker; it is given once its rows are there. */
    private static SelectedMvvmActivity unitPicker(FeedbackFilterActivity filter) {
        SelectedMvvmActivity picker = follow(filter, filter.findViewById(R.id.deapartTxt));
        // The picker's rows arrive after it opens, so it is returned only once its adapter holds
        // at least one item.
        await(() -> picker.<RecyclerView>findViewById(R.id.recyclerview_son).getAdapter() != null
                && picker.<RecyclerView>findViewById(R.id.recyclerview_son).getAdapter().getItemCount() > 0);
        return picker;
    }

    /** Taps the screen's shown confirm button and hands its result to the screen that started it. */
    private static void confirm(Activity screen, int button, Activity caller) {
        assertTrue(screen.findViewById(button).isShown());
        screen.findViewById(button).performClick();
        // Robolectric does not deliver results itself. The screen's own intent is passed back so
        // receiveResult can match it to the request the caller started.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void countsAndGroupsOfTheMonthComeFromTheStoredProblems() throws Exception {
        allowed(1);
        // Counts are read before storing anything, so the checks below are relative to what the
        // screen already showed.
        PorblemBookActivity before = open();
        await(() -> !"".equals(((TextView) before.findViewById(R.id.tv_all_num)).getText().toString()));
        int total = num(before, R.id.tv_all_num), improve = num(before, R.id.tv_improve_num),
                draft = num(before, R.id.tv_not_upload_num), finish = num(before, R.id.tv_finish_num);

        String today = new SimpleDateFormat(DAY).format(new Date());
        // 400 days back lies outside the month period, so this problem is left out until the
        // filter reaches back to it.
        String longAgo = new SimpleDateFormat(DAY).format(new Date(System.currentTimeMillis() - 400L * 86400000L));
        problem(9101, "台账测试病区", "11", "未执行手卫生", today, "send");
        problem(9101, "台账测试病区", "11", "未执行手卫生", today, "send");
        problem(9101, "台账测试病区", "12", "锐器处置不当", today, "draft");
        problem(9101, "台账测试病区", "12", "锐器处置不当", longAgo, "send");

        PorblemBookActivity a = open();
        await(() -> rows(a).contains("台账测试病区    3"));
        // Of the four problems, three fall today: the two sent ones add to improve and the draft
        // adds to not uploaded, while none finishes. The result is total +3, improve +2, draft +1
        // and finish unchanged.
        assertEquals(total + 3, num(a, R.id.tv_all_num));
        assertEquals(improve + 2, num(a, R.id.tv_improve_num));
        assertEquals(draft + 1, num(a, R.id.tv_not_upload_num));
        assertEquals(finish, num(a, R.id.tv_finish_num));

        RecyclerView list = a.findViewById(R.id.recycler_list);
        // Tapping a group row expands it into one row per problem type beneath it: 未执行手卫生 2, then
        // 锐器处置不当 1. Tapping it again collapses them.
        LedgerTestSupport.tapRow(list, row(a, "台账测试病区    3"));
        await(() -> rows(a).contains("    未执行手卫生    2"));
        int at = row(a, "台账测试病区    3");
        assertEquals("    未执行手卫生    2", rows(a).get(at + 1));
        assertEquals("    锐器处置不当    1", rows(a).get(at + 2));
        LedgerTestSupport.tapRow(list, at);
        assertTrue(!rows(a).contains("    锐器处置不当    1"));

        // 筛选: a period reaching back to the old problem reloads the ledger with it
        a.findViewById(R.id.tv_screen).performClick();
        Intent asked = shadowOf(a).getNextStartedActivity();
        FeedbackFilterActivity filter = AppTestSupport.open(asked);
        filter.findViewById(R.id.start_time).performClick();
        Calendar from = Calendar.getInstance();
        from.setTime(new SimpleDateFormat(DAY).parse(longAgo));
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dpPicker))
                .updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        filter.findViewById(R.id.comfirmBtn).performClick();
        // The filter's result is handed back by hand against the intent that started it. Then the
        // group row counts 4, including the old problem, and the range text starts at longAgo.
        shadowOf(a).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        await(() -> rows(a).contains("台账测试病区    4"));
        assertTrue(((TextView) a.findViewById(R.id.tv_time_str)).getText().toString().startsWith(longAgo + "至"));
    }

    @Test
    public void aUnitChosenInTheFilterLeavesTheCountsAndRowsOfThatUnit() throws Exception {
        allowed(1);
        String today = new SimpleDateFormat(DAY).format(new Date());
        // Ward 104 gets one sent and one draft problem and ward 9101 one sent problem, so the
        // unfiltered total is 3.
        problem(104, "普外科一病区", "11", "未执行手卫生", today, "send");
        problem(104, "普外科一病区", "12", "锐器处置不当", today, "draft");
        problem(9101, "台账测试病区", "11", "未执行手卫生", today, "send");
        PorblemBookActivity a = open();
        await(() -> rows(a).contains("台账测试病区    1") && rows(a).contains("普外科一病区    2"));
        assertEquals(3, num(a, R.id.tv_all_num));

        View screen = a.findViewById(R.id.tv_screen);
        FeedbackFilterActivity filter = follow(a, screen);
        SelectedMvvmActivity picker = unitPicker(filter);
        AppTestSupport.pick(picker, "普外科一病区");
        confirm(picker, R.id.comfirm_btn, filter);
        assertEquals("已选择1个单元", ((TextView) filter.findViewById(R.id.deapartTxt)).getText().toString());
        confirm(filter, R.id.comfirmBtn, a);
        // After filtering to unit 104, only its group is left. It counts 2, split into 1 improve
        // and 1 not uploaded, and its table holds both problems.
        await(() -> rows(a).equals(java.util.List.of("普外科一病区    2")) && num(a, R.id.tv_all_num) == 2);
        assertEquals(1, num(a, R.id.tv_improve_num));
        assertEquals(1, num(a, R.id.tv_not_upload_num));
        LedgerTestSupport.tapRow(a.findViewById(R.id.recycler_list), 0);
        com.jcodecraeer.xrecyclerview.XRecyclerView table = a.findViewById(R.id.x_recyclerview);
        await(() -> table.getAdapter().getItemCount() == 2);

        // 科室 reopened: the picker ticks the unit picked before, and confirming keeps it once
        FeedbackFilterActivity refilter = follow(a, screen);
        SelectedMvvmActivity repicker = unitPicker(refilter);
        assertTrue("the unit picked before is ticked", ((CheckBox) AppTestSupport.pickerRow(repicker, "普外科一病区").findViewById(R.id.cb_cell)).isChecked());
        assertEquals("查看已选 1 个单元", ((TextView) repicker.findViewById(R.id.tv_number)).getText().toString());
        confirm(repicker, R.id.comfirm_btn, refilter);
        confirm(refilter, R.id.comfirmBtn, a);
        assertEquals("104", ((ComonFilterVo) shadowOf(refilter).getResultIntent().getSerializableExtra("data")).getAreaIds());
    }

    @Test
    public void theChartAndTheTableAPageAtATimeLeadToTheExportPreview() throws Exception {
        allowed(1);
        String today = new SimpleDateFormat(DAY).format(new Date());
        // Twelve problems in ward 9104 and one in 9105. The pie's first entry is ward 9104 with
        // value 12, followed by ward 9105.
        for (int i = 0; i < 12; i++) problem(9104, "分页测试病区", "11", "未执行手卫生", today, "send");
        problem(9105, "图表另一病区", "12", "锐器处置不当", today, "send");
        PorblemBookActivity a = open();
        com.github.mikephil.charting.charts.PieChart pie = a.findViewById(R.id.pie_chat);
        await(() -> pie.getData() != null && rows(a).contains("分页测试病区    12"));
        com.github.mikephil.charting.data.PieDataSet set = pie.getData().getDataSet();
        assertEquals("分页测试病区", set.getEntryForIndex(0).getLabel());
        assertEquals(12f, set.getEntryForIndex(0).getValue(), 0f);
        assertEquals("图表另一病区", set.getEntryForIndex(1).getLabel());

        LedgerTestSupport.tapRow(a.findViewById(R.id.recycler_list), row(a, "分页测试病区    12"));
        com.jcodecraeer.xrecyclerview.XRecyclerView table = a.findViewById(R.id.x_recyclerview);
        // The table loads 10 rows per page. An idle scroll state loads the next page, bringing it
        // to 12, and rows 0 and 11 are ticked across both pages.
        await(() -> table.getAdapter().getItemCount() == 10);
        LedgerTestSupport.tapRow(table, 0);
        table.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        await(() -> table.getAdapter().getItemCount() == 12);
        LedgerTestSupport.tapRow(table, 11);
        assertEquals("已选 2 个问题", ((TextView) a.findViewById(R.id.tv_answer)).getText().toString());
        a.findViewById(R.id.tv_send).performClick();
        // Send opens the export preview with the two ticked rows. The row ticked second, index 11,
        // is the second entry in the "data" list.
        android.content.Intent next = AppTestSupport.nextStarted();
        assertEquals(com.zenbevia.work.problemBook.ProblemPreViewActivity.class.getName(), next.getComponent().getClassName());
        java.util.List<?> chosen = (java.util.List<?>) next.getSerializableExtra("data");
        assertEquals(2, chosen.size());
        assertEquals("分页测试病区未执行手卫生", ((com.zenbevia.work.problemBook.bean.TableChildren) chosen.get(1)).getProblem());
    }

    @Test
    public void theTypeTabCountsByProblemType() throws Exception {
        allowed(1);
        String today = new SimpleDateFormat(DAY).format(new Date());
        // A record-only problem of type 19. Tab 1 groups by problem type, and expanding a type
        // lists its wards as child rows.
        problem(9102, "台账类别病区", "19", "台账专用类别", today, "record");
        PorblemBookActivity a = open();
        a.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tablayout).getTabAt(1).select();
        await(() -> rows(a).contains("台账专用类别    1"));
        LedgerTestSupport.tapRow(a.findViewById(R.id.recycler_list), row(a, "台账专用类别    1"));
        await(() -> rows(a).contains("    台账类别病区    1"));
    }

    @Test
    public void theDateRangeFollowsTheStoredSetting() {
        // Setting 1 gives the first to the last day of this month. Setting 3 gives January 1 to
        // December 31 of this year. Setting 2 starts at the first day of the quarter's first
        // month: MONTH 4 (May) gives 4 / 3 * 3 = 3, so April 1.
        SimpleDateFormat df = new SimpleDateFormat(DAY);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        String monthStart = df.format(c.getTime());
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        allowed(1);
        assertEquals(monthStart + "至" + df.format(c.getTime()), ((TextView) open().findViewById(R.id.tv_time_str)).getText().toString());

        Calendar y = Calendar.getInstance();
        allowed(3);
        assertEquals(y.get(Calendar.YEAR) + "-01-01至" + y.get(Calendar.YEAR) + "-12-31",
                ((TextView) open().findViewById(R.id.tv_time_str)).getText().toString());

        Calendar q = Calendar.getInstance();
        int firstMonth = q.get(Calendar.MONTH) / 3 * 3;
        q.set(Calendar.MONTH, firstMonth);
        q.set(Calendar.DAY_OF_MONTH, 1);
        allowed(2);
        assertTrue(((TextView) open().findViewById(R.id.tv_time_str)).getText().toString().startsWith(df.format(q.getTime()) + "至"));
    }

    @Test
    public void withoutThePermissionOnlyATrialCanBeAskedForAndItStaysPending() {
        // allowed() is not called here, so the screen shows the no-permission title and an empty
        // list.
        PorblemBookActivity a = open();
        assertTrue(((TextView) a.findViewById(R.id.tv_title)).getText().toString().startsWith("抱歉，您无法查看"));
        assertTrue(rows(a).isEmpty());
        // The first tap on tv_landscape submits a trial request. A second tap only reports that a
        // request is already pending.
        a.findViewById(R.id.tv_landscape).performClick();
        await(() -> "申请已提交，客服会尽快与您联系".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.tv_landscape).performClick();
        await(() -> "您已提交过申请，请耐心等待客服联系".equals(ShadowToast.getTextOfLatestToast()));
    }
}
