/*
 * Walks through the regional QC centre screens under Robolectric with the admin logged in. The
 * first test checks the notice list and the tile grid. The others follow the peers tile into the
 * organisation directory, then to an organisation's experts and to one expert's card; they also
 * cover the search screen for organisations and people, and the two directory fragments hosted in
 * a bare FragmentActivity. Each step takes the intent the last click started from
 * AppTestSupport.nextStarted and opens it, and rows are found by their rendered texts, not by
 * fixed positions.
 */
package com.zenbevia.message;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.sensory.CompanyOrganizationActivity;
import com.zenbevia.acaide.sensory.fragment.CommunictionYu2Frgment;
import com.zenbevia.acaide.sensory.fragment.CommunictionYuFrgment;
import com.zenbevia.acaide.sensory.OrganizationFilesActivity;
import com.zenbevia.acaide.sensory.PersonnelSearchActivity;
import com.zenbevia.acaide.sensory.SearchActivity;
import com.zenbevia.acaide.sensory.SeeInformationActivity;
import com.zenbevia.acaide.sensory.SensoryControlActivity;
import com.zenbevia.backend.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
        // The name extra is expected back among the screen's texts.
        SensoryControlActivity a = Robolectric.buildActivity(SensoryControlActivity.class,
                new Intent(MyAppliaction.getContext(), SensoryControlActivity.class).putExtra("name", "区域质控")).setup().get();
        ListView notices = a.findViewById(R.id.list_of_provinces_lv);
        // Notices load asynchronously, and at least two must arrive before the first one is
        // checked.
        await(() -> notices.getAdapter() != null && notices.getAdapter().getCount() >= 2);
        assertTrue(AppTestSupport.texts(a.getWindow().getDecorView()).contains("区域质控"));
        assertTrue(AppTestSupport.texts(notices.getAdapter().getView(0, null, notices)).contains("区域感控质控中心年度培训报名"));

        // A notice opens the web page built on PROVINCE_SHOW_URL, with the notice's id 3002 in the
        // URL.
        notices.performItemClick(notices.getAdapter().getView(0, null, notices), 0, 0);
        Intent page = AppTestSupport.nextStarted();
        assertEquals(WebMainActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(WebUrl.PROVINCE_SHOW_URL));
        assertTrue(page.getStringExtra("url").contains("id=3002"));

        GridView tiles = a.findViewById(R.id.type_gv);
        // Six tiles are shown; tile 0 only toasts that it is in development and starts nothing, so
        // nextStarted returns null, while tile 2 opens a page under WTTZ_URL.
        assertEquals(6, tiles.getAdapter().getCount());
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        assertEquals("功能正在开发中...", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppTestSupport.nextStarted());

        tiles.performItemClick(tiles.getAdapter().getView(2, null, tiles), 2, 2);
        Intent ledger = AppTestSupport.nextStarted();
        assertTrue(ledger.getStringExtra("url").startsWith(WebUrl.WTTZ_URL));
    }
    /**
     * Unwraps the pull-to-refresh list and waits for more than two adapter items, counting the
     * header, before any row is searched.
     */
    private static ListView rowsOf(Activity a, int id) {
        ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return list;
    }

    /**
     * Matches on the joined texts of each rendered row and returns -1 when none contains the text,
     * which callers use to assert that a row is absent; position 0 is searched too.
     */
    private static int rowWith(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppTestSupport.texts(list.getAdapter().getView(i, null, list)).toString().contains(text)) return i;
        }
        return -1;
    }

    /** The peers tile: the network's organisations, a centre's experts, one expert's card. */
    @Test
    public void directoryLeadsFromTheCentreToItsExpertsCard() {
        SensoryControlActivity a = Robolectric.buildActivity(SensoryControlActivity.class,
                new Intent(MyAppliaction.getContext(), SensoryControlActivity.class).putExtra("name", "区域质控")).setup().get();
        GridView tiles = a.findViewById(R.id.type_gv);
        // Tile 5 opens OrganizationFilesActivity, the organisation directory.
        tiles.performItemClick(tiles.getAdapter().getView(5, null, tiles), 5, 5);
        Activity peers = AppTestSupport.open(AppTestSupport.nextStarted());
        assertEquals(OrganizationFilesActivity.class, peers.getClass());
        ListView orgs = rowsOf(peers, R.id.listview);
        int centre = rowWith(orgs, "山东省医院感染管理质量控制中心");
        // The centre's row carries its expert count, two here, and the experts screen below lists
        // two experts for it.
        assertTrue(AppTestSupport.texts(orgs.getAdapter().getView(centre, null, orgs)).toString().contains("专家2人"));
        assertTrue(rowWith(orgs, "示例市第一人民医院") > 0);

        orgs.performItemClick(orgs.getAdapter().getView(centre, null, orgs), centre, centre);
        Intent open = AppTestSupport.nextStarted();
        // Opening the centre passes its code, 5001, to the experts screen.
        assertEquals("5001", open.getStringExtra("code"));
        Activity experts = AppTestSupport.open(open);
        ListView people = ((PullToRefreshListView) experts.findViewById(R.id.listview)).getRefreshableView();
        await(() -> rowWith(people, "周医生") >= 0 && rowWith(people, "张医生") >= 0);
        // Each expert row holds a nested list of the expert's roles, and its first entry must be
        // 主任委员.
        ListView roles = people.getAdapter().getView(rowWith(people, "张医生"), null, people).findViewById(R.id.lv_center_role);
        assertTrue(AppTestSupport.texts(roles.getAdapter().getView(0, null, roles)).toString().contains("主任委员"));

        // The click goes to the row's ll_main view, which is what opens the card.
        people.getAdapter().getView(rowWith(people, "张医生"), null, people).findViewById(R.id.ll_main).performClick();
        Activity card = AppTestSupport.open(AppTestSupport.nextStarted());
        assertEquals(SeeInformationActivity.class, card.getClass());
        ListView rows = card.findViewById(R.id.see_information_lv);
        await(() -> rows.getAdapter() != null);
        String shown = AppTestSupport.texts(card.getWindow().getDecorView()).toString();
        // The card's texts are joined once and checked for name, speciality, title and sex; the
        // joined text is the assert message, so a failure shows what was on screen.
        assertTrue(shown, shown.contains("张医生") && shown.contains("临床医学") && shown.contains("主任医师") && shown.contains("男"));
    }

    /** The search: a blank word sends nothing; a word finds organisations, and the people button its people. */
    @Test
    public void searchFindsOrganisationsAndPeopleByName() {
        StandInServer backend = AppTestSupport.backend();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText words = search.findViewById(R.id.et_search);
        // Counted before the blank search, so an unchanged count proves that a blank word sends no
        // request.
        int before = backend.calls("qcCenter/findOrganInfoList");
        words.setText("  ");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The always-true await serves as a pause before the count is read.
        await(() -> true);
        assertEquals(before, backend.calls("qcCenter/findOrganInfoList"));

        words.setText("济南");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.search_lv)).getRefreshableView();
        await(() -> found.getAdapter() != null && rowWith(found, "济南市医院感染管理质量控制中心") >= 0);
        // The word narrows the results: the matching city centre is found and the provincial
        // centre is not.
        assertEquals(-1, rowWith(found, "山东省医院感染管理质量控制中心"));

        words.setText("周医");
        // The people button reads the word now in the field, so setting it without a new search is
        // enough; the people list must hold the matching expert and not the other one.
        search.findViewById(R.id.personnel_search_tv).performClick();
        Intent people = AppTestSupport.nextStarted();
        assertEquals(PersonnelSearchActivity.class.getName(), people.getComponent().getClassName());
        Activity list = AppTestSupport.open(people);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        await(() -> rowWith(rows, "周医生") >= 0);
        assertEquals(-1, rowWith(rows, "张医生"));
    }

    /** Opens CompanyOrganizationActivity from the first tile of a hosted directory grid; its title, path and organisations. */
    private static String tapFirstTile(Fragment piece) {
        // A bare FragmentActivity hosts the fragment, and commitNow attaches it at once, so its
        // view exists on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, piece).commitNow();
        GridView grid = piece.getView().findViewById(R.id.rv);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The first tile must open CompanyOrganizationActivity, listing the hospital but not the
        // provincial centre.
        Activity orgs = AppTestSupport.open(AppTestSupport.nextStarted());
        assertEquals(CompanyOrganizationActivity.class, orgs.getClass());
        ListView rows = ((PullToRefreshListView) orgs.findViewById(R.id.listview)).getRefreshableView();
        await(() -> rows.getAdapter() != null && rowWith(rows, "示例市第一人民医院") >= 0);
        assertEquals(-1, rowWith(rows, "山东省医院感染管理质量控制中心"));
        // Returns the fragment's texts and the opened screen's texts joined by ' | ', so the
        // caller can check both the grid and the title path in one string.
        return AppTestSupport.texts(piece.getView()) + " | " + AppTestSupport.texts(orgs.getWindow().getDecorView());
    }

    /** The directory pieces: the centre tree's child centre, and a city with hospitals, list the organisations under them. */
    @Test
    public void directoryGridsOpenTheOrganisationsOfTheTappedCentreOrCity() {
        String centre = tapFirstTile(new CommunictionYuFrgment());
        // The centre fragment's grid shows the provincial centre with two experts, and its first
        // tile opens the child centre, shown with one expert under the path 质控中心 > child centre.
        assertTrue(centre, centre.contains("山东省医院感染管理质量控制中心") && centre.contains("专家2人")
                && centre.contains("质控中心 > 济南市医院感染管理质量控制中心") && centre.contains("专家1人"));
        String city = tapFirstTile(new CommunictionYu2Frgment());
        // The city fragment's first tile opens that city's organisations under the path 医疗机构 >
        // city.
        assertTrue(city, city.contains("医疗机构 > 济南市") && city.contains("济南市医院感染管理质量控制中心"));
    }
}
