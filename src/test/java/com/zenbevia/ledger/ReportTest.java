/*
 * Drives the report screens under Robolectric against the backend that setUp prepares, signed in
 * as the ledger admin. One test follows a newly created report from the submit button, through its
 * details screen, to the web page whose URL that screen passes on. It fetches that page over the
 * network and then finds the same title again in the management list. The other tests check the
 * create form's validation toasts, the notice screen's two buttons, the tool search's filtering
 * and returned pick, and the problem-type screen's grouping, deletion and result. Started screens
 * are read through AppTestSupport.nextStarted, and are polled with await where the start follows a
 * request.
 */
package com.zenbevia.ledger;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.report.ReportDetatilsActivty;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.work.report.model.ToolBean;
import com.zenbevia.work.report.view.HomeSearchToolActivity;
import com.zenbevia.work.report.view.TypeNumberActivity;
import com.zenbevia.work.report.view.CreatReportActivity;
import com.zenbevia.work.report.view.ManagementReportActivity;
import com.zenbevia.work.report.view.ReportDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;

/** Reports: a report made for a period, followed to its page, and listed among the management reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ReportTest {

    /**
     * Runs before every test, so each one begins with the backend set up and the admin signed in;
     * the login comes second because it needs that backend.
     */
    @Before
    public void setUp() {
        AppTestSupport.backend();
        LedgerTestSupport.login(LedgerTestSupport.ADMIN);
    }

    /**
     * Reads the whole body at the URL as UTF-8 text. Try-with-resources closes the stream even
     * when reading fails, and any I/O error propagates and fails the calling test.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aReportIsMadeForThePeriodOpenedAndListed() throws Exception {
        // setup() takes the screen through its whole lifecycle, so its views exist before any text
        // is typed into them.
        CreatReportActivity create = Robolectric.buildActivity(CreatReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreatReportActivity.class)).setup().get();
        ((EditText) create.findViewById(R.id.et_title)).setText("台账十二月报告");
        // Only the title is filled in. The period fields keep whatever the screen puts there, and
        // the test expects that to pass the screen's date check.
        create.findViewById(R.id.btn_submit).performClick();
        // A one-element array lets the await lambda keep the intent it polled, because a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        // The next screen starts only after the submit has been handled, so this polls instead of
        // reading once.
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(ReportDetailsActivity.class.getName(), next[0].getComponent().getClassName());
        // 0 is the default when the extra is missing, so a positive arId shows that the new
        // report's id was passed on.
        assertTrue(next[0].getIntExtra("arId", 0) > 0);

        ReportDetailsActivity details = AppTestSupport.open(next[0]);
        assertEquals("报告详情", ((com.zenbevia.view.CommonTopView) details.findViewById(R.id.commontopview)).getTitle());
        // This button starts the web screen, whose url extra points at the report page.
        details.findViewById(R.id.btn_redata).performClick();
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(WebMainActivity.class.getName(), next[0].getComponent().getClassName());
        // The page is really fetched, so the check covers what is served for this report and not
        // just the shape of the URL.
        String page = fetch(next[0].getStringExtra("url"));
        // The body is passed as the failure message, so a failing run prints the page.
        assertTrue(page, page.contains("台账十二月报告") && page.contains("问题总数"));

        ManagementReportActivity list = Robolectric.buildActivity(ManagementReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagementReportActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        // The list fills asynchronously; this waits for an adapter with at least one row.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // at stays -1 when no row matches. If several rows start with the title, the loop keeps
        // the last one.
        int at = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Matching goes through String.valueOf, so it depends on each row item's text
            // beginning with the report title.
            if (String.valueOf(rows.getAdapter().getItem(i)).startsWith("台账十二月报告")) at = i;
        }
        assertTrue(at >= 0);
        // The click passes a null view and uses the position as the id, which is enough only while
        // the list's listener reads just the position.
        rows.performItemClick(null, at, at);
        // Read once, without await, so the tap must start the web screen at once.
        Intent open = AppTestSupport.nextStarted();
        assertEquals(WebMainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(fetch(open.getStringExtra("url")).contains("台账十二月报告"));
    }

    @Test
    public void aReportNeedsATitleAndAnOrderedPeriod() {
        CreatReportActivity create = Robolectric.buildActivity(CreatReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreatReportActivity.class)).setup().get();
        // An empty title is rejected first, and the toast asks for a title.
        create.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入报告标题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_title)).setText("倒序报告");
        ((EditText) create.findViewById(R.id.et_start)).setText("2026-12-31");
        ((EditText) create.findViewById(R.id.et_end)).setText("2026-01-01");
        // The start date is later than the end date, so the period check rejects it with a toast
        // of its own.
        create.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写正确的统计时间", ShadowToast.getTextOfLatestToast());
        // Neither rejected submit started another screen.
        assertEquals(null, AppTestSupport.nextStarted());
    }

    @Test
    public void theReportNoticeSendsBackToGenerateOrOpensTheFeedbackPage() {
        // The notice screen shows whatever title arrives in the "title" extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReportDetatilsActivty.class).putExtra("title", "院感年度报告");
        ReportDetatilsActivty a = Robolectric.buildActivity(ReportDetatilsActivty.class, i).setup().get();
        assertTrue(AppTestSupport.texts(a.getWindow().getDecorView()).contains("院感年度报告"));
        // Feedback opens the web screen at the fixed customer URL and leaves the notice screen
        // open.
        a.findViewById(R.id.tv_feedback).performClick();
        Intent web = AppTestSupport.nextStarted();
        assertEquals(WebMainActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WebUrl.MY_CUSTOMER_URL, web.getStringExtra("url"));
        assertFalse(a.isFinishing());
        // Generate closes the screen with RESULT_OK, which tells its caller to go on.
        a.findViewById(R.id.tv_generate_report).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void aToolSearchListsTheToolsSheetsWithTheKeywordAndReturnsTheTappedOne() {
        // The id extra chooses which tool's sheets are searched; the sheet picked below reports
        // that tool's name.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeSearchToolActivity.class).putExtra("id", 11);
        HomeSearchToolActivity a = Robolectric.buildActivity(HomeSearchToolActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.et_search)).setText("手卫生");
        a.findViewById(R.id.btn_search).performClick();
        // The pull-to-refresh widget wraps a ListView. Its adapter has one extra row at position 0
        // ahead of the sheets, so "only that row" gives a count of 1.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // The first keyword may end with the empty layout shown or with rows. Either way only the
        // leading row may remain, and a missing adapter is counted as 1.
        await(() -> a.empertyLay.getVisibility() == android.view.View.VISIBLE || list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals(1, list.getAdapter() == null ? 1 : list.getAdapter().getCount());

        ((EditText) a.findViewById(R.id.et_search)).setText("防控");
        a.findViewById(R.id.btn_search).performClick();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        List<String> names = new ArrayList<>();
        // Counting starts at 1 to skip the leading row.
        for (int p = 1; p < list.getAdapter().getCount(); p++) names.add(((ToolBean) list.getAdapter().getItem(p)).getIndexLibName());
        assertEquals(List.of("ICU感染防控查核表", "多重耐药菌防控查核表", "导管相关血流感染防控查核表", "多重耐药菌防控自评表"), names);
        // Position 3 is the third sheet after the leading row, which is the third name in the
        // expected list.
        list.performItemClick(null, 3, 3);
        assertTrue(a.isFinishing());
        // The tapped sheet comes back as a Serializable ToolBean under "tool_bean".
        ToolBean picked = (ToolBean) shadowOf(a).getResultIntent().getSerializableExtra("tool_bean");
        assertEquals("导管相关血流感染防控查核表", picked.getIndexLibName());
        assertEquals("ICU感控查核表", picked.getToolsName());
    }

    /**
     * Builds a JobListVo from JSON with Gson, so only the type name and sub-type name are set and
     * the test needs none of its constructors or setters.
     */
    private static JobListVo type(String type, String sub) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("answerTypeName", type);
        o.addProperty("answerSubTypeName", sub);
        return new com.google.gson.Gson().fromJson(o, JobListVo.class);
    }

    private static List<String> laidOut(RecyclerView rv) {
        // Measures and lays out at an exact 1080 by 20000 pixels. That height gives every row a
        // child view, so the returned texts and getChildAt cover the whole list and not just one
        // screen's worth.
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return AppTestSupport.texts(rv);
    }

    /**
     * Lays the list out first so getChildAt can reach every row. It then clicks the delete control
     * of the first row whose name matches exactly, and an unknown name fails the test instead of
     * passing quietly.
     */
    private static void delete(RecyclerView rv, String name) {
        laidOut(rv);
        for (int c = 0; c < rv.getChildCount(); c++) {
            android.view.View row = rv.getChildAt(c);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(R.id.tv_delete).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void chosenProblemTypesAreGroupedAndDeletedAndAnEmptyChoiceIsRefused() {
        Bundle b = new Bundle();
        // Three choices across two types, two under the first and one under the second, so both
        // the grouping and the counts are checked.
        b.putSerializable("data", new ArrayList<>(List.of(type("手卫生", "未洗手"), type("手卫生", "洗手不规范"), type("环境", "物表未消毒"))));
        b.putBoolean("isAll", false);
        TypeNumberActivity a = Robolectric.buildActivity(TypeNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TypeNumberActivity.class).putExtras(b)).setup().get();
        RecyclerView rv = a.findViewById(R.id.list);
        // Each type heads its group with its count in brackets, followed by its sub-types in the
        // order given.
        assertEquals(List.of("手卫生 (2)", "未洗手", "洗手不规范", "环境 (1)", "物表未消毒"), names(laidOut(rv)));
        delete(rv, "未洗手");
        delete(rv, "物表未消毒");
        // Removing a type's only sub-type drops its header too, and the other type's count falls
        // from 2 to 1.
        assertEquals(List.of("手卫生 (1)", "洗手不规范"), names(laidOut(rv)));
        delete(rv, "洗手不规范");
        // With every choice deleted, next is refused with a toast and the screen stays open.
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择问题类别！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void confirmingTheTypesHandsBackWhatIsLeft() {
        Bundle b = new Bundle();
        b.putSerializable("data", new ArrayList<>(List.of(type("手卫生", "未洗手"), type("环境", "物表未消毒"))));
        TypeNumberActivity a = Robolectric.buildActivity(TypeNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TypeNumberActivity.class).putExtras(b)).setup().get();
        delete(a.findViewById(R.id.list), "未洗手");
        a.findViewById(R.id.btn_next).performClick();
        // The screen ends with result code 1, not Activity.RESULT_OK, which is -1.
        assertEquals(1, shadowOf(a).getResultCode());
        // The remaining choices come back as a list under "data", the same key the screen was
        // opened with.
        List<?> left = (List<?>) shadowOf(a).getResultIntent().getSerializableExtra("data");
        assertEquals("物表未消毒", ((JobListVo) left.get(0)).getAnswerSubTypeName());
        assertEquals(1, left.size());
    }

    /** The texts without the screen's fixed labels (delete buttons). */
    private static List<String> names(List<String> texts) {
        // Works on a copy so the caller's list is left unchanged. Empty texts are dropped along
        // with the delete labels.
        List<String> out = new ArrayList<>(texts);
        out.removeIf(t -> t.equals("删除") || t.isEmpty());
        return out;
    }
}
