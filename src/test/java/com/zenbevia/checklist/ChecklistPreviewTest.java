/*
 * Covers PreviewActivity in two roles. From the platform list, its bottom button adds a sheet to
 * the hospital and then starts it. From a sheet being filled in, entries are coloured against the
 * last result at the unit, and a tapped entry is handed back to the sheet. previewOf builds the
 * intent from the backend's entry list and a TheUseBean. The isCan and indexState arguments set
 * the button's starting text and enabled state, as the platform tests show.
 */
package com.zenbevia.checklist;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.PreviewActivity;
import com.zenbevia.work.checklist.model.IndexEntryInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Previewing a platform sheet, adding it to the hospital and starting it. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistPreviewTest {

    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        // Each test starts under this login; the sheet test switches to another one.
        ChecklistTestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        ChecklistTestSupport.closeAll();
    }

    /** The intent PlatfromFragment.toHome sends: the sheet's entries and its table bean. */
    private static Intent previewOf(int indexLibId, int isCan, int indexState) throws Exception {
        JSONObject q = new JSONObject().put("toolsId", 11).put("indexLibId", indexLibId);
        // The entry list for the sheet comes from the backend, so the preview shows the same
        // entries the sheet would.
        JSONObject data = ChecklistTestSupport.api("index/getIndexEntryInfo", q).optJSONObject("data");
        // The JSON array is turned back into IndexEntryInfo objects with GsonUtils, the form the
        // preview expects under "list".
        List<IndexEntryInfo> list = GsonUtils.getList(data.optJSONArray("indexEntryInfoList").toString(), IndexEntryInfo.class);
        TheUseBean bean = new TheUseBean();
        bean.setIndexLibId(indexLibId);
        bean.setToolsId(11);
        bean.setToolsShort("ICU");
        bean.setIndexName(data.optString("indexName"));
        bean.setIsCan(isCan);
        Intent i = ChecklistTestSupport.intent(PreviewActivity.class);
        i.putExtra("sourcePage", "首页平台表格");
        // tableBean, indexState and list travel in one Bundle merged into the intent's extras.
        Bundle b = new Bundle();
        b.putSerializable("tableBean", bean);
        b.putInt("indexState", indexState);
        b.putSerializable("list", (Serializable) list);
        i.putExtras(b);
        return i;
    }

    @Test
    public void addThePlatformSheetToTheHospitalThenStartIt() throws Exception {
        // Sheet 103 with isCan 1 and indexState 1 opens with the button reading 添加进本院.
        PreviewActivity p = ChecklistTestSupport.open(previewOf(103, 1, 1));
        await(() -> AppTestSupport.texts(p.getWindow().getDecorView()).toString().contains("高频接触表面每日清洁消毒"));
        assertTrue(AppTestSupport.texts(p.getWindow().getDecorView()).toString().contains("消毒剂浓度监测有记录"));
        Button button = p.findViewById(R.id.btn_buttom);
        assertEquals("添加进本院", button.getText().toString());
        assertEquals("环境清洁消毒查核表", ((com.zenbevia.view.CommonTopView) p.findViewById(R.id.commontopview)).getTitle());

        // One click adds the sheet; the button text turns to 开始督查 once the backend answers.
        button.performClick();
        await(() -> "开始督查".equals(button.getText().toString()));

        // adding it a second time (from another preview) is refused with the stand-in's message
        PreviewActivity again = ChecklistTestSupport.open(previewOf(103, 1, 1));
        // A fresh preview of the same sheet still offers to add it. Pressing it gets the backend's
        // refusal toast 该表格已在本院.
        again.findViewById(R.id.btn_buttom).performClick();
        await(() -> "该表格已在本院".equals(ShadowToast.getTextOfLatestToast()));

        // Empties the queue of started intents, so the next nextStarted returns only what the
        // following click starts.
        while (AppTestSupport.nextStarted() != null) {
            // drop what the add dialog may have opened
        }
        // The first preview's button now starts the sheet, passing indexLibId 103 and the sheet's
        // title.
        button.performClick();
        Intent start = AppTestSupport.nextStarted();
        assertEquals(CheckListSimpleActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(103, start.getIntExtra("indexLibId", 0));
        assertEquals("环境清洁消毒查核表", start.getStringExtra("title"));
    }

    @Test
    public void aSheetTakenOfflineCannotBeStarted() throws Exception {
        // Sheet 104 with isCan 0 and indexState 0 opens with a disabled button reading 已从本院下线.
        PreviewActivity p = ChecklistTestSupport.open(previewOf(104, 0, 0));
        Button button = p.findViewById(R.id.btn_buttom);
        assertEquals("已从本院下线", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    /** From a sheet being filled in (预览): last time's failures at the unit are marked; a tapped entry goes back to the sheet. */
    @Test
    public void previewFromTheSheetMarksLastFailuresAndHandsBackATappedEntry() throws Exception {
        // Changes login for this test only; the result below is stored under this user.
        ChecklistTestSupport.login("13800000002");
        // last time at ward 104 the isolation sign (method 7) was not met
        JSONObject failed = new JSONObject().put("entryLibId", 10601).put("entryName", "隔离标识清晰")
                .put("entryScore", 10).put("evaMethod", 7).put("score", 0);
        JSONObject unit = new JSONObject().put("ctxName", "单元").put("inputValue", "总院-普外科一病区-普外科");
        // Seeds a finished result at ward 104 where entry 10601 (method 7) scored 0. The preview
        // reads this as the last failure at that unit.
        ChecklistTestSupport.api("index/submitIndexResultForCache", new JSONObject().put("indexLibId", 106).put("toolsId", 11)
                .put("indexName", "多重耐药菌防控自评表").put("toolsType", "1").put("receiptObj", 104).put("isFinish", 1)
                .put("ctxResultList", new JSONArray().put(unit)).put("entryResultList", new JSONArray().put(failed)));

        CheckListSimpleActivity sheet = ChecklistSheetTest.openSheet(106, "多重耐药菌防控自评表");
        // On a sheet being filled in, R.id.submit starts the preview with is_expro true and the
        // sheet's receiptObj.
        sheet.findViewById(R.id.submit).performClick();
        Intent preview = AppTestSupport.nextStarted();
        assertTrue(preview.getBooleanExtra("is_expro", false));
        assertEquals(104, preview.getIntExtra("receiptObj", 0));
        PreviewActivity p = ChecklistTestSupport.open(preview);
        View root = p.getWindow().getDecorView();
        // Waits for the second entry's text, meaning the preview has laid out its entries.
        await(() -> AppTestSupport.texts(root).contains("单间或同种病原体同室隔离"));
        // met on the sheet now but failed last time: yellow; met both times: black
        assertEquals(ContextCompat.getColor(p, R.color.yellow), text(root, "隔离标识清晰").getCurrentTextColor());
        // An entry met now and met last time stays in the plain colour.
        assertEquals(ContextCompat.getColor(p, R.color.black), text(root, "单间或同种病原体同室隔离").getCurrentTextColor());

        // Tapping an entry closes the preview and returns sub_num 2 for that entry in the result
        // intent.
        ChecklistTestSupport.clickText(root, "单间或同种病原体同室隔离", 0);
        assertTrue(p.isFinishing());
        assertEquals(2, shadowOf(p).getResultIntent().getIntExtra("sub_num", 0));
    }

    /**
     * findViewsWithText matches any view whose text contains the string, ignoring case. The loop
     * keeps only an exact match and throws AssertionError when there is none.
     */
    private static TextView text(View v, String text) {
        java.util.List<View> out = new ArrayList<>();
        // The cast works because out was created as an ArrayList.
        v.findViewsWithText((ArrayList<View>) out, text, View.FIND_VIEWS_WITH_TEXT);
        for (View t : out) {
            if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) return (TextView) t;
        }
        throw new AssertionError("no " + text);
    }
}
