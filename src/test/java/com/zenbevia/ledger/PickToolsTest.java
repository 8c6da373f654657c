/*
 * Tests SelectToolActivity opened with checkType 1, an optional preselected "selList" and an
 * optional "isRadio". open waits until the ToolItemAdapter holds rows. tap finds a row by its
 * getName in that adapter's data and taps it through LedgerTestSupport.tapRow. picked checks for
 * RESULT_OK and maps the returned "selList" to each entry's getIndexLibName. The list holds both
 * tool rows and sheet rows, so either kind can be tapped by name.
 */
package com.zenbevia.ledger;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.work.report.adapter.ToolItemAdapter;
import com.zenbevia.work.report.model.ToolBean;
import com.zenbevia.work.report.view.SelectToolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Picking tools' sheets for a filter, as the problem filter (GjPlatblemActivity) opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class PickToolsTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        LedgerTestSupport.login(LedgerTestSupport.ADMIN);
    }

    private static SelectToolActivity open(List<ToolBean> selected, boolean radio) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectToolActivity.class);
        i.putExtra("checkType", 1);
        Bundle b = new Bundle();
        // selList is put only when given, and isRadio only when true, so the other case leaves the
        // activity on its defaults.
        if (selected != null) b.putSerializable("selList", (Serializable) selected);
        i.putExtras(b);
        if (radio) i.putExtra("isRadio", true);
        SelectToolActivity a = Robolectric.buildActivity(SelectToolActivity.class, i).setup().get();
        // Rows arrive after setup, so the test waits until the adapter is attached and non-empty
        // before any tap.
        await(() -> rows(a) != null && !rows(a).isEmpty());
        return a;
    }

    private static List<ToolBean> rows(SelectToolActivity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerview_son);
        return rv.getAdapter() == null ? null : ((ToolItemAdapter) rv.getAdapter()).getmData();
    }

    /**
     * The first row whose name matches is tapped. A name not in the list fails the test.
     */
    private static void tap(SelectToolActivity a, String name) {
        List<ToolBean> rows = rows(a);
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(rows.get(i).getName())) {
                LedgerTestSupport.tapRow(a.findViewById(R.id.recyclerview_son), i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @SuppressWarnings("unchecked")
    private static List<String> picked(SelectToolActivity a) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<ToolBean> sel = (List<ToolBean>) shadowOf(a).getResultIntent().getSerializableExtra("selList");
        List<String> out = new ArrayList<>();
        for (ToolBean t : sel) out.add(t.getIndexLibName());
        return out;
    }

    @Test
    public void sheetsTickedUnderTheirToolAreReturned() {
        SelectToolActivity a = open(null, false);
        tap(a, "ICU感染防控查核表");
        tap(a, "手卫生依从性查核表");
        assertTrue(((TextView) a.findViewById(R.id.tv_number)).getText().toString().contains("2"));
        a.findViewById(R.id.comfirm_btn).performClick();
        // The expected order is the reverse of the tap order, so the check compares the list
        // exactly as the activity returns it.
        assertEquals(List.of("手卫生依从性查核表", "ICU感染防控查核表"), picked(a));
    }

    @Test
    public void aToolRowTicksAllItsSheetsAndAnEarlierPickStaysTicked() {
        // A sheet picked earlier (tool 9, library 103) is passed in as selList. Tapping the tool
        // row "ICU感控查核表" ticks that tool's sheets, and the count of 5 includes the earlier sheet
        // together with those.
        ToolBean earlier = new ToolBean();
        earlier.setToolsId("9");
        earlier.setToolsName("手卫生消耗品");
        earlier.setIndexLibId("103");
        earlier.setIndexLibName("环境清洁消毒查核表");
        SelectToolActivity a = open(new ArrayList<>(List.of(earlier)), false);
        tap(a, "ICU感控查核表");
        a.findViewById(R.id.comfirm_btn).performClick();
        List<String> got = picked(a);
        assertEquals(5, got.size());
        assertTrue(got.contains("环境清洁消毒查核表"));
        assertTrue(got.contains("多重耐药菌防控自评表"));
    }

    @Test
    public void inRadioModeOneTapReturnsThatSheetOnlyAndAToolRowIsNoPick() {
        // In radio mode a tap on a tool row leaves the screen open, while a tap on a sheet
        // finishes it at once with that sheet alone.
        SelectToolActivity a = open(null, true);
        tap(a, "ICU感控查核表");
        assertTrue(!a.isFinishing());
        tap(a, "导管相关血流感染防控查核表");
        assertTrue(a.isFinishing());
        assertEquals(List.of("导管相关血流感染防控查核表"), picked(a));
    }
}
