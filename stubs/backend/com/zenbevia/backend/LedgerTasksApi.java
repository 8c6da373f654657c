package com.zenbevia.backend;

import static com.zenbevia.backend.Store.num;
import static com.zenbevia.backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in server's endpoints for problem ledger, tasks, reports and pickers. */
final class LedgerTasksApi {

    private final Store store;

    private LedgerTasksApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer s, Store store) {
        LedgerTasksApi a = new LedgerTasksApi(store);
        s.authed("dept/getWardTrees", r -> a.unitTree(r, false));
        s.authed("dept/getNewDepartMentList", r -> a.unitTree(r, true));
        s.authed("user/getSearchUserList", r -> a.unitTree(r, true));
        s.authed("user/checkAuthOrModRight", a::checkAuthOrModRight);
        s.authed("tools/getToolsTypeList", a::toolsTypeList);
        s.authed("index/getToolIndexForIndexPage", a::toolSearch);
        s.authed("problemPool/getProblemPoolStatisticData", a::poolCounts);
        s.authed("problemPool/searchMoreData", r -> a.groups(a.problems(r), r, false));
        s.authed("problemPool/getMoreDataByDimensionId", a::groupChildren);
        s.authed("problemPool/searchEchartsData", a::chart);
        s.authed("problemPool/searchTableData", a::table);
        s.authed("problemPool/downloadProblemTableData", r -> a.exportTable(r, s));
        s.authed("index/queryUnreachedEntryProbelmsByCondition", a::unmetEntries);
        s.authed("index/addPdcaByBatch", a::pdcaByBatch);
        s.authed("handHygiene/queryUnreachedHandProblems", a::unmetHand);
        s.authed("handHygiene/addPdcaByBatch", a::handPdcaByBatch);
        s.authed("tools/queryToolsTypePermisionListByUser", a::improveKinds);
        s.authed("reportApply/addReportApply", r -> a.addReport(r, s));
        s.authed("reportApply/queryReportApplyRecordByArId", a::reportState);
        s.authed("report/getManagementReportList", a::reportList);
        s.authed("taskV2/getTaskInfoDetail", a::taskHeader);
        s.authed("taskV2/getForDeptTaskDetailPage", a::taskUnits);
        s.authed("taskV2/getCheckIndexProcess", a::taskSheets);
        s.authed("taskV2/sendNotifyMsgByTool", a::remindPeople);
        s.authed("taskV2/getDeptCheckIndexDetail", a::taskUnit);
        s.authed("taskV2/checkDoTaskPermission", a::checkDoTask);
        s.authed("taskV2/submitDeptCheckIndex", a::submitCheck);
        s.authed("taskV2/sendNotifyMsgByParam", a::remindUnits);
        // the seeded tasks are given out: each one's owner is told by the message that opens its overview
        for (JsonObject t : store.find("task", x -> num(x, "ownerId") > 0)) {
            MessagesHospitalsApi.notify(store, num(t, "ownerId"), "TASK_V2", String.valueOf(num(t, "id")), "任务下发",
                    "您有新的任务：" + str(t, "taskName"));
        }
    }

    private String comId(StandInServer.Req r) {
        String c = str(r.data, "comId");
        return c.isEmpty() || "0".equals(c) ? str(r.user, "comId") : c;
    }

    /** [{children: branch tabs → one group → departments → wards (→ userList when withUsers)}]. */
    private Object unitTree(StandInServer.Req r, boolean withUsers) {
        String comId = comId(r);
        JsonArray brands = new JsonArray();
        for (JsonObject b : store.find("branch", o -> comId.equals(str(o, "comId")))) {
            long bid = num(b, "id");
            JsonArray depts = new JsonArray();
            for (JsonObject d : store.find("dept", o -> comId.equals(str(o, "comId")) && num(o, "branchId") == bid
                    && !"WARD".equals(str(o, "deptType")))) {
                JsonArray wards = new JsonArray();
                List<JsonObject> rows = store.find("dept", o -> "WARD".equals(str(o, "deptType")) && num(o, "parentId") == num(d, "id"));
                if (rows.isEmpty()) rows.add(d);
                for (JsonObject w : rows) wards.add(ward(w, comId, withUsers));
                JsonObject dept = new JsonObject();
                dept.addProperty("id", num(d, "id"));
                dept.addProperty("name", str(d, "deptName"));
                dept.addProperty("pId", bid);
                dept.add("wards", wards);
                depts.add(dept);
            }
            JsonObject group = new JsonObject();
            group.addProperty("id", bid);
            group.addProperty("name", str(b, "deptName"));
            group.addProperty("pId", bid);
            group.add("children", depts);
            JsonArray groups = new JsonArray();
            groups.add(group);
            JsonObject brand = new JsonObject();
            brand.addProperty("id", bid);
            brand.addProperty("name", str(b, "deptName"));
            brand.add("children", groups);
            brands.add(brand);
        }
        JsonObject root = new JsonObject();
        root.add("children", brands);
        JsonArray out = new JsonArray();
        out.add(root);
        return out;
    }

    private JsonObject ward(JsonObject w, String comId, boolean withUsers) {
        long wid = num(w, "id");
        JsonObject ward = new JsonObject();
        ward.addProperty("id", wid);
        ward.addProperty("name", str(w, "deptName"));
        ward.addProperty("inpatientArea", str(w, "deptName"));
        ward.addProperty("wardType", "WARD".equals(str(w, "deptType")) ? "1" : "2");
        ward.addProperty("partTimeCount", Api.partTimeCount(store, comId, wid));
        if (withUsers) {
            JsonArray users = new JsonArray();
            for (JsonObject u : store.find("user", o -> comId.equals(str(o, "comId"))
                    && (num(o, "wardId") > 0 ? num(o, "wardId") == wid : num(o, "deptId") == wid))) {
                JsonObject p = new JsonObject();
                p.addProperty("id", num(u, "id"));
                p.addProperty("name", str(u, "cnName"));
                p.addProperty("cnName", str(u, "cnName"));
                p.addProperty("userName", str(u, "userName"));
                users.add(p);
            }
            ward.add("userList", users);
        }
        return ward;
    }

    /** Whether the caller may certify or edit that person (admins, or the person themself). */
    private Object checkAuthOrModRight(StandInServer.Req r) {
        JsonObject u = store.get("user", str(r.data, "userId"));
        if (u == null) throw new StandInServer.ApiError("该人员不存在");
        JsonObject out = new JsonObject();
        out.addProperty("hasRight", num(r.user, "isAdmin") == 1 || num(u, "id") == num(r.user, "id"));
        out.addProperty("id", str(u, "id"));
        out.addProperty("isAuth", num(u, "isAuth"));
        return out;
    }

    /** Tools with the sheets of the library under each (children), the sheets matching the keyword. */
    private Object toolsTypeList(StandInServer.Req r) {
        String keyword = str(r.data, "keyword");
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement c : store.ref("toolCategories").getAsJsonArray()) {
            for (com.google.gson.JsonElement t : c.getAsJsonObject().getAsJsonArray("tools")) {
                JsonObject tool = t.getAsJsonObject();
                JsonArray sheets = new JsonArray();
                {
                    for (com.google.gson.JsonElement i : ((JsonObject) store.ref("checklistLibrary")).getAsJsonArray("indexes")) {
                        JsonObject x = i.getAsJsonObject();
                        if (num(x, "toolsId") != num(tool, "toolsId") || !str(x, "indexName").contains(keyword)) continue;
                        JsonObject sheet = new JsonObject();
                        sheet.addProperty("id", "i" + str(x, "indexId"));
                        sheet.addProperty("name", str(x, "indexName"));
                        sheet.addProperty("toolId", str(tool, "toolsId"));
                        sheet.addProperty("toolName", str(tool, "toolsName"));
                        sheet.addProperty("indexLibId", str(x, "indexId"));
                        sheet.addProperty("indexLibName", str(x, "indexName"));
                        sheets.add(sheet);
                    }
                }
                if (sheets.size() == 0) continue;
                JsonObject type = new JsonObject();
                type.addProperty("id", "t" + str(tool, "toolsId"));
                type.addProperty("name", str(tool, "toolsName"));
                type.addProperty("toolId", str(tool, "toolsId"));
                type.addProperty("toolName", str(tool, "toolsName"));
                type.add("children", sheets);
                out.add(type);
            }
        }
        return out;
    }

    /** The library's tools (one, when toolsId) with their sheets whose names hold the keyword. */
    private Object toolSearch(StandInServer.Req r) {
        String keyword = str(r.data, "keyword");
        long toolsId = num(r.data, "toolsId");
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement c : store.ref("toolCategories").getAsJsonArray()) {
            for (com.google.gson.JsonElement t : c.getAsJsonObject().getAsJsonArray("tools")) {
                JsonObject tool = t.getAsJsonObject();
                if (toolsId > 0 && num(tool, "toolsId") != toolsId) continue;
                JsonArray sheets = new JsonArray();
                for (com.google.gson.JsonElement i : ((JsonObject) store.ref("checklistLibrary")).getAsJsonArray("indexes")) {
                    JsonObject x = i.getAsJsonObject();
                    if (num(x, "toolsId") != num(tool, "toolsId") || !str(x, "indexName").contains(keyword)) continue;
                    JsonObject sheet = new JsonObject();
                    sheet.addProperty("id", str(x, "indexId"));
                    sheet.addProperty("name", str(x, "indexName"));
                    sheets.add(sheet);
                }
                if (sheets.size() == 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", str(tool, "toolsId"));
                o.addProperty("name", str(tool, "toolsName"));
                o.add("children", sheets);
                out.add(o);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- problem pool

    /**
     * The problems of the user's hospital in the filter's date range (startTime..endTime, by the
     * record's task time), units (areaIds/departIds), check type and inspector (cnName), one per
     * problem of each stored PDCA record.
     */
    List<JsonObject> problems(StandInServer.Req r) {
        String comId = str(r.user, "comId");
        String from = str(r.data, "startTime"), to = str(r.data, "endTime");
        long toolsType = num(r.data, "toolsType");
        String inspector = str(r.data, "cnName");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : store.find("pdca", o -> comId.equals(str(o, "comId")) && PdcaApi.filtered(o, r.data)
                && str(o, "cnName").contains(inspector))) {
            String day = str(rec, "taskTime").isEmpty() ? str(rec, "createTime") : str(rec, "taskTime");
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) continue;
            if (toolsType > 0 && num(rec, "toolsType") != toolsType) continue;
            if (!rec.has("problemMaps") || !rec.get("problemMaps").isJsonArray()) continue;
            for (com.google.gson.JsonElement e : rec.getAsJsonArray("problemMaps")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject p = new JsonObject();
                p.addProperty("id", num(rec, "id"));
                p.addProperty("state", num(rec, "superState"));
                long st = num(rec, "superState");
                p.addProperty("stateName", st == 1 ? "未上传" : st == 6 ? "已完成" : st == 7 ? "仅记录" : "改进中");
                p.addProperty("wardId", str(rec, "wardId"));
                p.addProperty("wardName", str(rec, "wardName"));
                p.addProperty("day", day);
                p.addProperty("toolsType", num(rec, "toolsType"));
                p.addProperty("title", str(m, "title"));
                p.addProperty("problem", str(m, "existProblem"));
                p.addProperty("suggest", str(m, "suggest"));
                JsonArray types = m.has("answerTypeList") && m.get("answerTypeList").isJsonArray() ? m.getAsJsonArray("answerTypeList") : new JsonArray();
                JsonObject t = types.size() > 0 ? types.get(0).getAsJsonObject() : new JsonObject();
                p.addProperty("typeId", str(t, "id").isEmpty() ? "0" : str(t, "id"));
                p.addProperty("typeName", str(t, "name").isEmpty() ? "未分类" : str(t, "name"));
                out.add(p);
            }
        }
        return out;
    }

    /** totalCount; improveCount = sent to the unit (improving + finished); drafts are not uploaded. */
    private Object poolCounts(StandInServer.Req r) {
        int total = 0, notUpload = 0, improving = 0, finish = 0;
        for (JsonObject p : problems(r)) {
            long st = num(p, "state");
            total++;
            if (st == 1) notUpload++;
            else if (st >= 2 && st <= 5) improving++;
            else if (st == 6) finish++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", total);
        o.addProperty("improveCount", improving + finish);
        o.addProperty("pdcaNotUploadCount", notUpload);
        o.addProperty("pdcaImprovingCount", improving);
        o.addProperty("pdcaFinishCount", finish);
        return o;
    }

    /** Counts by unit (searchType 1) or by problem type (2), or the other dimension when inner. */
    private JsonArray groups(List<JsonObject> problems, StandInServer.Req r, boolean inner) {
        boolean byWard = (num(r.data, "searchType") == 1) != inner;
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject p : problems) {
            String id = str(p, byWard ? "wardId" : "typeId");
            JsonObject g = groups.computeIfAbsent(id, k -> {
                JsonObject o = new JsonObject();
                o.addProperty("dimensionId", k);
                o.addProperty("dimensionName", str(p, byWard ? "wardName" : "typeName"));
                o.addProperty("totalCount", 0);
                return o;
            });
            g.addProperty("totalCount", num(g, "totalCount") + 1);
        }
        List<JsonObject> rows = new ArrayList<>(groups.values());
        rows.sort((x, y) -> Long.compare(num(y, "totalCount"), num(x, "totalCount")));
        return Store.array(rows);
    }

    /** The problems of one unit (or one type), counted by the other dimension. */
    private List<JsonObject> ofDimension(StandInServer.Req r) {
        String dim = str(r.data, "dimensionId");
        String key = num(r.data, "searchType") == 1 ? "wardId" : "typeId";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : problems(r)) if (dim.isEmpty() || "0".equals(dim) || dim.equals(str(p, key))) out.add(p);
        return out;
    }

    private Object groupChildren(StandInServer.Req r) {
        return groups(ofDimension(r), r, true);
    }

    private Object chart(StandInServer.Req r) {
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement e : groups(problems(r), r, false)) {
            JsonObject g = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("name", str(g, "dimensionName"));
            o.addProperty("value", num(g, "totalCount"));
            out.add(o);
        }
        return out;
    }

    /** One page (page from 1, rows) of the problem table of a unit or type (dimensionId 0: all). */
    private Object table(StandInServer.Req r) {
        List<JsonObject> all = ofDimension(r);
        int rows = (int) Math.max(1, num(r.data, "rows") == 0 ? 10 : num(r.data, "rows"));
        int page = (int) Math.max(1, num(r.data, "page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) list.add(tableRow(all.get(i)));
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("list", list);
        return o;
    }

    /** A CSV file of the chosen problems (idList: record ids); the reply holds its URL (enc) and title. */
    private Object exportTable(StandInServer.Req r, StandInServer s) {
        JsonArray ids = r.data.has("idList") && r.data.get("idList").isJsonArray() ? r.data.getAsJsonArray("idList") : new JsonArray();
        if (ids.size() == 0) throw new StandInServer.ApiError("请选择要发送的问题");
        JsonObject all = new JsonObject();
        all.addProperty("startTime", "");
        StandInServer.Req every = new StandInServer.Req();
        every.user = r.user;
        every.data = all;
        StringBuilder csv = new StringBuilder("\uFEFF单元,问题,建议,添加时间,状态,类型\n");
        int n = 0;
        for (JsonObject p : problems(every)) {
            boolean chosen = false;
            for (com.google.gson.JsonElement e : ids) chosen |= e.getAsLong() == num(p, "id");
            if (!chosen) continue;
            JsonObject row = tableRow(p);
            for (String k : new String[]{"wardName", "problem", "suggest", "addTimeStr", "superSubStateName"}) {
                csv.append('"').append(str(row, k).replace("\"", "\"\"")).append("\",");
            }
            csv.append(str(row, "toolsTypeName")).append('\n');
            n++;
        }
        if (n == 0) throw new StandInServer.ApiError("所选问题不存在");
        String id = store.saveFile(csv.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8),
                "text/csv; charset=utf-8", "problem_table.csv");
        JsonObject o = new JsonObject();
        o.addProperty("enc", s.url() + "/file/" + id);
        o.addProperty("fileName", "问题清单" + Store.today());
        o.addProperty("count", n);
        return o;
    }

    private static JsonObject tableRow(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(p, "id"));
        o.addProperty("addTimeStr", str(p, "day"));
        o.addProperty("entryName", str(p, "title"));
        o.addProperty("problem", str(p, "problem"));
        o.addProperty("suggest", str(p, "suggest"));
        o.addProperty("superSubStateName", str(p, "stateName"));
        o.addProperty("toolsTypeName", num(p, "toolsType") == 1 ? "自查" : "抽查");
        o.addProperty("wardName", str(p, "wardName"));
        return o;
    }

    // ---------------------------------------------------------------- tasks

    private JsonObject task(StandInServer.Req r) {
        JsonObject t = store.get("task", str(r.data, "taskId"));
        if (t == null || !str(t, "comId").equals(str(r.user, "comId"))) throw new StandInServer.ApiError("该任务不存在或已删除");
        return t;
    }

    private static boolean started(JsonObject t) {
        return Store.today().compareTo(str(t, "startDate")) >= 0;
    }

    /** Done count of one indicator of the task in a unit, from the stored results. */
    private List<JsonObject> results(JsonObject t, JsonObject tool, long wardId) {
        long toolId = num(tool, "taskToolId");
        if (num(tool, "indexType") == 3) {
            return store.find("taskCheck", c -> num(c, "taskToolId") == toolId && num(c, "wardId") == wardId
                    && num(c, "ifCheck") == 1);
        }
        List<JsonObject> done = store.find("indexResult", x -> num(x, "isFinish") == 1 && num(x, "receiptObj") == wardId
                && (num(x.getAsJsonObject("sheet"), "originTaskToolId") == toolId
                || x.has("sheet") && num(x.getAsJsonObject("sheet").getAsJsonObject("indexBaseInfo"), "originTaskToolId") == toolId));
        // hand-hygiene observations made for the task count too
        done.addAll(store.find(HandHygieneApi.TABLE, h -> num(h, "originTaskToolId") == toolId && num(h, "wardId") == wardId));
        return done;
    }

    /** A unit's row: names, indicators done / total, state 1 done, 3 overdue, 2 not done. */
    private JsonObject unitRow(JsonObject t, long wardId, boolean withIndicators) {
        JsonObject w = store.get("dept", wardId);
        JsonObject dept = w != null && num(w, "parentId") > 0 ? store.get("dept", num(w, "parentId")) : w;
        JsonObject o = new JsonObject();
        o.addProperty("wardId", wardId);
        o.addProperty("wardName", str(w, "deptName"));
        o.addProperty("deptId", num(dept, "id"));
        o.addProperty("deptName", str(dept, "deptName"));
        o.addProperty("startDate", str(t, "startDate"));
        o.addProperty("endDate", str(t, "endDate"));
        int done = 0, total = 0, checks = 0;
        JsonArray list = new JsonArray();
        for (com.google.gson.JsonElement e : t.getAsJsonArray("tools")) {
            JsonObject tool = e.getAsJsonObject();
            List<JsonObject> res = results(t, tool, wardId);
            boolean finished = res.size() >= num(tool, "requirCnt");
            total++;
            if (finished) done++;
            if (num(tool, "indexType") == 3) checks++;
            JsonObject i = tool.deepCopy();
            i.addProperty("taskId", num(t, "id"));
            i.addProperty("wardId", wardId);
            i.addProperty("endDate", str(t, "endDate"));
            i.addProperty("isTaskStart", started(t) ? 1 : 0);
            i.addProperty("finishCnt", res.size());
            i.addProperty("totalCnt", num(tool, "requirCnt"));
            i.addProperty("isFinished", finished ? 1 : 0);
            StringBuilder ids = new StringBuilder();
            for (JsonObject x : res) ids.append(ids.length() > 0 ? "," : "").append(num(x, "id"));
            i.addProperty("resultIds", ids.toString());
            list.add(i);
        }
        o.addProperty("finishIndexCnt", done);
        o.addProperty("totalIndexCnt", total);
        o.addProperty("finishState", done >= total ? 1 : Store.today().compareTo(str(t, "endDate")) > 0 ? 3 : 2);
        o.addProperty("hasCheckIndex", checks);
        if (withIndicators) o.add("deptIndexList", list);
        return o;
    }

    /** The task's header: units done / total and the completion rate, and its requirement texts. */
    private Object taskHeader(StandInServer.Req r) {
        JsonObject t = task(r);
        int done = 0, total = 0;
        for (com.google.gson.JsonElement e : t.getAsJsonArray("wardIds")) {
            total++;
            if (num(unitRow(t, e.getAsLong(), false), "finishState") == 1) done++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("taskName", str(t, "taskName"));
        o.addProperty("finishDeptCnt", done);
        o.addProperty("totalDeptCnt", total);
        o.addProperty("finishRate", (total == 0 ? 0 : Math.round(done * 100.0 / total)) + "%");
        o.add("list", t.get("list"));
        return o;
    }

    /** One page of the task's units (name filter: toolsName), the rows at the top level under "rows". */
    private Object taskUnits(StandInServer.Req r) {
        JsonObject t = task(r);
        String key = str(r.data, "toolsName");
        List<JsonObject> all = new ArrayList<>();
        for (com.google.gson.JsonElement e : t.getAsJsonArray("wardIds")) {
            JsonObject u = unitRow(t, e.getAsLong(), false);
            if (key.isEmpty() || str(u, "wardName").contains(key) || str(u, "deptName").contains(key)) all.add(u);
        }
        int rows = (int) (num(r.data, "rows") <= 0 ? 10 : num(r.data, "rows"));
        int page = (int) Math.max(1, num(r.data, "page"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) out.add(all.get(i));
        StandInServer.Reply reply = new StandInServer.Reply(null, "成功");
        reply.json.add("rows", out);
        reply.json.addProperty("total", all.size());
        return reply;
    }

    private Object taskUnit(StandInServer.Req r) {
        JsonObject t = task(r);
        long wardId = num(r.data, "wardId");
        boolean in = false;
        for (com.google.gson.JsonElement e : t.getAsJsonArray("wardIds")) in |= e.getAsLong() == wardId;
        if (!in) throw new StandInServer.ApiError("该单元不在此任务中");
        return unitRow(t, wardId, true);
    }

    private Object checkDoTask(StandInServer.Req r) {
        JsonObject t = task(r);
        if (!started(t)) throw new StandInServer.ApiError("任务还未开始，不能执行!");
        if (Store.today().compareTo(str(t, "endDate")) > 0) throw new StandInServer.ApiError("任务已结束，不能执行!");
        return true;
    }

    /** Stores the unit's check items (indexType 3); an empty submission is refused. */
    private Object submitCheck(StandInServer.Req r) {
        JsonArray items = r.dataElement != null && r.dataElement.isJsonArray() ? r.dataElement.getAsJsonArray() : new JsonArray();
        if (items.size() == 0) throw new StandInServer.ApiError("没有需要提交的核查项");
        for (com.google.gson.JsonElement e : items) {
            JsonObject i = e.getAsJsonObject();
            JsonObject t = store.get("task", str(i, "taskId"));
            if (t == null) throw new StandInServer.ApiError("该任务不存在或已删除");
            if (!started(t)) throw new StandInServer.ApiError("任务还未开始，不能执行!");
            JsonObject c = new JsonObject();
            c.addProperty("taskId", num(i, "taskId"));
            c.addProperty("taskToolId", num(i, "taskToolId"));
            c.addProperty("wardId", num(i, "wardId"));
            c.addProperty("ifCheck", num(i, "ifCheck"));
            c.addProperty("remark", str(i, "remark"));
            c.addProperty("userId", num(r.user, "id"));
            if (i.has("filelist")) c.add("filelist", i.get("filelist"));
            store.insert("taskCheck", c);
        }
        return new StandInServer.Reply(null, "提交成功");
    }

    /** Each indicator of the task: units done / all units, and the people of the units not done. */
    private Object taskSheets(StandInServer.Req r) {
        JsonObject t = task(r);
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement e : t.getAsJsonArray("tools")) {
            JsonObject tool = e.getAsJsonObject();
            int done = 0, total = 0;
            StringBuilder emps = new StringBuilder();
            for (com.google.gson.JsonElement w : t.getAsJsonArray("wardIds")) {
                long wid = w.getAsLong();
                total++;
                if (results(t, tool, wid).size() >= num(tool, "requirCnt")) {
                    done++;
                    continue;
                }
                for (JsonObject u : unitPeople(wid)) emps.append(emps.length() > 0 ? "," : "").append(num(u, "id"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("indexName", str(tool, "toolName"));
            o.addProperty("toolsName", num(tool, "indexType") == 3 ? "核查项" : "查核表");
            o.addProperty("toolsId", num(tool, "toolsId"));
            o.addProperty("indexLibId", num(tool, "taskToolId"));
            o.addProperty("finishCnt", done);
            o.addProperty("totalCnt", total);
            o.addProperty("unFinishEmpIds", emps.toString());
            out.add(o);
        }
        StandInServer.Reply reply = new StandInServer.Reply(null, "成功");
        reply.json.add("rows", out);
        return reply;
    }

    private List<JsonObject> unitPeople(long wid) {
        return store.find("user", o -> num(o, "wardId") > 0 ? num(o, "wardId") == wid : num(o, "deptId") == wid);
    }

    private void remind(long userId, String content) {
        MessagesHospitalsApi.notify(store, userId, "TASK_V2", "", "任务提醒", content);
    }

    /** A message to each given person (empIds) who has not done the indicator yet. */
    private Object remindPeople(StandInServer.Req r) {
        String emps = str(r.data, "empIds");
        if (emps.isEmpty()) throw new StandInServer.ApiError("没有需要提醒的人员");
        int n = 0;
        for (String id : emps.split(",")) {
            JsonObject u = store.get("user", id);
            if (u == null) continue;
            remind(num(u, "id"), "请尽快完成任务中的表格");
            n++;
        }
        return new StandInServer.Reply(n, "已提醒" + n + "人");
    }

    /** A message to the people of each given unit (wardIds). */
    private Object remindUnits(StandInServer.Req r) {
        JsonObject t = task(r);
        int n = 0;
        for (com.google.gson.JsonElement e : r.data.getAsJsonArray("wardIds")) {
            long wid = e.getAsLong();
            for (JsonObject u : store.find("user", o -> num(o, "wardId") > 0 ? num(o, "wardId") == wid : num(o, "deptId") == wid)) {
                MessagesHospitalsApi.notify(store, num(u, "id"), "TASK_V2", String.valueOf(num(t, "id")), "任务提醒",
                        "请尽快完成任务：" + str(t, "taskName")).addProperty("wardId", wid);
                n++;
            }
        }
        return new StandInServer.Reply(n, "已提醒单元的任务执行人");
    }

    // ---------------------------------------------------------------- unmet problems → one PDCA

    /**
     * The unmet entries of the submitted sheets of the unit (wardId) in the date range, of the
     * chosen sheets (indexLibIds) when given, not yet sent to improvement.
     */
    private Object unmetEntries(StandInServer.Req r) {
        String comId = str(r.user, "comId");
        long wardId = num(r.data, "wardId");
        String from = str(r.data, "startTime"), to = str(r.data, "endTime");
        List<String> libs = java.util.Arrays.asList(str(r.data, "indexLibIds").split(","));
        JsonArray out = new JsonArray();
        for (JsonObject res : store.find("indexResult", x -> num(x, "isFinish") == 1 && comId.equals(str(x, "comId")))) {
            String day = str(res, "executeTime").length() >= 10 ? str(res, "executeTime").substring(0, 10) : "";
            if (wardId > 0 && num(res, "receiptObj") != wardId) continue;
            if (!from.isEmpty() && day.compareTo(from.substring(0, Math.min(10, from.length()))) < 0) continue;
            if (!to.isEmpty() && day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0) continue;
            if (!str(r.data, "indexLibIds").isEmpty() && !libs.contains(str(res, "indexLibId"))) continue;
            JsonObject sheet = res.has("sheet") ? res.getAsJsonObject("sheet") : new JsonObject();
            if (!sheet.has("indexEntryInfoList")) continue;
            for (com.google.gson.JsonElement e : sheet.getAsJsonArray("indexEntryInfoList")) {
                JsonObject en = e.getAsJsonObject();
                JsonArray one = new JsonArray();
                one.add(en);
                if (ChecklistApi.score(one)[2] == 0) continue;
                long entryId = num(en, "entryLibId") > 0 ? num(en, "entryLibId") : num(en, "entryId");
                long resId = num(res, "id");
                if (store.first("improvedEntry", u -> num(u, "resultId") == resId && num(u, "entryLibId") == entryId) != null) continue;
                JsonObject g = new JsonObject();
                g.addProperty("id", resId);
                g.addProperty("resultId", resId);
                g.addProperty("indexLibId", num(res, "indexLibId"));
                g.addProperty("indexName", str(res, "indexName"));
                g.addProperty("entryLibId", entryId);
                g.addProperty("entryName", str(en, "entryName"));
                g.addProperty("prefixCode", str(en, "prefixCode"));
                g.addProperty("suggest", str(en, "suggest"));
                g.addProperty("description", str(en, "problem").isEmpty() ? str(en, "remark") : str(en, "problem"));
                g.addProperty("executeTime", str(res, "executeTime"));
                g.addProperty("cnName", str(res, "executeName"));
                g.addProperty("executor", num(res, "executor"));
                g.addProperty("toolsShort", str(sheet, "toolsCode").isEmpty() ? str(sheet, "toolsShort") : str(sheet, "toolsCode"));
                out.add(g);
            }
        }
        return out;
    }

    /** Self-check for everyone; spot-check only for infection-control staff (posts 1, 5) and admins. */
    private Object improveKinds(StandInServer.Req r) {
        JsonArray out = new JsonArray();
        JsonObject self = new JsonObject();
        self.addProperty("toolsType", 1);
        self.addProperty("name", "自查问题");
        out.add(self);
        long post = num(r.user, "postId");
        if (post == 1 || post == 5 || num(r.user, "isAdmin") == 1) {
            JsonObject spot = new JsonObject();
            spot.addProperty("toolsType", 2);
            spot.addProperty("name", "抽查问题");
            out.add(spot);
        }
        return out;
    }

    /** One supervision-book draft of the unit holding the chosen unmet entries; its id is the reply. */
    private Object pdcaByBatch(StandInServer.Req r) {
        return draftRecord(r, g -> {
            JsonObject u = new JsonObject();
            u.addProperty("resultId", num(g, "resultId"));
            u.addProperty("entryLibId", num(g, "entryLibId"));
            store.insert("improvedEntry", u);
            return new String[]{str(g, "indexName") + "：" + str(g, "entryName")
                    + (str(g, "description").isEmpty() ? "" : "（" + str(g, "description") + "）"), str(g, "suggest")};
        });
    }

    /**
     * The hand-hygiene observations of the unit (wardId, or the department when the record has no
     * ward) in the date range whose compliance or correctness rate is below 100%, of the chosen
     * forms (indexLibIds: 1 WHO, 2 supply room, 3 laboratory) and check kind (toolsType 1 self,
     * 2 spot), only the caller's own when isUserOnly, not yet sent to improvement.
     */
    private Object unmetHand(StandInServer.Req r) {
        String comId = str(r.user, "comId");
        long wardId = num(r.data, "wardId");
        String from = day(str(r.data, "startTime")), to = day(str(r.data, "endTime"));
        List<String> forms = java.util.Arrays.asList(str(r.data, "indexLibIds").split(","));
        long toolsType = num(r.data, "toolsType");
        boolean own = num(r.data, "isUserOnly") > 0;
        JsonArray out = new JsonArray();
        for (JsonObject t : store.find(HandHygieneApi.TABLE, x -> comId.equals(str(x, "comId")))) {
            long tw = num(t, "wardId") > 0 ? num(t, "wardId") : num(t, "deptId");
            String d = day(str(t, "taskTime"));
            if (wardId > 0 && tw != wardId) continue;
            if (!from.isEmpty() && d.compareTo(from) < 0 || !to.isEmpty() && d.compareTo(to) > 0) continue;
            String form = String.valueOf(Math.max(1, num(t, "tasktype")));
            if (!str(r.data, "indexLibIds").isEmpty() && !forms.contains(form)) continue;
            long check = num(t, "checkType");
            if (toolsType == 2 && check != 10 || toolsType == 1 && (check == 10 || check == 30 || check == 40)) continue;
            if (own && num(t, "userId") != num(r.user, "id")) continue;
            long id = num(t, "id");
            if (store.first("improvedHand", u -> num(u, "handId") == id) != null) continue;
            boolean complianceLow = rate(t, "complianceRate") < 100, correctLow = rate(t, "correctRate") < 100;
            if (!complianceLow && !correctLow) continue;
            JsonObject g = new JsonObject();
            g.addProperty("taskId", id);
            g.addProperty("resultId", id);
            g.addProperty("indexLibId", Long.parseLong(form));
            g.addProperty("indexName", str(t, "title").isEmpty() ? "手卫生依从性观察" : str(t, "title"));
            g.addProperty("toolsShort", "WHOHH");
            g.addProperty("taskTime", str(t, "taskTime"));
            g.addProperty("cnName", str(t, "userName"));
            g.addProperty("userId", num(t, "userId"));
            g.addProperty("complianceRate", str(t, "complianceRate"));
            g.addProperty("correctRate", str(t, "correctRate"));
            g.addProperty("complianceNotReach", complianceLow ? 1 : 0);
            g.addProperty("correctNotReach", correctLow ? 1 : 0);
            g.add("unstandardList", missedByIndication(t));
            JsonObject sup = new JsonObject();
            sup.addProperty("existProblem", str(t, "exist_problem"));
            sup.addProperty("dealSuggest", str(t, "deal_suggest"));
            sup.addProperty("isTraining", str(t, "is_training"));
            g.add("supervisorInfo", sup);
            out.add(g);
        }
        return out;
    }

    private static String day(String time) {
        return time.length() >= 10 ? time.substring(0, 10) : time;
    }

    private static double rate(JsonObject t, String key) {
        try {
            return Double.parseDouble(str(t, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Moments missed (3) or done wrongly (4), counted by indication: "接触患者后未执行" ×2. */
    private static JsonArray missedByIndication(JsonObject t) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        com.google.gson.JsonElement plan = t.get("planList");
        if (plan != null && plan.isJsonPrimitive()) plan = com.google.gson.JsonParser.parseString(plan.getAsString());
        if (plan == null || !plan.isJsonArray()) return new JsonArray();
        for (com.google.gson.JsonElement p : plan.getAsJsonArray()) {
            com.google.gson.JsonElement subs = p.getAsJsonObject().get("subTasks");
            if (subs == null || !subs.isJsonArray()) continue;
            for (com.google.gson.JsonElement e : subs.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                long result = num(m, "results");
                if (result != HandHygieneApi.MISSED && result != HandHygieneApi.WRONG) continue;
                StringBuilder name = new StringBuilder();
                if (m.has("indicationList") && m.get("indicationList").isJsonArray()) {
                    for (com.google.gson.JsonElement i : m.getAsJsonArray("indicationList")) {
                        name.append(name.length() > 0 ? "、" : "").append(str(i.getAsJsonObject(), "indicationName"));
                    }
                }
                name.append(result == HandHygieneApi.MISSED ? "未执行" : "执行不规范");
                counts.merge(name.toString(), 1, Integer::sum);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", e.getKey());
            o.addProperty("count", e.getValue());
            out.add(o);
        }
        return out;
    }

    /** One supervision-book draft of the unit holding the chosen observations; its id is the reply. */
    private Object handPdcaByBatch(StandInServer.Req r) {
        return draftRecord(r, g -> {
            JsonObject t = store.get(HandHygieneApi.TABLE, num(g, "taskId"));
            if (t == null || !str(t, "comId").equals(str(r.user, "comId"))) throw new StandInServer.ApiError("所选记录不存在");
            StringBuilder text = new StringBuilder(str(g, "indexName")).append("（").append(str(t, "taskTime"))
                    .append("）：依从率").append(str(t, "complianceRate")).append("%，正确率").append(str(t, "correctRate")).append("%");
            for (com.google.gson.JsonElement u : missedByIndication(t)) {
                text.append("；").append(str(u.getAsJsonObject(), "name")).append(num(u.getAsJsonObject(), "count")).append("次");
            }
            if (!str(t, "exist_problem").isEmpty()) text.append("；").append(str(t, "exist_problem"));
            JsonObject done = new JsonObject();
            done.addProperty("handId", num(t, "id"));
            store.insert("improvedHand", done);
            return new String[]{text.toString(), str(t, "deal_suggest")};
        });
    }

    /**
     * A supervision-book draft (state 101) of the unit (wardId) holding the problems batch-improved at
     * once (unreachList), each problem's text and suggestion given by {@code problem}; its id.
     */
    private long draftRecord(StandInServer.Req r, java.util.function.Function<JsonObject, String[]> problem) {
        JsonArray list = r.data.has("unreachList") && r.data.get("unreachList").isJsonArray() ? r.data.getAsJsonArray("unreachList") : new JsonArray();
        if (list.size() == 0) throw new StandInServer.ApiError("请选择改进问题");
        JsonObject w = store.get("dept", num(r.data, "wardId"));
        if (w == null) throw new StandInServer.ApiError("请选择单元");
        JsonObject dept = num(w, "parentId") > 0 ? store.get("dept", num(w, "parentId")) : w;
        JsonArray maps = new JsonArray();
        for (com.google.gson.JsonElement e : list) {
            String[] p = problem.apply(e.getAsJsonObject());
            JsonObject m = new JsonObject();
            m.addProperty("title", "存在问题" + (maps.size() + 1));
            m.addProperty("existProblem", p[0]);
            m.addProperty("suggest", p[1]);
            maps.add(m);
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("userId", str(r.user, "id"));
        rec.addProperty("comId", str(r.user, "comId"));
        rec.addProperty("cnName", str(r.user, "cnName"));
        rec.addProperty("superState", "1");
        rec.addProperty("superSubState", "101");
        rec.addProperty("updateTime", Store.now());
        rec.addProperty("wardId", num(w, "id"));
        rec.addProperty("wardName", str(w, "deptName"));
        rec.addProperty("deptId", num(dept, "id"));
        rec.addProperty("deptName", str(dept, "deptName"));
        rec.addProperty("toolsType", num(r.data, "toolsType"));
        rec.addProperty("taskTime", str(r.data, "taskTime"));
        rec.add("problemMaps", maps);
        rec.addProperty("pdcaCode", "WS" + System.currentTimeMillis());
        store.insert("pdca", rec);
        return num(rec, "id");
    }

    // ---------------------------------------------------------------- reports

    /**
     * Makes the report at once: an HTML page of the problems of the hospital in the period
     * (counts by unit); the application (arId) then reads as generated (state 3) with its URL.
     */
    private Object addReport(StandInServer.Req r, StandInServer s) {
        String title = str(r.data, "rptTitle").trim();
        String from = str(r.data, "startTimeStr"), to = str(r.data, "endTimeStr");
        if (title.isEmpty()) throw new StandInServer.ApiError("请输入报告标题");
        if (from.isEmpty() || to.isEmpty() || from.compareTo(to) > 0) throw new StandInServer.ApiError("请填写正确的统计时间");
        StandInServer.Req q = new StandInServer.Req();
        q.user = r.user;
        q.data = new JsonObject();
        q.data.addProperty("startTime", from);
        q.data.addProperty("endTime", to);
        q.data.addProperty("searchType", 1);
        List<JsonObject> problems = problems(q);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head><body><h1>").append(esc(title)).append("</h1><p>统计时间：").append(esc(from))
                .append(" 至 ").append(esc(to)).append("</p><p>问题总数：").append(problems.size()).append("</p><table>");
        for (com.google.gson.JsonElement e : groups(problems, q, false)) {
            JsonObject g = e.getAsJsonObject();
            html.append("<tr><td>").append(esc(str(g, "dimensionName"))).append("</td><td>")
                    .append(num(g, "totalCount")).append("</td></tr>");
        }
        html.append("</table></body></html>");
        String fileId = store.saveFile(html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8", "report.html");
        JsonObject a = new JsonObject();
        a.addProperty("comId", str(r.user, "comId"));
        a.addProperty("userId", num(r.user, "id"));
        a.addProperty("title", title);
        a.addProperty("tabName", str(r.data, "tabName"));
        a.addProperty("startTimeStr", from);
        a.addProperty("endTimeStr", to);
        a.addProperty("state", 3);
        a.addProperty("openUrl", s.url() + "/file/" + fileId);
        a.addProperty("url", s.url() + "/file/" + fileId);
        store.insert("reportApply", a);
        JsonObject o = new JsonObject();
        o.addProperty("arId", num(a, "id"));
        return o;
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Object reportState(StandInServer.Req r) {
        JsonObject a = store.get("reportApply", str(r.data, "arId"));
        if (a == null || !str(a, "comId").equals(str(r.user, "comId"))) throw new StandInServer.ApiError("报告不存在");
        return a;
    }

    /** The hospital's generated reports, newest first. */
    private Object reportList(StandInServer.Req r) {
        String comId = str(r.user, "comId");
        List<JsonObject> rows = store.find("reportApply", a -> comId.equals(str(a, "comId")) && num(a, "state") == 3);
        java.util.Collections.reverse(rows);
        return Store.array(rows);
    }
}
