package com.zenbevia.message;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.sensory.SensoryControlActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.version.WebUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Q1: the regional QC centre page: the province's notices and its tiles. */
@RunWith(RobolectricTestRunner.class)
public class QcCentreTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        MsgSupport.login(MsgSupport.ADMIN, MsgSupport.PASSWORD);
    }

    @Test
    public void noticesAndTilesOpenTheirPages() {
        SensoryControlActivity a = Robolectric.buildActivity(SensoryControlActivity.class,
                new Intent(MyAppliaction.getContext(), SensoryControlActivity.class).putExtra("name", "区域质控")).setup().get();
        ListView notices = a.findViewById(R.id.list_of_provinces_lv);
        await(() -> notices.getAdapter() != null && notices.getAdapter().getCount() >= 2);
        assertTrue(AppTestSupport.texts(a.getWindow().getDecorView()).contains("区域质控"));
        assertTrue(AppTestSupport.texts(notices.getAdapter().getView(0, null, notices)).contains("区域感控质控中心年度培训报名"));

        notices.performItemClick(notices.getAdapter().getView(0, null, notices), 0, 0);
        Intent page = AppTestSupport.nextStarted();
        assertEquals(WebMainActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(WebUrl.PROVINCE_SHOW_URL));
        assertTrue(page.getStringExtra("url").contains("id=3002"));

        GridView tiles = a.findViewById(R.id.type_gv);
        assertEquals(6, tiles.getAdapter().getCount());
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        assertEquals("功能正在开发中...", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppTestSupport.nextStarted());

        tiles.performItemClick(tiles.getAdapter().getView(2, null, tiles), 2, 2);
        Intent ledger = AppTestSupport.nextStarted();
        assertTrue(ledger.getStringExtra("url").startsWith(WebUrl.WTTZ_URL));
    }
}
