package com.zenbevia.checklist;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.PreviewActivity;
import com.zenbevia.work.checklist.model.IndexEntryInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.List;

/** W5: previewing a platform sheet, adding it to the hospital and starting it. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistPreviewTest {

    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        ChecklistTestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        ChecklistTestSupport.closeAll();
    }

    /** The intent PlatfromFragment.toHome sends: the sheet's entries and its table bean. */
    private static Intent previewOf(int indexLibId, int isCan, int indexState) throws Exception {
        JSONObject q = new JSONObject().put("toolsId", 11).put("indexLibId", indexLibId);
        JSONObject data = ChecklistTestSupport.api("index/getIndexEntryInfo", q).optJSONObject("data");
        List<IndexEntryInfo> list = GsonUtils.getList(data.optJSONArray("indexEntryInfoList").toString(), IndexEntryInfo.class);
        TheUseBean bean = new TheUseBean();
        bean.setIndexLibId(indexLibId);
        bean.setToolsId(11);
        bean.setToolsShort("ICU");
        bean.setIndexName(data.optString("indexName"));
        bean.setIsCan(isCan);
        Intent i = ChecklistTestSupport.intent(PreviewActivity.class);
        i.putExtra("sourcePage", "首页平台表格");
        Bundle b = new Bundle();
        b.putSerializable("tableBean", bean);
        b.putInt("indexState", indexState);
        b.putSerializable("list", (Serializable) list);
        i.putExtras(b);
        return i;
    }

    @Test
    public void addThePlatformSheetToTheHospitalThenStartIt() throws Exception {
        PreviewActivity p = ChecklistTestSupport.open(previewOf(103, 1, 1));
        await(() -> AppTestSupport.texts(p.getWindow().getDecorView()).toString().contains("高频接触表面每日清洁消毒"));
        assertTrue(AppTestSupport.texts(p.getWindow().getDecorView()).toString().contains("消毒剂浓度监测有记录"));
        Button button = p.findViewById(R.id.btn_buttom);
        assertEquals("添加进本院", button.getText().toString());

        button.performClick();
        await(() -> "开始督查".equals(button.getText().toString()));

        // adding it a second time (from another preview) is refused with the stand-in's message
        PreviewActivity again = ChecklistTestSupport.open(previewOf(103, 1, 1));
        again.findViewById(R.id.btn_buttom).performClick();
        await(() -> "该表格已在本院".equals(ShadowToast.getTextOfLatestToast()));

        while (AppTestSupport.nextStarted() != null) {
            // drop what the add dialog may have opened
        }
        button.performClick();
        Intent start = AppTestSupport.nextStarted();
        assertEquals(CheckListSimpleActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(103, start.getIntExtra("indexLibId", 0));
        assertEquals("环境清洁消毒查核表", start.getStringExtra("title"));
    }

    @Test
    public void aSheetTakenOfflineCannotBeStarted() throws Exception {
        PreviewActivity p = ChecklistTestSupport.open(previewOf(104, 0, 0));
        Button button = p.findViewById(R.id.btn_buttom);
        assertEquals("已从本院下线", button.getText().toString());
        assertFalse(button.isEnabled());
    }
}
