/*
 * Registers authenticated endpoints on the server that answer from a Store. A new sheet is built
 * from the library index whose indexId matches, or copied from a stored result. A submitted sheet
 * is saved in indexResult with the score that score() computes, and score() also picks the failed
 * entries that lastResults returns. The history, report and patient lists keep only rows of the
 * user's comId. History, common problems, patients and patient sheets return pages of 10 chosen by
 * the page field, with page 1 as the lowest. savePatient refuses a second patient with the same
 * patientId in one comId.
 */
package com.zenbevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.zenbevia.backend.Store.num;
import static com.zenbevia.backend.Store.str;

/**
 * The stand-in server's endpoints for checklists and patients. A sheet comes from the
 * platform library in seed.json (reference.checklistLibrary, one index per indexLibId) or from a
 * stored result; results (table "indexResult") are stored with a score computed from their entries.
 */
final class ChecklistApi {

    static final int NOT_APPLICABLE = 999;

    private final Store store;

    private ChecklistApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer s, Store store) {
        ChecklistApi a = new ChecklistApi(store);
        s.authed("index/getIndexEntryInfo", a::getIndexEntryInfo);
        s.authed("tools/getToolsTypeCfgInfo", r -> store.ref("toolsTypeCfg"));
        s.authed("common/getDictListByComId", r -> {
            JsonElement e = ((JsonObject) store.ref("dicts")).get(str(r.data, "classCode"));
            return e == null ? new JsonArray() : e;
        });
        s.authed("index/submitIndexResultForCache", a::submit);
        s.authed("index/deleteIndexResultById", a::delete);
        s.authed("index/listEntryResultByIndexLibAndReceiptObjV2", a::lastResults);
        s.authed("index/addIndexToHospital", a::addToHospital);
        s.authed("task/getTaskDeptDetailV2", r -> a.history(r, s.url()));
        s.authed("report/getReportList", a::reports);
        s.authed("patient/queryPatientList", a::patients);
        s.authed("index/getCommonProblemAndSuggestionsByEntryId", a::commonProblems);
        s.authed("patient/addOrEditInpatientInfo", a::savePatient);
        s.authed("patient/getById", r -> a.patient(r, store.get("patient", str(r.data, "id"))));
        s.authed("patient/getPatientInfoByPatientId", r -> a.patient(r, store.first("patient",
                p -> str(p, "comId").equals(str(r.user, "comId")) && str(p, "patientId").equals(str(r.data, "patientId")))));
        s.authed("patient/deleteById", a::deletePatient);
        s.authed("patient/queryComPatientIndex", r -> a.patientSheets(r, false));
        s.authed("patient/queryCommonPatientIndex", r -> a.patientSheets(r, true));
        s.authed("report/getReportExampleList", a::reportExamples);
    }

    // ---------------------------------------------------------------- sheets

    JsonObject index(long indexLibId) {
        JsonObject lib = (JsonObject) store.ref("checklistLibrary");
        for (JsonElement e : lib.getAsJsonArray("indexes")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "indexId") == indexLibId) return o;
        }
        return null;
    }

    /** A fresh sheet (CtxParamsModel) of a library index, or the one stored under resultId/copyResultId. */
    private Object getIndexEntryInfo(StandInServer.Req r) {
        long resultId = num(r.data, "resultId");
        long copyId = num(r.data, "copyResultId");
        if (resultId > 0 || copyId > 0) {
            JsonObject res = store.get("indexResult", resultId > 0 ? resultId : copyId);
            if (res == null || !str(res, "comId").equals(str(r.user, "comId"))) {
                throw new StandInServer.ApiError("督查记录不存在或已删除");
            }
            JsonObject ctx = res.getAsJsonObject("sheet").deepCopy();
            if (copyId > 0 && resultId <= 0) {
                // copying keeps the basic info, not the answers
                ctx.remove("resultId");
                for (JsonElement e : ctx.getAsJsonArray("indexEntryInfoList")) {
                    e.getAsJsonObject().remove("score");
                    e.getAsJsonObject().remove("remark");
                }
                ctx.getAsJsonObject("indexBaseInfo").addProperty("executor", 0);
                for (String k : new String[]{"executorName", "toolsType", "toolsTypeName", "executeTime"}) {
                    ctx.getAsJsonObject("indexBaseInfo").remove(k);
                    ctx.remove(k);
                }
            }
            return ctx;
        }
        JsonObject idx = index(num(r.data, "indexLibId"));
        if (idx == null) throw new StandInServer.ApiError("查核表不存在");
        JsonObject ctx = new JsonObject();
        ctx.addProperty("indexLibId", num(idx, "indexId"));
        ctx.addProperty("toolsId", num(idx, "toolsId"));
        ctx.addProperty("indexName", str(idx, "indexName"));
        JsonObject base = new JsonObject();
        base.addProperty("unitType", num(idx, "unitType"));
        base.addProperty("executor", 0);
        base.addProperty("indexDesc", str(idx, "indexDesc"));
        base.addProperty("rightTxt", "达标");
        base.addProperty("wrongTxt", "不达标");
        base.addProperty("unUseTxt", "不适用");
        base.addProperty("requirementForUnreach", str(idx, "requirementForUnreach"));
        base.addProperty("requirementForReach", "");
        base.addProperty("isInspectorSignatureOn", "0");
        base.addProperty("isSynSignatureDefault", 0);
        base.addProperty("userDefaultSignature", str(r.user, "defaultSignature"));
        JsonObject setting = new JsonObject();
        setting.addProperty("supplyDataTimeRange", 30);
        setting.addProperty("showIsFold", 0);
        base.add("checkSettingResponse", setting);
        ctx.add("indexBaseInfo", base);
        ctx.add("ctxStartInputOptionList", idx.has("ctxOptions") ? idx.get("ctxOptions").deepCopy() : defaultOptions());
        if (idx.has("patientOptions")) {
            JsonArray opts = idx.get("patientOptions").deepCopy().getAsJsonArray();
            JsonObject p = num(r.data, "patientId") > 0 ? patient(r, store.get("patient", num(r.data, "patientId"))) : null;
            if (p != null) {
                // a sheet started for a patient comes with the patient filled in
                for (JsonElement e : opts) {
                    JsonObject o = e.getAsJsonObject();
                    if ("患者姓名".equals(str(o, "ctxName"))) o.addProperty("inputValue", str(p, "patientName"));
                    if ("患者年龄".equals(str(o, "ctxName"))) o.addProperty("inputValue", str(p, "age"));
                }
                ctx.add("patientInfo", p.deepCopy());
            }
            ctx.add("patientCtxOptionsList", opts);
        }
        JsonArray entries = new JsonArray();
        int order = 0, inGroup = 0;
        String group = null;
        for (JsonElement e : idx.getAsJsonArray("entries")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject en = new JsonObject();
            String g = s.has("prefixCode2") ? str(s, "prefixCode2") : "1";
            inGroup = g.equals(group) ? inGroup + 1 : 1;
            group = g;
            en.addProperty("prefixCode", g + "." + inGroup + " ");
            en.addProperty("entryLibId", num(s, "entryId"));
            en.addProperty("entryName", str(s, "entryName"));
            en.addProperty("entryScore", Double.parseDouble(str(s, "score")));
            en.addProperty("evaMethod", s.has("evaMethod") ? num(s, "evaMethod") : 7);
            en.addProperty("entryType", 0);
            en.addProperty("scale", s.has("scale") ? Double.parseDouble(str(s, "scale")) : 0);
            en.addProperty("positionRequirement", num(s, "positionRequirement"));
            en.addProperty("prefixCode2", s.has("prefixCode2") ? str(s, "prefixCode2") : "1");
            en.addProperty("index2Name", s.has("index2Name") ? str(s, "index2Name") : str(idx, "indexName"));
            en.addProperty("indexLibId", num(idx, "indexId"));
            en.addProperty("orderNo", ++order);
            en.add("entryEvaluteList", evaluation(str(s, "entryName"), en.get("evaMethod").getAsInt(), str(s, "score")));
            entries.add(en);
        }
        ctx.add("indexEntryInfoList", entries);
        return ctx;
    }

    /** An entry's evaluation notes as the remark screen reads them: standard, method, problem, explanation. */
    private static JsonArray evaluation(String entryName, int method, String score) {
        String how;
        switch (method) {
            case 5: case 14: case 17: how = "发现一处不符合扣分，扣完为止"; break;
            case 18: how = "按实查点位数与合格点位数计算扣分"; break;
            case 2: how = "按A/B/C/D四级评价"; break;
            case 15: case 16: how = "按达标/不达标评价"; break;
            default: how = "符合得分，不符合不得分";
        }
        String[][] parts = {{"评价标准", entryName}, {"评价方法", how}, {"常见问题", entryName + "未落实"},
                {"评价说明", how + "，满分" + score + "分"}};
        JsonArray details = new JsonArray();
        for (String[] p : parts) {
            JsonObject c = new JsonObject();
            c.addProperty("detailes", p[1]);
            JsonArray content = new JsonArray();
            content.add(c);
            JsonObject d = new JsonObject();
            d.addProperty("title", p[0]);
            d.addProperty("detailes", p[1]);
            d.add("content", content);
            details.add(d);
        }
        JsonObject ev = new JsonObject();
        ev.addProperty("evaluteType", "评价标准");
        ev.add("details", details);
        JsonArray out = new JsonArray();
        out.add(ev);
        return out;
    }

    private static JsonArray defaultOptions() {
        JsonArray a = new JsonArray();
        JsonObject unit = new JsonObject();
        unit.addProperty("ctxName", "单元");
        unit.addProperty("inputType", 11);
        unit.addProperty("isRequired", 1);
        unit.addProperty("orderNo", 1);
        a.add(unit);
        return a;
    }

    // ---------------------------------------------------------------- results

    /** Stores the sheet (isFinish 1 = submitted, 0 = draft on the server) with its computed score. */
    private Object submit(StandInServer.Req r) {
        JsonObject d = r.data;
        JsonArray entries = d.has("entryResultList") ? d.getAsJsonArray("entryResultList") : new JsonArray();
        if (entries.size() == 0) throw new StandInServer.ApiError("条目不能为空");
        long resultId = num(d, "resultId");
        JsonObject res = resultId > 0 ? store.get("indexResult", resultId) : null;
        if (res != null && num(res, "isFinish") == 1 && num(res, "executor") != num(r.user, "id")) {
            throw new StandInServer.ApiError("该记录已由他人提交，无法修改");
        }
        if (res == null) {
            // the app takes result ids below 100 for local drafts
            res = new JsonObject();
            long id = 1000;
            for (JsonObject o : store.list("indexResult")) id = Math.max(id, num(o, "id"));
            res.addProperty("id", id + 1);
        }
        String unit = "";
        for (JsonElement e : d.getAsJsonArray("ctxResultList")) {
            JsonObject o = e.getAsJsonObject();
            if ("单元".equals(str(o, "ctxName"))) unit = str(o, "inputValue");
        }
        double[] sc = score(entries);
        res.addProperty("comId", str(r.user, "comId"));
        res.addProperty("executor", num(r.user, "id"));
        res.addProperty("executeName", str(r.user, "cnName"));
        res.addProperty("indexLibId", num(d, "indexLibId"));
        res.addProperty("toolsId", num(d, "toolsId"));
        res.addProperty("indexName", str(d, "indexName"));
        res.addProperty("toolsType", str(d, "toolsType"));
        res.addProperty("toolsTypeName", str(d, "toolsTypeName"));
        res.addProperty("receiptObj", num(d, "receiptObj"));
        res.addProperty("unitName", unit);
        res.addProperty("executeTime", str(d, "executeTime").isEmpty() ? Store.now() : str(d, "executeTime"));
        res.addProperty("isFinish", num(d, "isFinish"));
        res.addProperty("taskState", num(d, "isFinish") == 1 ? 2 : 1);
        res.addProperty("taskStateName", num(d, "isFinish") == 1 ? "已完成" : "进行中");
        res.addProperty("resultScore", sc[0]);
        res.addProperty("fullScore", sc[1]);
        res.addProperty("indexScore", sc[1] <= 0 ? 0 : round2(sc[0] * 100 / sc[1]));
        res.addProperty("failCount", (long) sc[2]);
        if (d.has("patientCtxResultList")) res.add("patientCtxResultList", d.get("patientCtxResultList"));
        if (d.has("patientInfo") && d.get("patientInfo").isJsonObject()) res.addProperty("patientId", str(d.getAsJsonObject("patientInfo"), "id"));
        store.insert("indexResult", res);
        // the sheet as the app reads it back (resume / re-inspect)
        JsonObject sheet = d.deepCopy();
        sheet.addProperty("resultId", num(res, "id"));
        sheet.add("ctxStartInputOptionList", d.get("ctxResultList"));
        sheet.add("indexEntryInfoList", entries);
        if (d.has("patientCtxResultList")) sheet.add("patientCtxOptionsList", d.get("patientCtxResultList"));
        for (String k : new String[]{"ctxResultList", "entryResultList", "patientCtxResultList", "isFinish"}) sheet.remove(k);
        JsonObject base = sheet.has("indexBaseInfo") && sheet.get("indexBaseInfo").isJsonObject()
                ? sheet.getAsJsonObject("indexBaseInfo") : new JsonObject();
        base.addProperty("executor", num(r.user, "id"));
        base.addProperty("executorName", str(r.user, "cnName"));
        base.addProperty("receiptObj", num(d, "receiptObj"));
        base.addProperty("executeTime", str(res, "executeTime"));
        if (!str(d, "toolsType").isEmpty()) base.addProperty("toolsType", num(d, "toolsType"));
        base.addProperty("toolsTypeName", str(d, "toolsTypeName"));
        sheet.add("indexBaseInfo", base);
        res.add("sheet", sheet);
        JsonObject out = new JsonObject();
        out.addProperty("resultId", num(res, "id"));
        out.addProperty("indexScore", str(res, "indexScore"));
        return new StandInServer.Reply(out, num(d, "isFinish") == 1 ? "提交成功" : "暂存成功");
    }

    /**
     * {earned, applicable full score, failed entries} of the entries by their evaluation method;
     * not-applicable entries (999, or 2 on the yes/no methods) count for nothing.
     */
    static double[] score(JsonArray entries) {
        double earned = 0, full = 0, failed = 0;
        for (JsonElement e : entries) {
            JsonObject o = e.getAsJsonObject();
            double max = o.has("entryScore") ? o.get("entryScore").getAsDouble() : 0;
            double s = o.has("score") && !o.get("score").isJsonNull() ? o.get("score").getAsDouble() : max;
            int m = (int) num(o, "evaMethod");
            double got;
            switch (m) {
                case 4: case 7: case 11: case 13: case 16:
                    if (s == 2) continue;
                    if (m == 16) s = s == 0 ? 1 : 0;
                    got = s == 1 ? max : 0;
                    break;
                case 5: case 14: case 17: case 18:
                    if (s == NOT_APPLICABLE) continue;
                    got = Math.max(0, max + Math.min(0, s));
                    break;
                case 15:
                    if (s == 2) continue;
                    got = s <= 0 ? max : 0;
                    break;
                case 2:
                    got = max * Math.max(0, Math.min(5, s)) / 5;
                    break;
                default:
                    got = Math.max(0, Math.min(max, s));
            }
            if (got < max) failed++;
            earned += got;
            full += max;
        }
        return new double[]{round2(earned), round2(full), failed};
    }

    static double round2(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private Object delete(StandInServer.Req r) {
        JsonObject res = store.get("indexResult", str(r.data, "id"));
        if (res == null || !str(res, "comId").equals(str(r.user, "comId"))) {
            throw new StandInServer.ApiError("记录不存在或已删除");
        }
        if (num(res, "executor") != num(r.user, "id")) throw new StandInServer.ApiError("只能删除自己的督查记录");
        store.remove("indexResult", num(res, "id"));
        return null;
    }

    /**
     * The hospital's results, newest first, filtered as the history screen asks (tool, check type,
     * state, scene, time preset or custom range); 10 a page.
     */
    private Object history(StandInServer.Req r, String server) {
        String comId = str(r.user, "comId");
        long me = num(r.user, "id");
        long toolsId = num(r.data, "toolsId");
        String type = str(r.data, "toolsType");
        String state = str(r.data, "taskState");
        long scene = num(r.data, "showDataType");
        String[] range = range(str(r.data, "timeRange"), str(r.data, "beginTimeStr"), str(r.data, "endTimeStr"));
        List<JsonObject> rows = store.find("indexResult", o -> str(o, "comId").equals(comId)
                && (toolsId <= 0 || num(o, "toolsId") == toolsId)
                && (type.isEmpty() || type.equals(str(o, "toolsType")))
                && (state.isEmpty() || state.equals(str(o, "taskState")))
                && (scene != 1 || num(o, "executor") == me)
                && (scene != 2 || num(o, "receiptObj") == num(r.user, "wardId"))
                && (range[0].isEmpty() || day(o).compareTo(range[0]) >= 0)
                && (range[1].isEmpty() || day(o).compareTo(range[1]) <= 0));
        rows.sort((a, b) -> Long.compare(num(b, "id"), num(a, "id")));
        int page = (int) Math.max(1, num(r.data, "page"));
        List<JsonObject> out = new ArrayList<>();
        for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
            JsonObject o = rows.get(i).deepCopy();
            o.remove("sheet");
            o.addProperty("resultId", num(o, "id"));
            o.addProperty("deptName", str(o, "unitName"));
            o.addProperty("delFlag", "N");
            o.addProperty("indexState", 1);
            JsonObject idx = index(num(o, "indexLibId"));
            o.addProperty("toolsCode", idx == null ? "" : str(idx, "toolsShort"));
            o.addProperty("userId", num(o, "executor"));
            o.addProperty("postId", str(store.get("user", num(o, "executor")), "postId"));
            o.addProperty("h5Url", server + "/h5/sample_report");
            out.add(o);
        }
        return Store.array(out);
    }

    private static String day(JsonObject o) {
        String t = str(o, "executeTime");
        return t.length() > 10 ? t.substring(0, 10) : t;
    }

    /**
     * {from, to} (yyyy-MM-dd, "" = open) of a time preset: 4 the last month, 5 the last two
     * months, 1 this month, 2 this quarter, 3 this year, 6 the custom dates.
     */
    static String[] range(String preset, String begin, String end) {
        LocalDate today = LocalDate.now();
        switch (preset) {
            case "4": return new String[]{today.minusMonths(1).toString(), today.toString()};
            case "5": return new String[]{today.minusMonths(2).toString(), today.toString()};
            case "1": return new String[]{today.withDayOfMonth(1).toString(), today.withDayOfMonth(today.lengthOfMonth()).toString()};
            case "2": {
                LocalDate first = today.withMonth((today.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1);
                return new String[]{first.toString(), first.plusMonths(3).minusDays(1).toString()};
            }
            case "3": return new String[]{today.withDayOfYear(1).toString(), today.withMonth(12).withDayOfMonth(31).toString()};
            default:
                return new String[]{begin.length() > 10 ? begin.substring(0, 10) : begin, end.length() > 10 ? end.substring(0, 10) : end};
        }
    }

    /** A tool's existing reports: one per submitted result of the hospital, newest first. */
    private Object reports(StandInServer.Req r) {
        String comId = str(r.user, "comId");
        long toolsId = num(r.data, "toolsId");
        List<JsonObject> rows = store.find("indexResult", o -> str(o, "comId").equals(comId)
                && num(o, "isFinish") == 1 && (toolsId <= 0 || num(o, "toolsId") == toolsId));
        rows.sort((a, b) -> Long.compare(num(b, "id"), num(a, "id")));
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) {
            JsonObject rep = new JsonObject();
            rep.addProperty("id", num(o, "id"));
            rep.addProperty("title", str(o, "indexName") + "督查报告（" + str(o, "unitName") + "，" + str(o, "indexScore") + "分）");
            rep.addProperty("createTime", str(o, "executeTime"));
            out.add(rep);
        }
        return out;
    }

    /** A tool's report samples: one per platform sheet of the tool. */
    private Object reportExamples(StandInServer.Req r) {
        long toolsId = num(r.data, "toolsId");
        JsonArray out = new JsonArray();
        for (JsonElement e : ((JsonObject) store.ref("checklistLibrary")).getAsJsonArray("indexes")) {
            JsonObject idx = e.getAsJsonObject();
            if (toolsId > 0 && num(idx, "toolsId") != toolsId) continue;
            JsonObject o = new JsonObject();
            o.addProperty("indexLibId", num(idx, "indexId"));
            o.addProperty("indexName", str(idx, "indexName"));
            o.addProperty("title", str(idx, "indexName") + "报告样例");
            out.add(o);
        }
        return out;
    }

    /**
     * Problems written before on an entry: queryType 2 the hospital's, otherwise every hospital's
     * (the platform's); newest first, distinct, 10 a page.
     */
    private Object commonProblems(StandInServer.Req r) {
        long entryId = num(r.data, "entryId");
        boolean own = num(r.data, "queryType") == 2;
        String comId = str(r.user, "comId");
        List<JsonObject> results = store.find("indexResult", o -> !own || str(o, "comId").equals(comId));
        results.sort((a, b) -> Long.compare(num(b, "id"), num(a, "id")));
        JsonArray out = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonObject res : results) {
            if (!res.has("sheet")) continue;
            for (JsonElement e : res.getAsJsonObject("sheet").getAsJsonArray("indexEntryInfoList")) {
                JsonObject en = e.getAsJsonObject();
                String text = str(en, "description").trim();
                if (num(en, "entryLibId") != entryId || text.isEmpty() || !seen.add(text)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("commonProblem", text);
                o.addProperty("standderOrigin", own ? "本院" : "平台");
                out.add(o);
            }
        }
        int page = (int) Math.max(1, num(r.data, "page"));
        JsonArray paged = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(out.size(), page * 10); i++) paged.add(out.get(i));
        return paged;
    }

    // ---------------------------------------------------------------- patients

    private JsonObject patient(StandInServer.Req r, JsonObject p) {
        return p == null || !str(p, "comId").equals(str(r.user, "comId")) ? null : p;
    }

    /**
     * The hospital's patients: searchType 1 those the user added, 2 those of the given ward, 4
     * those of the user's own ward; keyWord matches name or record number; 10 a page.
     */
    private Object patients(StandInServer.Req r) {
        String comId = str(r.user, "comId");
        String type = str(r.data, "searchType");
        String ward = "2".equals(type) ? str(r.data, "wardId") : str(r.user, "wardId");
        String key = str(r.data, "keyWord").trim();
        List<JsonObject> rows = store.find("patient", p -> str(p, "comId").equals(comId)
                && ("1".equals(type) ? num(p, "creator") == num(r.user, "id") : str(p, "wardId").equals(ward))
                && (key.isEmpty() || str(p, "patientName").contains(key) || str(p, "patientId").contains(key)));
        rows.sort((a, b) -> Long.compare(num(b, "id"), num(a, "id")));
        int page = (int) Math.max(1, num(r.data, "page"));
        List<JsonObject> out = new ArrayList<>();
        for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
            JsonObject p = rows.get(i);
            long count = store.find("indexResult", o -> str(o, "patientId").equals(str(p, "id"))).size();
            p.addProperty("checkRecordCount", count);
            out.add(p);
        }
        return Store.array(out);
    }

    private Object savePatient(StandInServer.Req r) {
        String comId = str(r.user, "comId");
        String patientId = str(r.data, "patientId").trim();
        if (patientId.isEmpty() || str(r.data, "patientName").trim().isEmpty()) {
            throw new StandInServer.ApiError("请填写病历号和患者姓名");
        }
        long age = num(r.data, "age");
        if (age < 0 || age > 180) throw new StandInServer.ApiError("年龄不能超过180");
        JsonObject p = str(r.data, "id").isEmpty() ? null : patient(r, store.get("patient", str(r.data, "id")));
        if (!str(r.data, "id").isEmpty() && p == null) throw new StandInServer.ApiError("患者不存在");
        JsonObject same = store.first("patient", o -> str(o, "comId").equals(comId) && str(o, "patientId").equals(patientId));
        if (same != null && same != p) throw new StandInServer.ApiError("该病历号的患者已存在");
        if (p == null) {
            p = new JsonObject();
            p.addProperty("comId", comId);
            p.addProperty("creator", num(r.user, "id"));
        }
        for (String k : new String[]{"patientId", "patientName", "gender", "age", "bedNo", "admissionTime", "dischargeTime", "remarks", "wardId", "state"}) {
            if (r.data.has(k)) p.add(k, r.data.get(k));
        }
        if (!p.has("wardId") || str(p, "wardId").isEmpty()) p.addProperty("wardId", str(r.user, "wardId"));
        JsonObject ward = store.get("dept", str(p, "wardId"));
        p.addProperty("wardName", ward == null ? "" : str(ward, "deptName"));
        store.insert("patient", p);
        return p;
    }

    /** The sheets with a patient block (all, or the user's favourites), filtered by name; 10 a page. */
    private Object patientSheets(StandInServer.Req r, boolean commonOnly) {
        long me = num(r.user, "id");
        String name = str(r.data, "indexName").trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ((JsonObject) store.ref("checklistLibrary")).getAsJsonArray("indexes")) {
            JsonObject idx = e.getAsJsonObject();
            long lib = num(idx, "indexId");
            boolean common = store.first("commonIndex", c -> num(c, "userId") == me && num(c, "indexLibId") == lib) != null;
            if (!idx.has("patientOptions") || (commonOnly && !common) || !str(idx, "indexName").contains(name)) continue;
            double total = 0;
            for (JsonElement en : idx.getAsJsonArray("entries")) total += en.getAsJsonObject().get("score").getAsDouble();
            JsonObject o = new JsonObject();
            o.addProperty("indexLibId", lib);
            o.addProperty("indexName", str(idx, "indexName"));
            o.addProperty("indexScore", (long) total);
            o.addProperty("indexEntryCount", idx.getAsJsonArray("entries").size());
            o.addProperty("indexUseCount", store.find("indexResult", x -> num(x, "indexLibId") == lib).size());
            o.addProperty("toolsId", num(idx, "toolsId"));
            o.addProperty("toolsShort", str(idx, "toolsShort"));
            o.addProperty("isCommon", common ? 1 : 0);
            out.add(o);
        }
        int page = (int) Math.max(1, num(r.data, "page"));
        return Store.array(out.subList(Math.min(out.size(), (page - 1) * 10), Math.min(out.size(), page * 10)));
    }

    private Object deletePatient(StandInServer.Req r) {
        JsonObject p = patient(r, store.get("patient", str(r.data, "id")));
        if (p == null) throw new StandInServer.ApiError("患者不存在");
        store.remove("patient", num(p, "id"));
        return null;
    }

    // ---------------------------------------------------------------- preview

    /** The entries that failed in the last submitted result of the index for the unit (receiptObj). */
    private Object lastResults(StandInServer.Req r) {
        long lib = num(r.data, "indexLibId");
        long unit = num(r.data, "receiptObj");
        JsonObject last = null;
        for (JsonObject o : store.find("indexResult", o -> num(o, "indexLibId") == lib
                && num(o, "isFinish") == 1 && num(o, "receiptObj") == unit
                && str(o, "comId").equals(str(r.user, "comId")))) {
            last = o;
        }
        JsonArray out = new JsonArray();
        if (last == null) return out;
        for (JsonElement le : last.getAsJsonObject("sheet").getAsJsonArray("indexEntryInfoList")) {
            JsonArray one = new JsonArray();
            one.add(le);
            if (score(one)[2] == 0) continue;
            JsonObject en = new JsonObject();
            en.addProperty("entryLibId", num(le.getAsJsonObject(), "entryLibId"));
            en.addProperty("superState", 0);
            en.addProperty("superStateName", "");
            out.add(en);
        }
        return out;
    }

    private Object addToHospital(StandInServer.Req r) {
        JsonObject idx = index(num(r.data, "indexLibId"));
        if (idx == null) throw new StandInServer.ApiError("查核表不存在");
        String comId = str(r.user, "comId");
        if (comId.isEmpty()) throw new StandInServer.ApiError("请先加入医院");
        if (store.first("hospitalIndex", o -> str(o, "comId").equals(comId)
                && num(o, "indexLibId") == num(idx, "indexId")) != null) {
            throw new StandInServer.ApiError("该表格已在本院");
        }
        JsonObject o = new JsonObject();
        o.addProperty("comId", comId);
        o.addProperty("indexLibId", num(idx, "indexId"));
        o.addProperty("toolsId", num(idx, "toolsId"));
        o.addProperty("indexName", str(idx, "indexName"));
        o.addProperty("userId", num(r.user, "id"));
        store.insert("hospitalIndex", o);
        JsonObject out = new JsonObject();
        out.addProperty("indexLibId", num(idx, "indexId"));
        return new StandInServer.Reply(out, "添加成功");
    }
}
