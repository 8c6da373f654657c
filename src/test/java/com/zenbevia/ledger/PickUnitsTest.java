/*
 * Tests SelectedMvvmActivity, the unit and people picker. The intent sets selectType and isRadio
 * plus extras per test: selectType 0 titles the screen "选择单元" and 4 titles it "选择人员". open waits
 * until the RightAllAdapter has rows. Rows are ticked by name with AppTestSupport.pick. picked
 * flattens every group in the returned BundleParData maps into names, so most checks use contains
 * and size rather than list order.
 */
package com.zenbevia.ledger;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.vo.BundleParData;
import com.zenbevia.work.report.adapter.RightAllAdapter;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.view.SelectedMvvmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Picking units or people from the hospital's unit tree, and the pickers' limits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class PickUnitsTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        LedgerTestSupport.login(LedgerTestSupport.ADMIN);
    }

    /**
     * Rows load after setup, so the screen is returned only once the adapter is attached and
     * non-empty.
     */
    private static SelectedMvvmActivity open(Intent i) {
        SelectedMvvmActivity a = Robolectric.buildActivity(SelectedMvvmActivity.class, i).setup().get();
        await(() -> rows(a) != null && !rows(a).isEmpty());
        return a;
    }

    private static Intent intent(int selectType, boolean radio) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectedMvvmActivity.class);
        i.putExtras(new Bundle());
        i.putExtra("selectType", selectType);
        i.putExtra("isRadio", radio);
        return i;
    }

    private static RecyclerView list(SelectedMvvmActivity a) {
        return a.findViewById(R.id.recyclerview_son);
    }

    private static List<ChrangeTwoChildren> rows(SelectedMvvmActivity a) {
        RecyclerView rv = list(a);
        return rv.getAdapter() == null ? null : ((RightAllAdapter) rv.getAdapter()).getmData();
    }

    /**
     * Reads the "data" result without checking the result code; the unit test below checks the
     * code itself.
     */
    private static List<String> picked(SelectedMvvmActivity a) {
        BundleParData data = (BundleParData) shadowOf(a).getResultIntent().getSerializableExtra("data");
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, List<ChrangeTwoChildren>> e : data.getMaps().entrySet()) {
            for (ChrangeTwoChildren c : e.getValue()) out.add(c.getName());
        }
        return out;
    }

    @Test
    public void unitsPickedFromTheTreeGoBackWithResultCodeZero() throws Exception {
        Intent i = intent(0, false);
        i.putExtra("isDc", true);
        SelectedMvvmActivity a = open(i);
        assertEquals("选择单元", ((com.zenbevia.view.CommonTopView) a.findViewById(R.id.common_view)).getTitle());
        // A unit row reads name, dash, department, part-time staff and head count, as in
        // "普外科一病区-普外科 兼职-2人".
        assertTrue(AppTestSupport.texts(a.getWindow().getDecorView()).contains("普外科一病区-普外科 兼职-2人"));
        AppTestSupport.pick(a, "感染管理科");
        AppTestSupport.pick(a, "普外科一病区");
        assertTrue(((TextView) a.findViewById(R.id.tv_number)).getText().toString().contains("2"));
        a.findViewById(R.id.comfirm_btn).performClick();
        assertTrue(a.isFinishing());
        // The picker returns 0, the value of Activity.RESULT_CANCELED, not RESULT_OK, so a caller
        // testing for RESULT_OK would miss this result.
        assertEquals(0, shadowOf(a).getResultCode());
        List<String> got = picked(a);
        assertTrue(got.contains("感染管理科"));
        assertTrue(got.contains("普外科一病区"));
        assertEquals(2, got.size());
    }

    @Test
    public void aUnitPickedAloneIsListedUnderTheRecentUnitsNextTime() throws Exception {
        // The same radio intent with zcType 1 is opened twice. The unit picked in the first screen
        // heads the second screen's list under the "最近常用的" and "最近5个" headers.
        Intent i = intent(0, true);
        i.putExtra("zcType", 1);
        i.putExtra("isDc", true);
        AppTestSupport.pick(open(i), "普外科一病区");
        List<String> shown = AppTestSupport.texts(list(open(i)));
        assertEquals(List.of("最近常用的", "最近5个", "普外科一病区-普外科 兼职-2人"), shown.subList(0, 3));
    }

    @Test
    public void confirmingNoUnitIsRefused() {
        SelectedMvvmActivity a = open(intent(0, false));
        a.findViewById(R.id.comfirm_btn).performClick();
        assertEquals("请选择单元！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void jointSupervisorsAreCappedAtTen() throws Exception {
        // Eleven people are ticked, so confirm is refused with the cap toast and the screen stays
        // open. Picking 杨医生 again unticks him, leaving ten, and confirm then succeeds without him.
        SelectedMvvmActivity a = open(intent(4, false));
        assertEquals("选择人员", ((com.zenbevia.view.CommonTopView) a.findViewById(R.id.common_view)).getTitle());
        String[] people = {"周医生", "吴护士", "郑医生", "冯护士", "陈医生", "褚护士", "卫医生", "蒋护士", "沈医生", "韩护士", "杨医生"};
        for (String p : people) AppTestSupport.pick(a, p);
        a.findViewById(R.id.comfirm_btn).performClick();
        assertEquals("最多选择10个联合督导人！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        AppTestSupport.pick(a, "杨医生");
        a.findViewById(R.id.comfirm_btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(10, picked(a).size());
        assertFalse(picked(a).contains("杨医生"));
    }

    @Test
    public void aBatchLimitRefusesTheUnitBeyondIt() throws Exception {
        // produceBatchNum 1 shows the ll_tmep area and caps the pick at one unit. The second unit
        // is refused with a toast, so only the first comes back.
        Intent i = intent(0, true);
        i.putExtra("produceBatchNum", 1);
        SelectedMvvmActivity a = open(i);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_tmep).getVisibility());
        AppTestSupport.pick(a, "感染管理科");
        AppTestSupport.pick(a, "重症医学科");
        assertEquals("最多一次可选择1个单元生成报告", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.comfirm_btn).performClick();
        assertEquals(List.of("感染管理科"), picked(a));
    }

    @Test
    public void aPreviousSelectionComesBackChecked() {
        Intent i = intent(4, false);
        // Ids passed in wardIds come back ticked, so confirming straight away returns both. One of
        // the two is 周医生.
        i.putExtra("wardIds", new String[]{"10601", "10602"});
        SelectedMvvmActivity a = open(i);
        a.findViewById(R.id.comfirm_btn).performClick();
        List<String> got = picked(a);
        assertEquals(2, got.size());
        assertTrue(got.contains("周医生"));
    }
}
