/*
 * Covers the inspector's discover page and provides helpers that other PDCA tests reuse. openNew
 * opens a new record screen, issue finds the nth problem view in the view tree, pickType and
 * describe fill a problem, and recordTwoProblems does a whole send and returns the new record's
 * id. The tests check the record the server stores, its refusal of bad deadlines, that a problem
 * without a type or with a failed upload is never sent, and that an uploaded video can be fetched
 * back from its play URL.
 */
package com.zenbevia.pdca;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.dialog.SelectTypeActivity;
import com.zenbevia.view.ProblemIssueView;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The inspector records the problems found and sends them to the unit for rectification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class DiscoverProblemsTest {

    /**
     * Used only to count calls to the record endpoint.
     */
    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        PdcaTestSupport.closeAll();
    }

    /**
     * Waits for the send button's label, which marks the screen as built.
     */
    static ProblemProgressXHAcivity openNew(int toolsType) {
        ProblemProgressXHAcivity a = PdcaTestSupport.open(PdcaTestSupport.newRecordIntent(toolsType));
        await(() -> AppTestSupport.texts(a.getWindow().getDecorView()).contains("生成督导本"));
        return a;
    }

    /**
     * Problem views are numbered in depth-first view-tree order, so index 0 is the first problem
     * on screen. An index past the last one throws.
     */
    static ProblemIssueView issue(Activity a, int index) {
        java.util.List<ProblemIssueView> all = new java.util.ArrayList<>();
        collect(a.getWindow().getDecorView(), all);
        return all.get(index);
    }

    /**
     * Keeps descending into a ProblemIssueView's children, so nested problem views would also be
     * counted.
     */
    private static void collect(View v, java.util.List<ProblemIssueView> out) {
        if (v instanceof ProblemIssueView) out.add((ProblemIssueView) v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Picks a problem type through SelectTypeActivity, as the type row opens it. */
    static void pickType(ProblemProgressXHAcivity a, int problem, String type) {
        // The type row starts SelectTypeActivity instead of returning one. The picker is built
        // from that same request so it sees the extras the screen passed.
        PdcaTestSupport.pause();
        issue(a, problem).findViewById(R.id.ll_problem_type).performClick();
        Intent request = PdcaTestSupport.started(a, SelectTypeActivity.class).intent;
        SelectTypeActivity pick = Robolectric.buildActivity(SelectTypeActivity.class, request).setup().get();
        ListView list = pick.findViewById(R.id.listView);
        int pos = -1;
        // The last item whose name matches wins. If none matches, pos stays -1 and getView fails
        // on it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.equals(((com.zenbevia.vo.JobListVo) list.getAdapter().getItem(i)).getName())) pos = i;
        }
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // Some lists finish on the item click alone; if this one is still open, its confirm button
        // sends the choice.
        if (!pick.isFinishing()) pick.findViewById(R.id.tv_confirm).performClick();
        // The picker's result is replayed into the record screen by hand, then the looper is idled
        // so the chosen type is shown before the next step.
        shadowOf(a).receiveResult(request, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void describe(ProblemProgressXHAcivity a, int problem, String text) {
        ((com.zenbevia.view.EditTextSheet) issue(a, problem).findViewById(R.id.tv_exist_answer)).getEt().setText(text);
    }

    /** The record's discover page, where problems and their attachments are entered. */
    static com.zenbevia.work.problems_xh.ProblemDetailFragment detailPage(ProblemProgressXHAcivity a) {
        // Returns the last ProblemDetailFragment in the manager, or null when there is none.
        com.zenbevia.work.problems_xh.ProblemDetailFragment f = null;
        for (androidx.fragment.app.Fragment x : a.getSupportFragmentManager().getFragments()) {
            if (x instanceof com.zenbevia.work.problems_xh.ProblemDetailFragment) f = (com.zenbevia.work.problems_xh.ProblemDetailFragment) x;
        }
        return f;
    }

    /** Records two problems and sends them; returns the new record's id. */
    static long recordTwoProblems() {
        ProblemProgressXHAcivity a = openNew(2);
        pickType(a, 0, "未执行手卫生");
        describe(a, 0, "护士站治疗前未洗手");
        PdcaTestSupport.pause();
        PdcaTestSupport.find(a.getWindow().getDecorView(), android.widget.TextView.class, "添加问题").performClick();
        // Idling after "添加问题" lets the second problem view exist, so issue(a, 1) finds it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pickType(a, 1, "物表未清洁");
        describe(a, 1, "治疗车台面有血迹");
        PdcaTestSupport.pause();
        a.findViewById(R.id.btn_next).performClick();
        // Sending starts a new record screen whose "data" extra carries the saved record. Its id
        // is the value returned.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null
                && next[0].getComponent().getClassName().equals(ProblemProgressXHAcivity.class.getName()));
        return ((com.zenbevia.vo.ProblemDataXhVo) next[0].getSerializableExtra("data")).getId();
    }

    @Test
    public void inspectorRecordsTwoProblemsAndSendsThemToTheUnit() throws Exception {
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        long id = recordTwoProblems();
        assertTrue(id > 0);

        JSONObject rec = PdcaTestSupport.record(id);
        // A sent record has superState "2" and superSubState "201". Its problems keep the order in
        // which they were entered.
        assertEquals("2", rec.getString("superState"));
        assertEquals("201", rec.getString("superSubState"));
        JSONArray maps = rec.getJSONArray("problemMaps");
        assertEquals(2, maps.length());
        assertEquals("护士站治疗前未洗手", maps.getJSONObject(0).getString("existProblem"));
        assertEquals("物表未清洁", maps.getJSONObject(1).getJSONArray("answerTypeList").getJSONObject(0).getString("name"));
        assertEquals("104", rec.getString("wardId"));
    }

    @Test
    public void aDeadlineBeforeTheInspectionOrAMissingDeadlineIsRefused() throws Exception {
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        // The deadline here is earlier than the inspection time, so the server refuses it.
        // Removing the deadline gives another refusal. The same draft saved temporarily is
        // accepted with code "0" although it has no deadline.
        JSONObject d = new JSONObject().put("wardId", 104).put("toolsType", 2)
                .put("taskTime", "2026-03-02 10:00").put("reformDate", "2026-03-01 10:00");
        assertEquals("整改期限不能早于督导时间", PdcaTestSupport.call("pdcaFlow/addPdcaFlowV2", d).optString("msg"));
        d.remove("reformDate");
        assertEquals("请选择整改期限", PdcaTestSupport.call("pdcaFlow/addPdcaFlowV2", d).optString("msg"));
        d.put("isTemporarySave", 1);
        assertEquals("0", PdcaTestSupport.call("pdcaFlow/addPdcaFlowV2", d).optString("code"));
    }

    @Test
    public void aProblemWithoutTypeIsNotSent() {
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        ProblemProgressXHAcivity a = openNew(2);
        int before = backend.calls("pdcaFlow/addPdcaFlowV2");
        describe(a, 0, "地面湿滑");
        PdcaTestSupport.pause();
        a.findViewById(R.id.btn_next).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without a type, the send stops on the first problem with its own toast, and the call
        // count stays unchanged.
        assertEquals("请选择存在问题1中问题类别！", PdcaTestSupport.toast());
        assertEquals(before, backend.calls("pdcaFlow/addPdcaFlowV2"));
        assertNotNull(a);
    }

    @Test
    public void aPhotoThatCannotBeUploadedKeepsTheRecordUnsent() {
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        ProblemProgressXHAcivity a = openNew(2);
        pickType(a, 0, "未执行手卫生");
        describe(a, 0, "护士站治疗前未洗手");
        com.zenbevia.work.problems_xh.ProblemDetailFragment f = detailPage(a);
        com.luck.picture.lib.entity.LocalMedia m = new com.luck.picture.lib.entity.LocalMedia();
        // The file is never created, so its upload fails.
        m.setPath(new java.io.File(a.getCacheDir(), "removed.jpg").getPath());
        // The same call is made with 1 for the video test below.
        f.onSelect(0);
        f.AddImgFiles(java.util.Collections.singletonList(m), "ProblemDetailFragment");
        int before = backend.calls("pdcaFlow/addPdcaFlowV2");
        PdcaTestSupport.pause();
        a.findViewById(R.id.btn_next).performClick();
        await(() -> "附件上传失败，请重试".equals(PdcaTestSupport.toast()));
        // The failed upload stops the send: the toast asks to retry and no record call is made.
        assertEquals(before, backend.calls("pdcaFlow/addPdcaFlowV2"));
    }

    @Test
    public void aVideoOfTheProblemGoesToTheServerAndPlaysBackFromIt() throws Exception {
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        ProblemProgressXHAcivity a = openNew(2);
        com.zenbevia.work.problems_xh.ProblemDetailFragment f = detailPage(a);
        java.io.File video = new java.io.File(a.getCacheDir(), "ward104.mp4");
        // The file is written with known bytes and given one frame for Robolectric's metadata
        // retriever, so a thumbnail can be made and the played-back content compared.
        byte[] bytes = "ward 104 video".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.nio.file.Files.write(video.toPath(), bytes);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1,
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
        com.luck.picture.lib.entity.LocalMedia m = new com.luck.picture.lib.entity.LocalMedia();
        m.setPath(video.getPath());
        // The state starts at "1", and the upload sets it to "2" along with the media id that the
        // URL lookup needs.
        m.setState("1");

        f.onSelect(1);
        f.AddImgFiles(java.util.Collections.singletonList(m), null);
        await(() -> "2".equals(m.getState()));
        String videoId = m.getMediaId();
        JSONObject[] urls = new JSONObject[1];
        // Polls the batch lookup until it returns one entry for this video id.
        await(() -> (urls[0] = PdcaTestSupport.call("vod/getVideoUrlBatch", new JSONArray().put(videoId))).optJSONArray("data").length() == 1);
        String url = urls[0].getJSONArray("data").getJSONObject(0).getString("playURL");
        // Opens the returned play URL and requires exactly the bytes that were written to the
        // file.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertEquals("ward 104 video", new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }
}
