/*
 * Exercises SupervisorActivity opened with isDepart 1, the way the unit dashboard launches it,
 * against the local backend with a fixed logged-in user. Its ViewPager holds three tabs, reached
 * by index 0 to 2 through page(): favourites, hand-hygiene records and checklist records. Fixtures
 * go straight to the server through call(), or into the app's local database through saveLocal and
 * saveDraft. Tests that add server rows remove them in finally blocks whether or not the
 * assertions passed. The record tabs are checked for uploads, filtering, ordering of device drafts
 * and local deletion.
 */
package com.zenbevia.home;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.home.HomeTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.MoreToolsActivity;
import com.zenbevia.acaide.main.setting.SupervisorActivity;
import com.zenbevia.dialog.FeedbackFilterActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.DataBaseHelper;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.PreviewActivity;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.utils.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The supervision-records hub (favourites, hand-hygiene and checklist records) opened as "my unit" opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SupervisorHubTest {

    @Before
    public void setUp() {
        // Each test starts the backend and logs in the same mobile before anything opens.
        AppTestSupport.backend();
        HomeTestSupport.login("13800000001");
    }

    /** The intent DepartFragment's "发起督查" sends. */
    private static SupervisorActivity openHub() {
        // Waits until the pager exists and has an adapter, because page() selects tabs and reads
        // their fragments through it.
        SupervisorActivity hub = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), SupervisorActivity.class)
                .putExtra("isDepart", 1));
        await(() -> hub.findViewById(R.id.viewPager) != null && ((ViewPager) hub.findViewById(R.id.viewPager)).getAdapter() != null);
        return hub;
    }

    /**
     * Selects a tab, lets pending work run once through await(() -> true), and returns that tab
     * fragment's view. getFragments() is indexed by tab position, so this relies on the fragment
     * manager listing the pager fragments in tab order with nothing ahead of them.
     */
    private static View page(SupervisorActivity hub, int index) {
        ViewPager pager = hub.findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        await(() -> true);
        return hub.getSupportFragmentManager().getFragments().get(index).getView();
    }

    static JSONObject call(String path, JSONObject data) {
        // Sends the request synchronously through the app's own MainBizImpl, so fixtures and
        // checks reach the same backend the screens use. Returns the parsed response.
        return MainBizImpl.getInstance().sendSyncRequest(path, data);
    }

    /** A hand-hygiene record kept on the device, as the form keeps it when it could not send it. */
    static TaskVo saveLocal(String deptId, String deptName) throws Exception {
        // Status 1 is the state the hand-hygiene tab labels 待上传, as the first upload test checks.
        return saveLocal(deptId, deptName, 1);
    }

    static TaskVo saveLocal(String deptId, String deptName, int status) throws Exception {
        // One observed person with one moment whose results value is "1" and isYc 1. planList
        // stores this array as a JSON string.
        JSONArray subTasks = new JSONArray().put(new JSONObject().put("results", "1").put("isYc", 1).put("pname", "A"));
        JSONArray people = new JSONArray().put(new JSONObject().put("pname", "A").put("ppost", "2")
                .put("ppostName", "护理").put("subTasks", subTasks));
        TaskVo tv = new TaskVo();
        tv.setDeptId(deptId);
        tv.setDeptName(deptName);
        tv.setTitle("WHO手卫生观察");
        tv.setType("1");
        tv.setTasktype(1);
        tv.setMobile(MyAppliaction.getConstantValue("mobile"));
        tv.setUserName("张医生");
        tv.setTaskTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        tv.setTimers("1");
        tv.setPlanList(people.toString());
        tv.setStatus(status);
        // For a non-negative nanoTime the remainder lies between 0 and 999,999,999, so the id
        // falls between -1,000,000,000 and -1. For example, a remainder of 42 gives -43.
        tv.setTask_id(-(int) (System.nanoTime() % 1000000000L) - 1);
        // Saved straight into the app's xUtils database, where the hand-hygiene tab lists it as a
        // device record.
        DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).save(tv);
        return tv;
    }

    @Test
    public void hubListsTheUsersFavouritesAndOpensPreviewAndStart() {
        SupervisorActivity hub = openHub();
        List<String> texts = AppTestSupport.texts(hub.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("我的常用", "手卫生记录", "查核表记录", "手卫生依从性查核表")));
        // The surgical hand-antisepsis tab needs its module opened; the stand-in opens none.
        assertFalse(texts.contains("外科手消记录"));
        View favourites = page(hub, 0);
        // Climbs from the title text through its ancestors until one holds tv_preview, so the
        // preview button belongs to this row and not to another.
        View row = (View) findText(favourites, "手卫生依从性查核表").getParent();
        while (row.findViewById(R.id.tv_preview) == null) row = (View) row.getParent();
        row.findViewById(R.id.tv_preview).performClick();
        Intent[] next = new Intent[1];
        // Preview opens after asynchronous work, hence the await. Tapping the title then starts
        // CheckListSimpleActivity at once.
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(PreviewActivity.class.getName(), next[0].getComponent().getClassName());
        findText(favourites, "手卫生依从性查核表").performClick();
        assertEquals(CheckListSimpleActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void takingAFavouriteOfflineDropsItFromTheHospitalsLists() throws Exception {
        // Marks index 103 with toolsId 9 as a favourite on the server (delFlag N), so the tab has
        // a row to take offline.
        call("index/setOrRemoveUserCommonIndex", new JSONObject().put("indexLibId", 103).put("toolsId", 9).put("delFlag", "N"));
        try {
            SupervisorActivity hub = openHub();
            View favourites = page(hub, 0);
            await(() -> findText(favourites, "环境清洁消毒查核表") != null);
            View row = (View) findText(favourites, "环境清洁消毒查核表").getParent();
            while (row.findViewById(R.id.tv_delete) == null) row = (View) row.getParent();
            row.findViewById(R.id.tv_delete).performClick();
            // Delete on a favourite asks to disable the tool. Confirming it must remove 103 from
            // the platform index list while 手卫生依从性查核表 stays.
            assertTrue(HomeTestSupport.dialogText().contains("确认禁用该督查工具？"));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            await(() -> findText(favourites, "环境清洁消毒查核表") == null);
            JSONObject platform = call("index/searchPlatformOrCompanyIndexList", new JSONObject().put("isSys", 0).put("page", 1));
            assertFalse(platform.getJSONArray("rows").toString().contains("环境清洁消毒查核表"));
            assertTrue(platform.getJSONArray("rows").toString().contains("手卫生依从性查核表"));
        } finally {
            // Clears the forbidden state and removes the favourite (delFlag Y), undoing both
            // changes whatever the assertions did.
            call("index/setIndexForbiddenState", new JSONObject().put("id", 103).put("isForbidden", 0));
            call("index/setOrRemoveUserCommonIndex", new JSONObject().put("indexLibId", 103).put("toolsId", 9).put("delFlag", "Y"));
        }
    }

    @Test
    public void handHygieneRecordsShowLocalRowsFirstThenTheServersAndUploadTheLocalOne() throws Exception {
        uploadFromTheHub(saveLocal("103", "普外科"), "待上传");
    }

    /** A record whose uploads failed (status 4) is offered again, and 提交 sends it instead of deleting it. */
    @Test
    public void aRecordWhoseUploadsFailedIsSentWhenSubmittedAgain() throws Exception {
        // Status 4 is labelled 上传失败 on the same tab.
        uploadFromTheHub(saveLocal("103", "普外科", 4), "上传失败");
    }

    /**
     * Tab 1 must list the device row under the expected state label. Tapping it asks whether to
     * submit now, and cancleBtn is the button that submits here. Success shows as three things:
     * the local task disappears, exactly one server row for dept 103 exists, and the list shows
     * 已上传. The server row is deleted at the end.
     */
    private static void uploadFromTheHub(TaskVo local, String state) throws Exception {
        SupervisorActivity hub = openHub();
        View records = page(hub, 1);
        await(() -> findText(records, "普外科") != null);
        assertNotNull(findText(records, state));
        HomeTestSupport.ancestor(records, "普外科", R.id.ll_main).performClick();
        await(() -> true);
        assertTrue(HomeTestSupport.dialogText(), HomeTestSupport.dialogText().contains("是否现在提交"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancleBtn).performClick();
        await(() -> TaskUtils.onFindTaskById(local.getTask_id()) == null);
        JSONArray rows = call("handHygiene/getTaskList", new JSONObject().put("deptIds", "103").put("page", 1))
                .getJSONObject("data").getJSONArray("rows");
        assertEquals(1, rows.length());
        await(() -> findText(records, "已上传") != null);
        call("handHygiene/deleteTask", new JSONObject().put("id", rows.getJSONObject(0).getInt("id")));
    }

    /** The drop-down list (shown or not) whose rows are the given texts. */
    static android.widget.ListView dropDown(View view, String... items) {
        if (view instanceof android.widget.ListView) {
            android.widget.ListAdapter a = ((android.widget.ListView) view).getAdapter();
            if (a != null && a.getCount() == items.length) {
                boolean same = true;
                // &= keeps looping after a mismatch but gives the same result as stopping.
                for (int i = 0; i < items.length; i++) same &= items[i].equals(String.valueOf(a.getItem(i)));
                if (same) return (android.widget.ListView) view;
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.ListView l = dropDown(g.getChildAt(i), items);
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void theUploadStatusFilterShowsOnlyLocalRecordsWithoutAskingTheServer() throws Exception {
        // The server row is built from a saved TaskVo serialized with the app's gson, plus the
        // user's hospital as comId.
        JSONObject server = new JSONObject(TaskUtils.gson.toJson(saveLocal("102", "重症医学科")));
        server.put("comId", MyAppliaction.getTools().getValue("hospital"));
        int serverId = call("handHygiene/addTask", server).getJSONObject("data").getInt("id");
        // The device copy of that row is wiped, so 重症医学科 exists only on the server and only 普外科 is
        // on the device.
        DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).deleteAll(TaskVo.class);
        saveLocal("103", "普外科");
        try {
            SupervisorActivity hub = openHub();
            View records = page(hub, 1);
            await(() -> findText(records, "重症医学科") != null && findText(records, "普外科") != null);
            // The getTaskList count is taken before filtering. It must not grow, which shows the
            // status filter works on device rows alone.
            int calls = AppTestSupport.backend().calls("handHygiene/getTaskList");
            android.widget.ListView status = dropDown(records, "全部", "未上传", "待上传", "上传失败", "已完成");
            // Position 2 in the order searched for is 待上传.
            status.performItemClick(null, 2, 2);
            await(() -> findText(records, "重症医学科") == null);
            assertNotNull(findText(records, "普外科"));
            assertEquals(calls, AppTestSupport.backend().calls("handHygiene/getTaskList"));
        } finally {
            call("handHygiene/deleteTask", new JSONObject().put("id", serverId));
        }
    }

    @Test
    public void checklistRecordsListTheServersSheetsOpenAndDeleteOne() throws Exception {
        // A finished sheet (isFinish 1) for index 103 and receiver 102 with one scored entry. The
        // returned resultId appears in the record URL and is used for cleanup.
        JSONObject entry = new JSONObject().put("entryLibId", 10301).put("entryScore", 15).put("score", 1).put("evaMethod", 7);
        JSONObject unit = new JSONObject().put("ctxName", "单元").put("inputValue", "重症医学科");
        JSONObject sheet = new JSONObject().put("indexLibId", 103).put("toolsId", 9).put("indexName", "环境清洁消毒查核表")
                .put("isFinish", 1).put("receiptObj", 102).put("entryResultList", new JSONArray().put(entry))
                .put("ctxResultList", new JSONArray().put(unit));
        int resultId = call("index/submitIndexResultForCache", sheet).getJSONObject("data").getInt("resultId");
        try {
            SupervisorActivity hub = openHub();
            View records = page(hub, 2);
            await(() -> findText(records, "环境清洁消毒查核表") != null);
            View row = (View) findText(records, "环境清洁消毒查核表").getParent();
            while (row.findViewById(R.id.tv_delete) == null) row = (View) row.getParent();
            // A finished sheet opens its record page.
            row.performClick();
            Intent page = AppTestSupport.nextStarted();
            assertEquals(WebMainActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").contains("entryResultId=" + resultId));
            row.findViewById(R.id.tv_delete).performClick();
            assertTrue(HomeTestSupport.dialogText().contains("确认删除此记录？"));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            await(() -> findText(records, "环境清洁消毒查核表") == null);
            // The trailing comma in the searched text keeps a resultId such as 12 from matching a
            // row whose resultId is 123.
            JSONArray left = call("task/getTaskDeptDetailV2", new JSONObject().put("page", 1)).getJSONArray("data");
            assertFalse(left.toString().contains("\"resultId\":" + resultId + ","));
        } finally {
            call("index/deleteIndexResultById", new JSONObject().put("id", String.valueOf(resultId)));
        }
    }

    /** A checklist draft kept on the device, as the checklist screen keeps one it could not send. */
    static CtxParamsModel saveDraft() throws Exception {
        // Builds an in-progress draft (taskState 1) for index 104 and dept 103.
        CtxParamsModel d = new CtxParamsModel();
        d.setIndexLibId(104);
        d.setToolsId(11);
        d.setToolsCode("ICU");
        d.setIndexName("多重耐药菌防控查核表");
        d.setDeptId(103);
        d.setDeptName("普外科");
        d.setToolsType("1");
        d.setTaskState(1);
        d.setTaskStateName("进行中");
        d.setExecuteTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        d.setPhone(MyAppliaction.getTools().getValue("username"));
        com.lidroid.xutils.DbUtils db = DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext());
        // the app keeps one local database for the whole run
        db.deleteAll(CtxParamsModel.class);
        // Both the draft table and its answer table are emptied before saving, so the saved draft
        // is the only row.
        db.deleteAll(IndexEntryInfo.class);
        db.save(d);
        List<CtxParamsModel> all = db.findAll(CtxParamsModel.class);
        // The generated dbid is read back from the last, and only, row.
        d.setDbid(all.get(all.size() - 1).getDbid());
        IndexEntryInfo entry = new IndexEntryInfo();
        // The answer record shares the draft's dbid. The resume check later deletes these records
        // to make the draft unresumable.
        entry.setId(d.getDbid());
        db.save(entry);
        // The preference key index_entry_info_som104 plus dbid holds the draft's entries as an
        // empty JSON array. Local deletion must clear it.
        SharedPreferencesUtil.saveString(MyAppliaction.getContext(), "index_entry_info_som104" + d.getDbid(), "[]");
        return d;
    }

    /** Finished sheet of the user's hospital on the stand-in; returns its resultId. */
    static int submitFinishedSheet() throws Exception {
        // Same sheet as the checklist-records test builds inline. Returns the server's resultId
        // for cleanup.
        JSONObject entry = new JSONObject().put("entryLibId", 10301).put("entryScore", 15).put("score", 1).put("evaMethod", 7);
        JSONObject unit = new JSONObject().put("ctxName", "单元").put("inputValue", "重症医学科");
        JSONObject sheet = new JSONObject().put("indexLibId", 103).put("toolsId", 9).put("indexName", "环境清洁消毒查核表")
                .put("isFinish", 1).put("receiptObj", 102).put("entryResultList", new JSONArray().put(entry))
                .put("ctxResultList", new JSONArray().put(unit));
        return call("index/submitIndexResultForCache", sheet).getJSONObject("data").getInt("resultId");
    }

    @Test
    public void checklistRecordsPutTheDevicesDraftsFirstResumeOneAndDeleteItLocally() throws Exception {
        // A server sheet and a device draft. The tab must list the draft above the sheet and show
        // a 继续 label.
        int resultId = submitFinishedSheet();
        CtxParamsModel draft = saveDraft();
        try {
            SupervisorActivity hub = openHub();
            View records = page(hub, 2);
            await(() -> findText(records, "环境清洁消毒查核表") != null && findText(records, "多重耐药菌防控查核表") != null);
            List<String> texts = AppTestSupport.texts(records);
            assertTrue(texts.toString(), texts.indexOf("多重耐药菌防控查核表") < texts.indexOf("环境清洁消毒查核表"));
            assertNotNull(findText(records, "继续"));
            // a draft in progress resumes in the checklist screen with its saved answers
            HomeTestSupport.tapRow(records, "多重耐药菌防控查核表");
            Intent resume = AppTestSupport.nextStarted();
            assertEquals(CheckListSimpleActivity.class.getName(), resume.getComponent().getClassName());
            // Resume passes is_delet true and the draft itself as data, matched here by dbid.
            assertTrue(resume.getBooleanExtra("is_delet", false));
            assertEquals(draft.getDbid(), ((CtxParamsModel) resume.getSerializableExtra("data")).getDbid());
            // a draft whose answers are gone can't be resumed: the user is told to delete it
            DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).deleteAll(IndexEntryInfo.class);
            HomeTestSupport.tapRow(records, "多重耐药菌防控查核表");
            assertEquals("这条数据有误，请删除！", ShadowToast.getTextOfLatestToast());
            assertNull(AppTestSupport.nextStarted());

            // Deleting a draft is local. It leaves the list with toast 删除成功！, the draft table ends
            // empty (findAll may give null), the preference key reads back empty, and the server
            // sheet stays.
            View row = (View) findText(records, "多重耐药菌防控查核表").getParent();
            while (row.findViewById(R.id.tv_delete) == null) row = (View) row.getParent();
            row.findViewById(R.id.tv_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            await(() -> findText(records, "多重耐药菌防控查核表") == null);
            assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
            assertNotNull(findText(records, "环境清洁消毒查核表"));
            List<CtxParamsModel> left = DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).findAll(CtxParamsModel.class);
            assertTrue(left == null || left.isEmpty());
            assertEquals("", SharedPreferencesUtil.getString(MyAppliaction.getContext(), "index_entry_info_som104" + draft.getDbid(), ""));
        } finally {
            call("index/deleteIndexResultById", new JSONObject().put("id", String.valueOf(resultId)));
        }
    }

    @Test
    public void theFilterScreensChoiceComesBackToTheChecklistRecords() throws Exception {
        // One finished server sheet and one in-progress draft, so the filter has a row of each
        // state to separate.
        int resultId = submitFinishedSheet();
        saveDraft();
        try {
            SupervisorActivity hub = openHub();
            View records = page(hub, 2);
            await(() -> findText(records, "环境清洁消毒查核表") != null && findText(records, "多重耐药菌防控查核表") != null);
            hub.findViewById(R.id.submit).performClick();
            // The filter screen is started for a result. The test opens it itself, confirms a
            // choice, and passes the result code and intent back through receiveResult, because
            // Robolectric records started activities without running them.
            ShadowActivity.IntentForResult asked = shadowOf(hub).getNextStartedActivityForResult();
            assertEquals(FeedbackFilterActivity.class.getName(), asked.intent.getComponent().getClassName());
            FeedbackFilterActivity filter = AppTestSupport.open(asked.intent);
            android.widget.GridView states = filter.findViewById(R.id.task_state_gv);
            // Grid position 2 picks the state the checks below expect to keep.
            states.performItemClick(null, 2, 2);
            filter.findViewById(R.id.comfirmBtn).performClick();
            shadowOf(hub).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
            // finished only: the device's drafts (in progress) leave, the server's finished sheet stays
            await(() -> findText(records, "多重耐药菌防控查核表") == null);
            assertNotNull(findText(records, "环境清洁消毒查核表"));
            assertNotNull(findText(hub.getWindow().getDecorView(), "已完成"));
        } finally {
            call("index/deleteIndexResultById", new JSONObject().put("id", String.valueOf(resultId)));
        }
    }

    @Test
    public void theFilterButtonDoesNothingOnTheFavouritesTabOpensTheFilterScreenOnTheRecordsTabAndTheFabOpensMoreTools() {
        SupervisorActivity hub = openHub();
        // Each nextStarted call takes one recorded start, so these checks read the launches in the
        // order the clicks made them.
        hub.findViewById(R.id.submit).performClick();
        assertNull(AppTestSupport.nextStarted());
        page(hub, 1);
        hub.findViewById(R.id.submit).performClick();
        Intent filter = AppTestSupport.nextStarted();
        assertEquals(FeedbackFilterActivity.class.getName(), filter.getComponent().getClassName());
        hub.findViewById(R.id.fab_tools).performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(MoreToolsActivity.class.getName(), next.getComponent().getClassName());
    }

}
