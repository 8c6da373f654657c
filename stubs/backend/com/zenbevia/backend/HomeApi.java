package com.zenbevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.zenbevia.backend.Store.num;
import static com.zenbevia.backend.Store.str;

/**
 * The stand-in server's endpoints for home and workbench (tools, checklist library, my unit,
 * supervision-records hub). The checklist library is the platform's (seed reference.checklistLibrary)
 * plus the sheets a hospital added (table hospitalIndex); favourites live in table commonIndex,
 * sheets taken offline in table indexForbidden.
 */
final class HomeApi {

    private final Store store;
    private final StandInServer server;

    private HomeApi(Store store, StandInServer server) {
        this.store = store;
        this.server = server;
    }

    static void register(StandInServer s, Store store) {
        HomeApi a = new HomeApi(store, s);
        s.authed("report/hasSummaryReportExampleCount", a::reportCount);
        s.authed("index/searchEvaIndexInfoByName", a::searchByName);
        s.authed("index/searchPlatformOrCompanyIndexList", a::libraryList);
        s.authed("index/searchHistoryIndexListByUser", a::recentList);
        s.authed("index/getUserCommonIndexList", a::commonList);
        s.authed("index/setOrRemoveUserCommonIndex", a::setCommon);
        s.authed("index/setIndexForbiddenState", a::forbid);
        s.authed("task/getTaskWardInfoWorking", a::wardTasksWorking);
        s.authed("sale/querySaleContentInfoByParam", a::saleContent);
    }

    /** How many finished sheets of the tool the caller's hospital has (what a summary report is made from). */
    private Object reportCount(StandInServer.Req r) {
        String comId = str(r.user, "comId");
        long toolsId = num(r.data, "toolsId");
        JsonObject o = new JsonObject();
        o.addProperty("count", store.find("indexResult", x -> !comId.isEmpty() && str(x, "comId").equals(comId)
                && num(x, "toolsId") == toolsId && num(x, "isFinish") == 1).size());
        return o;
    }

    /** The sheets usable in the caller's hospital whose name holds the words, optionally of one tool. */
    private Object searchByName(StandInServer.Req r) {
        String words = str(r.data, "indexName").trim();
        if (words.isEmpty()) throw new StandInServer.ApiError("请输入表格名称");
        long toolsId = num(r.data, "toolsId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : library(r.user, false)) {
            if (str(row, "indexName").contains(words) && (toolsId <= 0 || num(row, "toolsId") == toolsId)) out.add(row);
        }
        return Store.array(out);
    }

    // ---------------------------------------------------------------- purchased content

