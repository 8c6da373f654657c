package com.zenbevia.pdca;

import static com.zenbevia.AppTestSupport.await;

import android.content.Intent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging the seeded people of the PDCA flow in, and what the PDCA tests share. */
final class PdcaTestSupport {

    /** 王感控, infection-control director (post 1), the inspector. */
    static final String INSPECTOR = "13800000003";
    /** 孙兼职, part-time infection-control staff of ward 104 (post 3). */
    static final String UNIT = "13800000006";
    /** 赵护士长, head nurse of ward 104 (post 7). */
    static final String HEAD_NURSE = "13800000004";
    /** 钱主任, director of ward 104 (post 6). */
    static final String DIRECTOR = "13800000005";
    /** 张医生, post 5: the covert inspector. */
    static final String COVERT = "13800000001";

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPENED = new java.util.ArrayList<>();

    private PdcaTestSupport() {
    }

    /** Builds and shows the activity an intent names; closeAll() destroys it after the test. */
    @SuppressWarnings("unchecked")
    static <T extends android.app.Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            OPENED.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys the screens a test opened, so their event listeners do not outlive it. */
    static void closeAll() {
        for (org.robolectric.android.controller.ActivityController<?> c : OPENED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        OPENED.clear();
    }

    static void login(String mobile) {
        AppTestSupport.login(mobile, "test1234");
    }

    /** A new record of ward 104 as ProblemPrepairActivity hands it on. */
    static Intent newRecordIntent(int toolsType) {
        ProblemDataXhVo data = new ProblemDataXhVo();
        data.setDeptId(103);
        data.setWardId(104);
        data.setDeptName("普外科");
        data.setWardName("普外科一病区");
        data.setBranchName("本院区");
        data.setTaskTime(com.zenbevia.logic.TaskUtils.getLoaclTime());
        data.setCnName(MyAppliaction.getTools().getValue("name"));
        data.setToolsShort("WS");
        data.setPostId(MyAppliaction.getTools().getValue("postid"));
        data.setPostName(MyAppliaction.getTools().getValue("postName"));
        data.setToolsType(toolsType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemProgressXHAcivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    static Intent recordIntent(ProblemDataXhVo data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemProgressXHAcivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    /** Calls the stand-in as the logged-in user (to read what it stored). */
    static JSONObject call(String path, Object data) {
        try {
            JSONObject body = new JSONObject();
            body.put("token", MyAppliaction.getTools().getValue("token"));
            body.put("data", data);
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("gk.server") + "/api/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            byte[] bytes = c.getInputStream().readAllBytes();
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Stores a record through the stand-in as the logged-in user (setup for the list screens). */
    static long send(String problem, int toolsType, String taskTime, String reformDate, boolean onlyRecord) {
        try {
            JSONObject map = new JSONObject().put("title", "存在问题1").put("existProblem", problem)
                    .put("answerTypeList", new org.json.JSONArray().put(new JSONObject().put("id", "11").put("name", "未执行手卫生")));
            JSONObject d = new JSONObject().put("deptId", 103).put("wardId", 104).put("deptName", "普外科")
                    .put("wardName", "普外科一病区").put("branchName", "本院区").put("toolsShort", "WS")
                    .put("cnName", MyAppliaction.getTools().getValue("name")).put("postName", MyAppliaction.getTools().getValue("postName")).put("toolsType", toolsType)
                    .put("taskTime", taskTime).put("reformDate", reformDate).put("isOnlyRecord", onlyRecord ? 1 : 0)
                    .put("problemMaps", new org.json.JSONArray().put(map));
            JSONObject r = call("pdcaFlow/addPdcaFlowV2", d);
            if (!"0".equals(r.optString("code"))) throw new AssertionError(r.toString());
            return r.getLong("data");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject json(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Now plus the days, as "yyyy-MM-dd HH:mm". */
    static String inDays(int days) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new java.util.Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** Stores a step of the record through the stand-in as the logged-in user (setup). */
    static void step(String path, long id, Object... keyValues) {
        try {
            JSONObject d = new JSONObject().put("id", id);
            for (int i = 0; i < keyValues.length; i += 2) d.put((String) keyValues[i], keyValues[i + 1]);
            JSONObject r = call(path, d);
            if (!"0".equals(r.optString("code"))) throw new AssertionError(r.toString());
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the record as a list row opens it (the stored record as the "data" extra). */
    static ProblemProgressXHAcivity openRecord(long id) {
        ProblemDataXhVo vo = (ProblemDataXhVo) com.zenbevia.utils.GsonUtils.JsonToObject(record(id).toString(), ProblemDataXhVo.class);
        vo.setToolsId(400341);
        return open(recordIntent(vo));
    }

    /** Clicks the entry of the bottom menu now showing. */
    static void menu(String entry) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), TextView.class, entry).performClick();
    }

    /** How many records of the hospital the stand-in holds in that step (from the history list). */
    static int count(int superState) {
        try {
            int n = 0;
            for (String tag : new String[]{"TAG_NOT_CLOSE", "TAG_ALL_CLOSE"}) {
                org.json.JSONArray rows = call("pdcaFlow/searchPage", new JSONObject().put("searchTag", tag).put("page", 1).put("pageSize", 1000))
                        .getJSONObject("data").getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).optInt("superState") == superState) n++;
            }
            return n;
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject record(long id) {
        try {
            return call("pdcaFlow/getPdcaFlowDetailV2", new JSONObject().put("id", id)).getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start the given screen, dropping other starts. */
    static Intent startedActivity(Class<?> cls) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            while ((i = AppTestSupport.nextStarted()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for the activity to start the given screen for a result, dropping other starts. */
    static org.robolectric.shadows.ShadowActivity.IntentForResult started(android.app.Activity a, Class<?> cls) {
        org.robolectric.shadows.ShadowActivity.IntentForResult[] found = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        await(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult r;
            while ((r = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult()) != null) {
                if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Lets the app's double-tap guard (ClickUtils.isFastClick, 500 ms of wall time) pass the next tap. */
    static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view of the progress screen's page of that class, once it is shown. */
    static View page(ProblemProgressXHAcivity a, Class<? extends androidx.fragment.app.Fragment> cls) {
        View[] v = new View[1];
        await(() -> {
            for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null && f.getView().findViewById(R.id.btn_close) != null
                        && f.getView().findViewById(R.id.btn_close).isShown()) {
                    v[0] = f.getView();
                    return true;
                }
            }
            return false;
        });
        return v[0];
    }

    /** The item of a RecyclerView that shows the text. */
    static View item(View root, String text) {
        View v = find(root, TextView.class, text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** A record sent to ward 104 and taken up to the unit evaluation (301) by the unit. */
    static long atUnitEvaluation(String problem, int toolsType, boolean directorConfirm) {
        login(INSPECTOR);
        long id = send(problem, toolsType, inDays(0), inDays(7), false);
        if (directorConfirm) step("pdcaFlow/addPdcaFlowV2", id, "isDirectorConfirm", 1);
        login(UNIT);
        step("pdcaFlow/addPdcaFlowV2", id, "isConfirmProblem", 1);
        step("pdcaFlow/addPdcaFlowV2", id, "reasons", "未按流程执行", "improve", "加强培训", "isFinishReform", 1);
        return id;
    }

    /** A spot check taken through the unit, head nurse and director up to infection control (501). */
    static long atInfectionControl(String problem) {
        long id = atUnitEvaluation(problem, 2, true);
        step("pdcaFlow/addEvaluate", id, "evaluateType", 1, "evaluateResult", 2, "evaluateRemark", "基本落实");
        login(HEAD_NURSE);
        step("pdcaFlow/addPdcaFlowV2", id, "headNurseConfirmRemark", "已督促");
        login(DIRECTOR);
        step("pdcaFlow/addPdcaFlowV2", id, "directorConfirmRemark", "同意");
        return id;
    }

    /** Clicks the list row that shows the text, as a tap on it would. */
    static void clickRow(View root, String text) {
        View row = row(root, text);
        android.widget.AbsListView list = (android.widget.AbsListView) row.getParent();
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            int pos = list.getPositionForView(row);
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        }
    }

    /** The list row (the list's direct child) that shows the text. */
    static View row(View root, String text) {
        View v = find(root, TextView.class, text);
        while (!(v.getParent() instanceof android.widget.AbsListView)) v = (View) v.getParent();
        return v;
    }

    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null
                || (root instanceof TextView && text.equals(((TextView) root).getText().toString())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Test code only: sets a field of a stored row in the stand-in's store (hospital settings, or
     * an AI quota, which only tests raise).
     */
    static void setStored(com.zenbevia.backend.StandInServer backend, String table, String id, String field, Object value) {
        try {
            java.lang.reflect.Field f = com.zenbevia.backend.StandInServer.class.getDeclaredField("store");
            f.setAccessible(true);
            Object store = f.get(backend);
            java.lang.reflect.Method get = store.getClass().getDeclaredMethod("get", String.class, String.class);
            get.setAccessible(true);
            synchronized (store) {
                com.google.gson.JsonObject row = (com.google.gson.JsonObject) get.invoke(store, table, id);
                row.add(field, com.google.gson.JsonParser.parseString(new com.google.gson.Gson().toJson(value)));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
