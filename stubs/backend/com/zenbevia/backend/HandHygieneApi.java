package com.zenbevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zenbevia.backend.Store.num;
import static com.zenbevia.backend.Store.str;

/**
 * The stand-in server's endpoints for hand hygiene. Observation records (table
 * "handTask") keep the form's people and moments (planList); their compliance and correctness
 * rates and the unit's month counts are computed from those moments. The tool settings
 * (indications, supplies, posts, non-standard rules) and the awareness-survey template are
 * reference data ("handHygiene" in seed.json).
 */
final class HandHygieneApi {

    static final String TABLE = "handTask";
    static final int PAGE_SIZE = 10;
    /** Moment results: 1 hand rub, 2 hand wash, 3 missed, 4 done wrongly. */
    static final int RUB = 1, WASH = 2, MISSED = 3, WRONG = 4;
    /** The surgical hand-antisepsis tool marks each observation 1 (to standard) or 2 (not). */
    static final int SURGICAL_TOOL = 400521;

    private final Store store;

    private HandHygieneApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer s, Store store) {
        HandHygieneApi a = new HandHygieneApi(store);
        s.authed("handHygiene/getYcxSettingInfos", a::settings);
        s.authed("handHygiene/selectHandHygieneDataSettings", a::dataSettings);
        s.authed("handHygiene/getAwareSurveyTemplateByComId", r -> a.ref().get("awareSurvey"));
        s.authed("handHygiene/addTask", a::addTask);
        s.authed("handHygiene/getYcxPostTimer", a::postTimer);
        s.authed("handHygiene/getTaskList", r -> a.taskList(r, false));
        s.authed("handHygiene/getYcxTaskList", r -> a.taskList(r, true));
        s.authed("handHygiene/deleteTask", a::deleteTask);
        s.authed("handHygiene/uploadFailLog", a::failLog);
    }

    private JsonObject ref() {
        return store.ref("handHygiene").getAsJsonObject();
    }

    private static String comId(StandInServer.Req r) {
        String c = str(r.data, "comId");
        return c.isEmpty() ? str(r.user, "comId") : c;
    }

    // ---------------------------------------------------------------- settings

    /** The index's indications (or the tool's), supplies, posts and non-standard rules. */
    private Object settings(StandInServer.Req r) {
        JsonObject ref = ref();
        long toolsId = num(r.data, "toolsId");
        String key = toolsId > 0 && ref.getAsJsonObject("indexes").has(String.valueOf(toolsId))
                ? String.valueOf(toolsId) : str(r.data, "indexIds");
        JsonObject index = ref.getAsJsonObject("indexes").getAsJsonObject(key);
        if (index == null) throw new StandInServer.ApiError("该工具没有手卫生指标");
        JsonObject out = index.deepCopy();
        out.add("suppliesList", ref.get("supplies"));
        out.add("jobList", ref.get("jobs"));
        out.add("wrongRules", ref.get("wrongRules"));
        out.add("consultList", ref.get("consultList"));
        return out;
    }

    /** The hospital's hand-hygiene data settings: awareness survey on, unit month counts shown. */
    private Object dataSettings(StandInServer.Req r) {
        JsonObject out = ref().getAsJsonObject("dataSettings").deepCopy();
        out.addProperty("comId", comId(r));
        return out;
    }

    // ---------------------------------------------------------------- records

    private Object addTask(StandInServer.Req r) {
        JsonObject d = r.data;
        if (str(d, "deptId").isEmpty()) throw new StandInServer.ApiError("请选择督查单元");
        JsonArray people = planList(d);
        int moments = 0;
        for (JsonElement p : people) moments += subTasks(p.getAsJsonObject()).size();
        if (moments == 0) throw new StandInServer.ApiError("请至少记录一个时机");
        JsonObject row = d.deepCopy();
        row.remove("task_id");
        row.remove("dbid");
        row.remove("id");
        row.addProperty("comId", comId(r));
        row.addProperty("userId", num(r.user, "id"));
        if (str(row, "userName").isEmpty()) row.addProperty("userName", str(r.user, "cnName"));
        if (str(row, "taskTime").isEmpty()) row.addProperty("taskTime", Store.now());
        row.addProperty("timers", String.valueOf(moments));
        row.addProperty("status", 0);
        String[] rates = rates(people, num(d, "toolsId") == SURGICAL_TOOL);
        row.addProperty("complianceRate", rates[0]);
        row.addProperty("correctRate", rates[1]);
        store.insert(TABLE, row);
        row.addProperty("task_id", num(row, "id"));
        return row;
    }

    private static JsonArray planList(JsonObject d) {
        JsonElement e = d.get("planList");
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (e.isJsonPrimitive()) {
            String s = e.getAsString().trim();
            if (s.isEmpty()) return new JsonArray();
            e = JsonParser.parseString(s);
        }
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<JsonObject> subTasks(JsonObject person) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = person.get("subTasks");
        if (e != null && e.isJsonArray()) for (JsonElement s : e.getAsJsonArray()) out.add(s.getAsJsonObject());
        return out;
    }

    /**
     * Compliance: moments with a hand-hygiene action (rub, wash, or one done wrongly) over all
     * moments. Correctness: rubs and washes with no non-standard rule ticked over the actions.
     * The surgical tool: every observation is an action, correct when marked to standard.
     */
    static String[] rates(JsonArray people, boolean surgical) {
        int total = 0, acted = 0, correct = 0;
        for (JsonElement p : people) {
            for (JsonObject m : subTasks(p.getAsJsonObject())) {
                total++;
                int result = (int) num(m, "results");
                boolean unruled = m.has("unrules") && m.get("unrules").isJsonArray()
                        && m.getAsJsonArray("unrules").size() > 0;
                if (surgical) {
                    acted++;
                    if (result == 1) correct++;
                } else if (result == RUB || result == WASH || result == WRONG) {
                    acted++;
                    if (result != WRONG && !unruled) correct++;
                }
            }
        }
        return new String[]{percent(acted, total), percent(correct, acted)};
    }

    static String percent(int part, int whole) {
        if (whole == 0) return "0";
        return new BigDecimal(part * 100).divide(new BigDecimal(whole), 2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** This month's moments in a unit for the tool, per post of the observed people. */
    private Object postTimer(StandInServer.Req r) {
        String com = comId(r), dept = str(r.data, "deptId"), ward = str(r.data, "wardId");
        long toolsId = num(r.data, "toolsId");
        String month = Store.today().substring(0, 7);
        Map<String, Integer> perPost = new LinkedHashMap<>();
        int count = 0;
        String deptName = "", wardName = "";
        for (JsonObject t : store.find(TABLE, t -> com.equals(str(t, "comId")) && dept.equals(str(t, "deptId"))
                && (ward.isEmpty() || num(t, "wardId") == num(r.data, "wardId"))
                && num(t, "toolsId") == toolsId && str(t, "taskTime").startsWith(month))) {
            deptName = str(t, "deptName");
            wardName = str(t, "wardName");
            for (JsonElement p : planList(t)) {
                JsonObject person = p.getAsJsonObject();
                String post = str(person, "ppostName").isEmpty() ? "未选岗位" : str(person, "ppostName");
                int n = subTasks(person).size();
                perPost.merge(post, n, Integer::sum);
                count += n;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", count);
        out.addProperty("deptName", deptName);
        out.addProperty("wardName", wardName);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : perPost.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("postName", e.getKey());
            o.addProperty("timers", e.getValue());
            list.add(o);
        }
        out.add("list", list);
        return out;
    }

    /** One page of the hospital's records, newest first, filtered as the history screen asks. */
    private Object taskList(StandInServer.Req r, boolean ycx) {
        JsonObject f = r.data;
        String com = comId(r);
        long toolsId = num(f, "toolsId");
        String[] range = range(str(f, "timeRange"), str(f, "startTime"), str(f, "endTime"));
        List<String> taskIds = split(str(f, "taskIds"));
        List<String> depts = split(str(f, "deptIds"));
        List<String> wards = split(str(f, "wardIds"));
        long showDataType = num(f, "showDataType");
        List<JsonObject> rows = store.find(TABLE, t -> {
            if (!com.equals(str(t, "comId"))) return false;
            boolean tYcx = num(t, "isYcx") == 1;
            if (ycx != tYcx) return false;
            if (ycx && toolsId > 0 && num(t, "toolsId") != toolsId) return false;
            if (!taskIds.isEmpty() && !taskIds.contains(str(t, "id"))) return false;
            if (!depts.isEmpty() && !depts.contains(str(t, "deptId"))) return false;
            if (!wards.isEmpty() && !wards.contains(str(t, "wardId"))) return false;
            if (showDataType == 1 && num(t, "userId") != num(r.user, "id")) return false;
            if (showDataType == 2 && !str(t, "deptId").equals(str(r.user, "deptId"))) return false;
            if (!checkType(f, (int) num(t, "checkType"))) return false;
            String time = str(t, "taskTime");
            if (range[0] != null && time.compareTo(range[0] + " 00:00:00") < 0) return false;
            if (range[1] != null && time.compareTo(range[1] + " 23:59:59") > 0) return false;
            return true;
        });
        rows.sort(Comparator.comparing((JsonObject t) -> str(t, "taskTime")).thenComparing(t -> num(t, "id")).reversed());
        int page = (int) Math.max(1, num(f, "page"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            JsonObject row = rows.get(i).deepCopy();
            row.addProperty("task_id", num(row, "id"));
            out.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("rows", out);
        // The history screen loads more while total (the page count) exceeds the page it has.
        data.addProperty("total", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return data;
    }

    /** toolsType 2 spot checks (checkType 10), 1 self checks (any other), 3 covert (30). */
    private static boolean checkType(JsonObject f, int checkType) {
        long toolsType = num(f, "toolsType");
        if (toolsType == 2) return checkType == 10;
        if (toolsType == 3) return checkType == 30;
        if (toolsType == 1) return checkType != 10 && checkType != 30 && checkType != 40;
        long asked = num(f, "checkType");
        return asked == 0 || asked == checkType;
    }

    /**
     * The dates a time-range code covers, as the history screen's presets name them: 1 this
     * month, 2 this quarter, 3 this year, 4 the last month, 5 the last two months, 6 (or any
     * other) the given dates. Either end may be null (open).
     */
    static String[] range(String code, String start, String end) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String today = fmt.format(c.getTime());
        switch (code) {
            case "":
                return new String[]{null, null};
            case "1": {
                c.set(Calendar.DAY_OF_MONTH, 1);
                String s = fmt.format(c.getTime());
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                return new String[]{s, fmt.format(c.getTime())};
            }
            case "2": {
                c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
                c.set(Calendar.DAY_OF_MONTH, 1);
                String s = fmt.format(c.getTime());
                c.add(Calendar.MONTH, 2);
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                return new String[]{s, fmt.format(c.getTime())};
            }
            case "3":
                return new String[]{c.get(Calendar.YEAR) + "-01-01", c.get(Calendar.YEAR) + "-12-31"};
            case "4":
            case "5":
                c.add(Calendar.MONTH, "4".equals(code) ? -1 : -2);
                return new String[]{fmt.format(c.getTime()), today};
            default:
                return new String[]{start.isEmpty() ? null : start.substring(0, Math.min(10, start.length())),
                        end.isEmpty() ? null : end.substring(0, Math.min(10, end.length()))};
        }
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : Arrays.asList(s.split(","))) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private Object deleteTask(StandInServer.Req r) {
        JsonObject t = store.get(TABLE, str(r.data, "id"));
        if (t == null || !comId(r).equals(str(t, "comId"))) throw new StandInServer.ApiError("记录不存在");
        if (num(t, "userId") != num(r.user, "id") && !"1".equals(str(r.user, "isAdmin"))) {
            throw new StandInServer.ApiError("只能删除自己的督查记录");
        }
        store.remove(TABLE, num(t, "id"));
        return null;
    }

    private Object failLog(StandInServer.Req r) {
        JsonObject log = new JsonObject();
        log.addProperty("userId", num(r.user, "id"));
        log.addProperty("content", str(r.data, "content"));
        store.insert("handFailLog", log);
        return null;
    }
}
