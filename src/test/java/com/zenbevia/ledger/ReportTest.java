package com.zenbevia.ledger;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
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
import java.nio.charset.StandardCharsets;

/** Reports: a report made for a period, followed to its page, and listed among the management reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ReportTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        LedgerTestSupport.login(LedgerTestSupport.ADMIN);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aReportIsMadeForThePeriodOpenedAndListed() throws Exception {
        CreatReportActivity create = Robolectric.buildActivity(CreatReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreatReportActivity.class)).setup().get();
        ((EditText) create.findViewById(R.id.et_title)).setText("台账十二月报告");
        create.findViewById(R.id.btn_submit).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(ReportDetailsActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getIntExtra("arId", 0) > 0);

        ReportDetailsActivity details = AppTestSupport.open(next[0]);
        details.findViewById(R.id.btn_redata).performClick();
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(WebMainActivity.class.getName(), next[0].getComponent().getClassName());
        String page = fetch(next[0].getStringExtra("url"));
        assertTrue(page, page.contains("台账十二月报告") && page.contains("问题总数"));

        ManagementReportActivity list = Robolectric.buildActivity(ManagementReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagementReportActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        int at = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (String.valueOf(rows.getAdapter().getItem(i)).startsWith("台账十二月报告")) at = i;
        }
        assertTrue(at >= 0);
        rows.performItemClick(null, at, at);
        Intent open = AppTestSupport.nextStarted();
        assertEquals(WebMainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(fetch(open.getStringExtra("url")).contains("台账十二月报告"));
    }

    @Test
    public void aReportNeedsATitleAndAnOrderedPeriod() {
        CreatReportActivity create = Robolectric.buildActivity(CreatReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreatReportActivity.class)).setup().get();
        create.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入报告标题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_title)).setText("倒序报告");
        ((EditText) create.findViewById(R.id.et_start)).setText("2026-12-31");
        ((EditText) create.findViewById(R.id.et_end)).setText("2026-01-01");
        create.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写正确的统计时间", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppTestSupport.nextStarted());
    }
}
