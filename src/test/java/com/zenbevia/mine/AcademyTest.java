/*
 * Drives the academy screen under Robolectric against the backend from AppTestSupport. Each test
 * logs a seeded user in, reaches the academy through the main screen's mine tab, and reads what
 * each tab's fragment holds. rows() reads the PersonCertModel entries straight from the fragments,
 * so the assertions compare the data the adapters show. One test walks the three tabs and opens a
 * certificate's detail. The other hands the filter screen's result back to the academy by hand,
 * then tries the search screen with empty input, a matching query and a query with no result.
 */
package com.zenbevia.mine;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.AppTestSupport.texts;
import static com.zenbevia.mine.MineTestSupport.findText;
import static com.zenbevia.mine.MineTestSupport.login;
import static com.zenbevia.mine.MineTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import androidx.fragment.app.Fragment;

import com.zenbevia.acaide.main.setting.school_of_information.InformationDetailActivity;
import com.zenbevia.acaide.main.setting.school_of_information.PersonCertModel;
import com.zenbevia.acaide.main.setting.school_of_information.fragment.BaseSchoolFragment;
import com.zenbevia.acaide.main.setting.school_of_information.fragment.LearningRecordFragment;
import com.zenbevia.acaide.main.setting.school_of_information.fragment.MeCertificateFragment;
import com.zenbevia.acaide.main.setting.school_of_information.fragment.TestRecordFragment;
import com.zenbevia.acaide.main.setting.school_of_information.SchoolOfInformationActivity;
import com.zenbevia.acaide.main.setting.school_of_information.SchoolScreenActivity;
import com.zenbevia.acaide.main.setting.school_of_information.SchoolSearchActivity;
import com.zenbevia.backend.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The academy (study and exam records, certificates), its filter and its search. */
@RunWith(RobolectricTestRunner.class)
public class AcademyTest {

    /**
     * Kept so a test can count the requests the backend received for one path.
     */
    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    /**
     * The academy is only reached by clicking through, so the class-name check fails the test
     * early if the entry button starts some other screen.
     */
    private static SchoolOfInformationActivity academy() {
        MainActivity main = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        // A wait whose condition holds at once, used between clicks so whatever await does before
        // checking runs before the next click.
        await(() -> true);
        main.findViewById(R.id.btn_school_information).performClick();
        // Robolectric records started intents instead of launching them, so the started activity
        // is opened by hand from that intent.
        Intent next = AppTestSupport.nextStarted();
        assertEquals(SchoolOfInformationActivity.class.getName(), next.getComponent().getClassName());
        return AppTestSupport.open(next);
    }

    /** The rows a tab holds, as its adapter shows them (task name, or the certificate's name). */
    private static List<String> rows(SchoolOfInformationActivity a, Class<?> tab) {
        List<String> out = new ArrayList<>();
        // Every attached fragment of the wanted class adds its rows, in fragment-manager order.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!tab.isInstance(f)) continue;
            // The cast is needed because dataBeanList is declared on BaseSchoolFragment, not on
            // the concrete tab classes.
            for (Object o : ((BaseSchoolFragment<?>) f).dataBeanList) {
                PersonCertModel m = (PersonCertModel) o;
                // A null or empty task name falls back to getName(), so certificate rows are
                // compared by their own name.
                out.add(m.getTaskName() == null || m.getTaskName().isEmpty() ? m.getName() : m.getTaskName());
            }
        }
        return out;
    }

    private static boolean shows(android.app.Activity a, String text) {
        // findText skips views that are not VISIBLE, so text on a hidden view counts as not shown.
        return findText(a.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void recordsAndCertificatesOfTheUserAreShownTabByTab() {
        login("13800000611");
        SchoolOfInformationActivity a = academy();
        // The records arrive from the backend after the screen opens, so the row count is awaited
        // before the list is compared.
        await(() -> rows(a, LearningRecordFragment.class).size() == 3);
        assertEquals(Arrays.asList("医疗废物分类处置", "多重耐药菌防控", "手卫生规范培训"), rows(a, LearningRecordFragment.class));
        assertTrue(shows(a, "完成0%"));

        tap(a.findViewById(R.id.gridView), "考试记录");
        // The wait also needs "未通过" drawn, so the assertion below does not run before the exam
        // tab's views are filled.
        await(() -> rows(a, TestRecordFragment.class).size() == 2 && shows(a, "未通过"));
        assertEquals(Arrays.asList("标准预防考试", "手卫生知识考核"), rows(a, TestRecordFragment.class));

        tap(a.findViewById(R.id.gridView), "我的证书");
        await(() -> rows(a, MeCertificateFragment.class).size() == 2);
        assertEquals(Arrays.asList("感控专职人员岗位培训证书", "手卫生规范培训合格证书"), rows(a, MeCertificateFragment.class));
        // Proves the certificate tab loaded its list through the task/getPersonCertList request
        // rather than from another source.
        assertTrue(backend.calls("task/getPersonCertList") > 0);
        // Only the started intent is checked; the detail activity itself is never opened.
        tap(a.getWindow().getDecorView(), "感控专职人员岗位培训证书");
        Intent detail = AppTestSupport.nextStarted();
        assertEquals(InformationDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void theFilterAndTheSearchNarrowTheStudyRecords() {
        login("13800000611");
        SchoolOfInformationActivity a = academy();
        await(() -> rows(a, LearningRecordFragment.class).size() == 3);

        a.findViewById(R.id.tv_screen).performClick();
        Intent toFilter = AppTestSupport.nextStarted();
        assertEquals(SchoolScreenActivity.class.getName(), toFilter.getComponent().getClassName());
        SchoolScreenActivity filter = AppTestSupport.open(toFilter);
        tap(filter.findViewById(R.id.screen_gv), "进行中");
        tap(filter.findViewById(R.id.answer_gv), "院内");
        filter.findViewById(R.id.comfirmBtn).performClick();
        // The filter activity's result is not delivered to the academy by Robolectric, so its code
        // and intent are passed in here by hand. Of the three study records, only one is left by
        // the two chosen options.
        shadowOf(a).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        await(() -> rows(a, LearningRecordFragment.class).equals(Collections.singletonList("医疗废物分类处置")));

        a.findViewById(R.id.tv_school_search).performClick();
        Intent toSearch = AppTestSupport.nextStarted();
        assertEquals(SchoolSearchActivity.class.getName(), toSearch.getComponent().getClassName());
        SchoolSearchActivity search = AppTestSupport.open(toSearch);
        // With the field still empty, the click only raises a toast asking for input.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search)).setText("医疗废物");
        search.findViewById(R.id.btn_search).performClick();
        // The match list fills after the search returns, so its size is awaited before its first
        // text is read.
        await(() -> texts(search.findViewById(R.id.list_view)).size() == 1);
        assertTrue(texts(search.findViewById(R.id.list_view)).get(0).startsWith("医疗废物分类处置"));
        ((EditText) search.findViewById(R.id.et_search)).setText("耐药");
        search.findViewById(R.id.btn_search).performClick();
        // The second query matches nothing, so the empty view shows. The assertion prints the list
        // if the record's name still appears in it.
        await(() -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        List<String> none = texts(search.findViewById(R.id.list_view));
        assertFalse(none.toString(), none.contains("多重耐药菌防控"));
    }
}
