/*
 * Drives the problem-export preview screens under Robolectric. Each test stores problems through
 * ProblemBookTest.problem and reads them back with the problemPool/searchTableData call. The
 * parsed rows are then passed in the "data" extra to ProblemPreViewActivity or
 * ProblemPreViewLandscapeActivity. setUp grants the storage permissions and all-files access so
 * the portrait export can write its file. The landscape test switches that access off after the
 * screen is built, to check that the screen asks for access before it fetches the file. Results
 * that appear later are polled with AppTestSupport.await, and started screens are read from
 * AppTestSupport.nextStarted.
 */
package com.zenbevia.ledger;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.chenzhougk.wxapi.WXEntryActivity;
import com.zenbevia.work.problemBook.ProblemPreViewActivity;
import com.zenbevia.work.problemBook.ProblemPreViewLandscapeActivity;
import com.zenbevia.work.problemBook.bean.TableChildren;
import com.zenbevia.work.problemBook.bean.TableDataBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The chosen problems become a file made by the stand-in, downloaded and shared to WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ExportTableTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        LedgerTestSupport.login(LedgerTestSupport.ADMIN);
        Context app = RuntimeEnvironment.getApplication();
        // Read and write storage plus an added external directory give getExternalFilesDir a
        // location the export can write its file to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("external");
        // AppOpsManager modes are keyed by uid and package, so the app's uid is mapped to its own
        // package for the mode set next to match.
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        // MODE_ALLOWED for OPSTR_MANAGE_EXTERNAL_STORAGE is granted all-files access. The
        // landscape test overrides it with MODE_ERRORED.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Builds the portrait preview through create, start and resume with setup(). The rows go into
     * an ArrayList so they can be stored as a Serializable. The period is a TableDataBean from
     * today to today, and a fixed operate-location label is added.
     */
    private static ProblemPreViewActivity preview(List<TableChildren> rows) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Bundle b = new Bundle();
        b.putSerializable("data", new ArrayList<>(rows));
        b.putSerializable("tableData", new TableDataBean(today, today));
        b.putString("Um_Key_OperateLocation", "问题台账本");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProblemPreViewActivity.class).putExtras(b);
        return Robolectric.buildActivity(ProblemPreViewActivity.class, i).setup().get();
    }

    @Test
    public void chosenProblemsAreExportedAndSharedThenTheSelectionIsCleared() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Two sent problems in ward 9103. problem() writes their text as ward plus type, which is
        // the text the exported file is checked for below.
        ProblemBookTest.problem(9103, "导出测试病区", "11", "未执行手卫生", today, "send");
        ProblemBookTest.problem(9103, "导出测试病区", "12", "锐器处置不当", today, "send");
        // Search type 1 on dimension 9103, first page of 10, so both problems fit on one page of
        // data.list.
        JSONObject page = LedgerTestSupport.call("problemPool/searchTableData", new JSONObject().put("searchType", 1)
                .put("dimensionId", 9103).put("page", 1).put("rows", 10));
        List<TableChildren> rows = new Gson().fromJson(page.getJSONObject("data").getJSONArray("list").toString(),
                new TypeToken<List<TableChildren>>() { }.getType());
        assertEquals(2, rows.size());

        ProblemPreViewActivity a = preview(rows);
        // The counter reflects the size of the list passed in, so two rows give "已选 2 个问题".
        assertEquals("已选 2 个问题", ((android.widget.TextView) a.findViewById(R.id.tv_answer)).getText().toString());
        assertEquals("预览", ((com.zenbevia.view.CommonTopView) a.findViewById(R.id.commontopview)).getTitle());
        a.findViewById(R.id.tv_send).performClick();
        Intent[] share = new Intent[1];
        // The lambda can only capture effectively final locals, so the polled intent is kept in a
        // one-element array. The export and share happen after the click, so the share intent is
        // awaited rather than read at once.
        await(() -> (share[0] = AppTestSupport.nextStarted()) != null);
        assertTrue(share[0].getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));

        // The export is read from the "clinell" folder under the app's external files dir. The
        // first file must end in .csv, and the text of all files is joined as UTF-8 before the two
        // problems' texts are looked for.
        File dir = new File(a.getExternalFilesDir(null), "clinell");
        String content = "";
        assertTrue(dir.listFiles()[0].getName(), dir.listFiles()[0].getName().endsWith(".csv"));
        for (File f : dir.listFiles()) content += new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        assertTrue(content, content.contains("导出测试病区未执行手卫生"));
        assertTrue(content.contains("导出测试病区锐器处置不当"));

        // Replays the share callback by starting WXEntryActivity with the share intent's extras.
        // The preview then toasts success and finishes with RESULT_OK and an empty "data" list,
        // which is how the caller learns to clear its selection.
        Intent back = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(share[0].getExtras());
        Robolectric.buildActivity(WXEntryActivity.class, back).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(((List<?>) shadowOf(a).getResultIntent().getSerializableExtra("data")).isEmpty());
    }

    @Test
    public void theLandscapePreviewHasTheFileMadeThenAsksForFileAccess() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ProblemBookTest.problem(9106, "横屏导出病区", "11", "未执行手卫生", today, "send");
        JSONObject page = LedgerTestSupport.call("problemPool/searchTableData", new JSONObject().put("searchType", 1)
                .put("dimensionId", 9106).put("page", 1).put("rows", 10));
        List<TableChildren> rows = new Gson().fromJson(page.getJSONObject("data").getJSONArray("list").toString(),
                new TypeToken<List<TableChildren>>() { }.getType());
        Bundle b = new Bundle();
        b.putSerializable("data", new ArrayList<>(rows));
        b.putSerializable("tableData", new TableDataBean(today, today));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProblemPreViewLandscapeActivity.class).putExtras(b);
        // Built without the Um_Key_OperateLocation extra that preview() adds for the portrait
        // screen.
        ProblemPreViewLandscapeActivity a = Robolectric.buildActivity(ProblemPreViewLandscapeActivity.class, i).setup().get();
        // Without all-files access the made file is not fetched: the screen asks for that access first.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        a.findViewById(R.id.tv_send).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        // Instead of a share, the send click starts the system settings screen for all-files
        // access.
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, next[0].getAction());
    }

    @Test
    public void sendingAnEmptyListIsRefused() {
        // With no rows, send only toasts a prompt and the preview stays open.
        ProblemPreViewActivity a = preview(new ArrayList<>());
        a.findViewById(R.id.tv_send).performClick();
        await(() -> "请选择要发送的问题".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