    /** The content of the goods asked for (seed reference.saleContent), a page of {rows, total}. */
    private Object saleContent(StandInServer.Req r) {
        List<String> goods = new ArrayList<>();
        if (r.data.has("saleGoodIds") && r.data.get("saleGoodIds").isJsonArray()) {
            for (JsonElement e : r.data.getAsJsonArray("saleGoodIds")) goods.add(e.getAsString());
        }
        if (goods.isEmpty()) throw new StandInServer.ApiError("暂无已购内容");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : store.ref("saleContent").getAsJsonArray()) {
            if (!goods.contains(str(e.getAsJsonObject(), "saleGoodId"))) continue;
            JsonObject row = e.getAsJsonObject().deepCopy();
            // a page of this server: the app opens the whole address
            if (str(row, "url").startsWith("/")) row.addProperty("url", server.url() + str(row, "url"));
            all.add(row);
        }
        int page = (int) Math.max(1, num(r.data, "page"));
        int size = (int) (num(r.data, "rows") > 0 ? num(r.data, "rows") : 10);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) rows.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        o.addProperty("total", all.size());
        return o;
    }

    // ---------------------------------------------------------------- my unit

    /**
     * The hospital's running tasks (table task) per unit the caller works in or manages (every
     * task unit for its admins): one row per unit, its task indicators with done/required counts.
     */
    private Object wardTasksWorking(StandInServer.Req r) {
        String comId = str(r.user, "comId");
        if (comId.isEmpty()) throw new StandInServer.ApiError("您还未加入医院，请先加入医院");
        List<String> mine = new ArrayList<>(Arrays.asList(str(r.user, "wardIds").split(",")));
        mine.add(str(r.user, "wardId"));
        mine.add(str(r.user, "deptId"));
        boolean admin = num(r.user, "isAdmin") == 1;
        String today = Store.today();
        Map<Long, JsonObject> units = new LinkedHashMap<>();
        for (JsonObject t : store.find("task", x -> str(x, "comId").equals(comId)
                && today.compareTo(str(x, "startDate")) >= 0 && today.compareTo(str(x, "endDate")) <= 0)) {
            for (JsonElement we : t.getAsJsonArray("wardIds")) {
                long wardId = we.getAsLong();
                if (!admin && !mine.contains(String.valueOf(wardId))) continue;
                JsonObject unit = units.computeIfAbsent(wardId, this::unitRow);
                for (JsonElement te : t.getAsJsonArray("tools")) {
                    unit.getAsJsonArray("details").add(detail(t, te.getAsJsonObject(), unit));
                }
            }
        }
        return Store.array(new ArrayList<>(units.values()));
    }

    private JsonObject unitRow(long wardId) {
        JsonObject w = store.get("dept", wardId);
        JsonObject dept = w != null && num(w, "parentId") > 0 ? store.get("dept", num(w, "parentId")) : w;
        JsonObject branch = store.get("branch", str(w, "branchId"));
        JsonObject o = new JsonObject();
        o.addProperty("wardId", wardId);
        o.addProperty("wardName", str(w, "deptName"));
        o.addProperty("deptId", num(dept, "id"));
        o.addProperty("deptName", str(dept, "deptName"));
        o.addProperty("branchName", str(branch, "deptName"));
        o.add("details", new JsonArray());
        return o;
    }

    /** One indicator of a task in a unit: done counts the unit's finished sheets or checks for it since the task began. */
    private JsonObject detail(JsonObject t, JsonObject tool, JsonObject unit) {
        long wardId = num(unit, "wardId");
        long toolId = num(tool, "taskToolId");
        List<String> libs = Arrays.asList(str(tool, "toolIds").split(","));
        int done = num(tool, "indexType") == 3
                ? store.find("taskCheck", c -> num(c, "taskToolId") == toolId && num(c, "wardId") == wardId && num(c, "ifCheck") == 1).size()
                : store.find("indexResult", x -> num(x, "isFinish") == 1 && num(x, "receiptObj") == wardId
                && libs.contains(str(x, "indexLibId")) && str(x, "executeTime").compareTo(str(t, "startDate")) >= 0).size();
        JsonObject d = new JsonObject();
        d.addProperty("taskId", num(t, "id"));
        d.addProperty("taskName", str(t, "taskName"));
        d.addProperty("taskToolId", toolId);
        d.addProperty("toolName", str(tool, "toolName"));
        d.addProperty("toolsId", num(tool, "toolsId"));
        d.addProperty("toolsShort", str(tool, "toolsShort"));
        d.addProperty("toolIds", str(tool, "toolIds"));
        d.addProperty("toolType", num(tool, "indexType"));
        d.addProperty("checkType", num(tool, "checkType"));
        d.addProperty("checkTypeTxt", str(tool, "checkTypeTxt"));
        d.addProperty("completeCount", done);
        d.addProperty("totalCount", num(tool, "requirCnt"));
        d.addProperty("surplusDays", String.valueOf(daysLeft(str(t, "endDate"))));
        d.addProperty("wardId", wardId);
        d.addProperty("wardName", str(unit, "wardName"));
        d.addProperty("deptId", num(unit, "deptId"));
        d.addProperty("deptName", str(unit, "deptName"));
        return d;
    }

    private static long daysLeft(String endDate) {
        try {
            LocalDate end = LocalDate.parse(endDate);
            return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), end));
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- checklist library

    /** The platform's sheets (isSys 0) or the hospital's (isSys 1), optionally of one tool; a page of them. */
    private Object libraryList(StandInServer.Req r) {
        boolean hospital = num(r.data, "isSys") == 1;
        if (hospital && str(r.user, "comId").isEmpty()) throw new StandInServer.ApiError("您还未加入医院，请先加入医院");
        long toolsId = num(r.data, "toolsId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : library(r.user, hospital)) {
            if (toolsId <= 0 || num(row, "toolsId") == toolsId) rows.add(row);
        }
        return page(r, rows);
    }

    /** The sheets the user filled in lately, the latest first, each once. */
    private Object recentList(StandInServer.Req r) {
        long userId = num(r.user, "id");
        List<JsonObject> results = store.find("indexResult", x -> num(x, "executor") == userId);
        results.sort((a, b) -> str(b, "executeTime").compareTo(str(a, "executeTime")));
        List<JsonObject> rows = new ArrayList<>();
        List<Long> seen = new ArrayList<>();
        for (JsonObject x : results) {
            long libId = num(x, "indexLibId");
            JsonObject idx = platformIndex(libId);
            if (idx == null || seen.contains(libId) || forbidden(str(r.user, "comId"), libId)) continue;
            seen.add(libId);
            JsonObject row = row(idx, r.user, isAdded(str(r.user, "comId"), libId));
            row.addProperty("lastUseTime", str(x, "executeTime"));
            rows.add(row);
        }
        return page(r, rows);
    }

    /** The user's favourite sheets ("我的常用"). */
    private Object commonList(StandInServer.Req r) {
        long userId = num(r.user, "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.find("commonIndex", x -> num(x, "userId") == userId)) {
            long libId = num(c, "indexLibId");
            JsonObject idx = platformIndex(libId);
            if (idx == null || forbidden(str(r.user, "comId"), libId)) continue;
            rows.add(row(idx, r.user, isAdded(str(r.user, "comId"), libId)));
        }
        StandInServer.Reply reply = (StandInServer.Reply) page(r, rows);
        reply.json.addProperty("showTastIndex", 0);
        return reply;
    }

    /** delFlag N adds the sheet to the user's favourites, Y takes it out. */
    private Object setCommon(StandInServer.Req r) {
        long userId = num(r.user, "id");
        long libId = num(r.data, "indexLibId");
        if (platformIndex(libId) == null) throw new StandInServer.ApiError("查核表不存在");
        JsonObject old = store.first("commonIndex", c -> num(c, "userId") == userId && num(c, "indexLibId") == libId);
        if ("Y".equals(str(r.data, "delFlag"))) {
            if (old == null) throw new StandInServer.ApiError("该表格不在我的常用中");
            store.remove("commonIndex", num(old, "id"));
            return new StandInServer.Reply(null, "已从我的常用中移除");
        }
        if (old != null) throw new StandInServer.ApiError("该表格已在我的常用中");
        JsonObject c = new JsonObject();
        c.addProperty("userId", userId);
        c.addProperty("indexLibId", libId);
        c.addProperty("toolsId", num(r.data, "toolsId"));
        store.insert("commonIndex", c);
        return new StandInServer.Reply(null, "已添加到我的常用");
    }

    /** Takes a sheet offline in the caller's hospital (isForbidden 1) or back (0); only its admins may. */
    private Object forbid(StandInServer.Req r) {
        String comId = str(r.user, "comId");
        if (comId.isEmpty()) throw new StandInServer.ApiError("您还未加入医院，请先加入医院");
        if (num(r.user, "isAdmin") != 1) throw new StandInServer.ApiError("只有医院管理员可以禁用督查工具");
        long libId = num(r.data, "indexLibId") > 0 ? num(r.data, "indexLibId") : num(r.data, "id");
        if (platformIndex(libId) == null) throw new StandInServer.ApiError("查核表不存在");
        JsonObject old = store.first("indexForbidden", f -> str(f, "comId").equals(comId) && num(f, "indexLibId") == libId);
        if (num(r.data, "isForbidden") == 1) {
            if (old == null) {
                JsonObject f = new JsonObject();
                f.addProperty("comId", comId);
                f.addProperty("indexLibId", libId);
                f.addProperty("userId", num(r.user, "id"));
                store.insert("indexForbidden", f);
            }
            return new StandInServer.Reply(null, "已禁用");
        }
        if (old != null) store.remove("indexForbidden", num(old, "id"));
        return new StandInServer.Reply(null, "已启用");
    }

    /** One page (page, rows: 10 by default) of the rows, under "rows" and "total" as the lists read them. */
    private static Object page(StandInServer.Req r, List<JsonObject> all) {
        int page = (int) Math.max(1, num(r.data, "page"));
        int size = (int) (num(r.data, "rows") > 0 ? num(r.data, "rows") : 10);
        List<JsonObject> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        StandInServer.Reply reply = new StandInServer.Reply(Store.array(out), "");
        reply.json.add("rows", Store.array(out));
        reply.json.addProperty("total", all.size());
        return reply;
    }

    private JsonObject platformIndex(long libId) {
        for (JsonObject idx : platformIndexes()) {
            if (num(idx, "indexId") == libId) return idx;
        }
        return null;
    }

    private boolean isAdded(String comId, long libId) {
        return store.first("hospitalIndex", h -> str(h, "comId").equals(comId) && num(h, "indexLibId") == libId) != null;
    }

    private List<JsonObject> platformIndexes() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ((JsonObject) store.ref("checklistLibrary")).getAsJsonArray("indexes")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The platform's sheets (hospitalOnly false) or those the hospital added, as library rows for the user. */
    private List<JsonObject> library(JsonObject user, boolean hospitalOnly) {
        String comId = str(user, "comId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject idx : platformIndexes()) {
            long libId = num(idx, "indexId");
            boolean added = isAdded(comId, libId);
            if (hospitalOnly && !added) continue;
            if (forbidden(comId, libId)) continue;
            out.add(row(idx, user, added));
        }
        return out;
    }

    private boolean forbidden(String comId, long libId) {
        return store.first("indexForbidden", f -> str(f, "comId").equals(comId) && num(f, "indexLibId") == libId) != null;
    }

    /** A sheet as the library lists show it (TheUseBean). */
    private JsonObject row(JsonObject idx, JsonObject user, boolean hospital) {
        long libId = num(idx, "indexId");
        long userId = num(user, "id");
        JsonObject tool = tool(num(idx, "toolsId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", libId);
        o.addProperty("indexLibId", libId);
        o.addProperty("indexName", str(idx, "indexName"));
        o.addProperty("toolsId", num(idx, "toolsId"));
        o.addProperty("toolsShort", str(idx, "toolsShort"));
        o.addProperty("toolsName", str(tool, "toolsName"));
        o.addProperty("indexEntryCount", idx.getAsJsonArray("entries").size());
        double full = 0;
        for (JsonElement e : idx.getAsJsonArray("entries")) full += num(e.getAsJsonObject(), "score");
        o.addProperty("toolsType", 1);
        o.addProperty("indexScore", full);
        o.addProperty("indexComFrom", hospital ? "1" : "0");
        o.addProperty("isCan", hospital ? 0 : 1);
        o.addProperty("isCommon", store.first("commonIndex", c -> num(c, "userId") == userId && num(c, "indexLibId") == libId) != null ? 1 : 0);
        o.addProperty("indexUseCount", store.find("indexResult", x -> num(x, "indexLibId") == libId && str(x, "comId").equals(str(user, "comId"))).size());
        o.addProperty("referenceCount", store.find("hospitalIndex", h -> num(h, "indexLibId") == libId).size());
        o.addProperty("indexDesc", str(idx, "indexDesc"));
        o.addProperty("unitType", str(idx, "unitType"));
        return o;
    }

    private JsonObject tool(long toolsId) {
        for (JsonElement c : store.ref("toolCategories").getAsJsonArray()) {
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("tools")) {
                if (num(t.getAsJsonObject(), "toolsId") == toolsId) return t.getAsJsonObject();
            }
        }
        return null;
    }
}
