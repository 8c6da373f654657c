package com.zenbevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static com.zenbevia.backend.Store.num;
import static com.zenbevia.backend.Store.str;

/**
 * The stand-in server's endpoints for supervision book (PDCA) and AI text.
 * A record ("pdca") moves through its steps as each step is stored:
 * 1/101 draft (102 consulting) → 2/201 sent to the unit → 2/202 unit analysing →
 * 3/301 unit evaluation → 4/400 head nurse, 4/401 director (when confirmation is asked) →
 * 5/501 infection-control evaluation (spot checks) → 6/601 ended (611/621 ended as fully met);
 * 7/701 only recorded. Only the people of the current step may store it.
 */
final class PdcaApi {

    private final Store store;

    private PdcaApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer s, Store store) {
        PdcaApi a = new PdcaApi(store);
        s.authed("pdcaFlow/selectPdcaSettings", a::settings);
        s.authed("pdcaFlow/getComAnswerTypeList", r -> store.ref("pdcaAnswerTypes"));
        s.authed("pdcaFlow/getUserSignatureInfo", a::signatureInfo);
        s.authed("pdcaFlow/getReformUser", a::reformUsers);
        s.authed("pdcaFlow/getInfecUsers", a::infecUsers);
        s.authed("pdcaFlow/listConfirmUsers", a::confirmUsers);
        s.authed("pdcaFlow/addPdcaFlowV2", a::save);
        s.authed("pdcaFlow/addEvaluate", a::evaluate);
        s.authed("pdcaFlow/beatbackByType", a::beatback);
        s.authed("pdcaFlow/modifyConfirmRemark", a::modifyConfirmRemark);
        s.authed("pdcaFlow/reAddPdcaFlow", a::reAdd);
        s.authed("pdcaFlow/getPdcaFlowDetailV2", a::detail);
        s.authed("pdcaFlow/searchPage", a::searchPage);
        s.authed("pdcaFlow/getPdcaTabCountMap", a::tabCounts);
        s.authed("pdcaFlow/deletePdcaFlowResult", a::delete);
        s.authed("problem/getTypeDataCount", a::typeCounts);
        s.authed("pdcaFlow/continueSendAppMsg", a::remindByApp);
        s.authed("pdcaFlow/continueSendNoteMsg", a::remindBySms);
        s.authed("pdcaFlow/backToUploading", a::withdraw);
        s.authed("pdcaFlow/jumpToNextProgress", a::skip);
        s.authed("vod/getTokenForGk", a::vodToken);
        s.authed("vod/getVideoUrlBatch", a::videoUrls);
        s.stream("aitools/textPolishing", a::polishText);
        s.stream("pdcaFlowAi/ebStreamOutPut", a::recommendSuggestion);
        s.stream("index/generateSuggestByAi", a::recommendSuggestion);
        s.stream("pdcaFlowAi/generatePdcaReasonOrImproveByAi", a::recommendReasonOrImprove);
        s.authed("commonAi/referenceRecord", a::referenceRecord);
    }

    // ---------------------------------------------------------------- settings and people

    private JsonObject settingsOf(String comId) {
        JsonObject s = store.first("pdcaSetting", o -> str(o, "comId").equals(comId));
        return s == null ? new JsonObject() : s;
    }

    private Object settings(StandInServer.Req r) {
        String comId = str(r.data, "comId").isEmpty() ? str(r.user, "comId") : str(r.data, "comId");
        return settingsOf(comId);
    }

    private Object signatureInfo(StandInServer.Req r) {
        JsonObject u = store.get("user", str(r.data, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("userDefaultSignature", str(u, "defaultSignature"));
        o.addProperty("isSynSignatureDefault", str(u, "defaultSignature").isEmpty() ? 0 : 1);
        return o;
    }

    private static boolean inWard(JsonObject u, long wardId) {
        return wardId > 0 && (num(u, "wardId") == wardId
                || Arrays.asList(str(u, "wardIds").split(",")).contains(String.valueOf(wardId)));
    }

    private List<JsonObject> sameHospital(JsonObject me) {
        String comId = str(me, "comId");
        return store.find("user", u -> !comId.isEmpty() && comId.equals(str(u, "comId")));
    }

    private JsonObject person(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(u, "id"));
        o.addProperty("cnName", str(u, "cnName"));
        o.addProperty("name", str(u, "cnName"));
        o.addProperty("userName", str(u, "userName"));
        o.addProperty("postId", num(u, "postId"));
        JsonObject post = postItem(str(u, "postId"));
        o.addProperty("postName", str(post, "name"));
        o.addProperty("positionName", str(post, "name"));
        o.addProperty("dictExt1", str(post, "dictExt1"));
        return o;
    }

    private JsonObject postItem(String id) {
        return Api.dictItem(store, "REGIS_JOB_LIST", id);
    }

    /** Infection-control staff: roles whose dictExt1 is "1". */
    private boolean infectionControl(JsonObject u) {
        return "1".equals(str(postItem(str(u, "postId")), "dictExt1"));
    }

    /** The unit's people who may rectify: everyone of the ward who is not infection-control staff. */
    private Object reformUsers(StandInServer.Req r) {
        long wardId = num(r.data, "wardId");
        JsonObject rec = store.get("pdca", str(r.data, "id"));
        if (wardId <= 0 && rec != null) wardId = num(rec, "wardId");
        long w = wardId;
        JsonArray out = new JsonArray();
        for (JsonObject u : sameHospital(r.user)) if (inWard(u, w) && !infectionControl(u)) out.add(person(u));
        return out;
    }

    private Object infecUsers(StandInServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject u : sameHospital(r.user)) if (infectionControl(u)) out.add(person(u));
        return out;
    }

    private Object confirmUsers(StandInServer.Req r) {
        JsonObject rec = record(r);
        JsonArray nurses = new JsonArray();
        JsonArray directors = new JsonArray();
        for (JsonObject u : sameHospital(r.user)) {
            if (!inWard(u, num(rec, "wardId"))) continue;
            if (num(u, "postId") == 7) nurses.add(person(u));
            if (num(u, "postId") == 6) directors.add(person(u));
        }
        JsonObject o = new JsonObject();
        o.add("headNurseList", nurses);
        o.add("deptDirectorList", directors);
        return o;
    }

    // ---------------------------------------------------------------- records and their steps

    private JsonObject record(StandInServer.Req r) {
        JsonObject rec = store.get("pdca", str(r.data, "id"));
        if (rec == null || !str(rec, "comId").equals(str(r.user, "comId"))) {
            throw new StandInServer.ApiError("该记录已被删除");
        }
        return rec;
    }

    private static int state(JsonObject rec) {
        return (int) num(rec, "superState");
    }

    private static int sub(JsonObject rec) {
        return (int) num(rec, "superSubState");
    }

    private static void move(JsonObject rec, int state, int sub) {
        rec.addProperty("superState", String.valueOf(state));
        rec.addProperty("superSubState", String.valueOf(sub));
        rec.addProperty("updateTime", Store.now());
    }

    private static boolean isCreator(JsonObject rec, JsonObject u) {
        return str(rec, "userId").equals(str(u, "id"))
                || Arrays.asList(str(rec, "jointSupervisor").split(",")).contains(str(u, "id"));
    }

    /** Whether the user is one of the people who act on the record's current step. */
    boolean actsOn(JsonObject rec, JsonObject u) {
        int sub = sub(rec);
        switch (state(rec)) {
            case 1:
                return isCreator(rec, u);
            case 2:
            case 3:
                if (!str(rec, "reformUsers").isEmpty()) {
                    return Arrays.asList(str(rec, "reformUsers").split(",")).contains(str(u, "id"));
                }
                return inWard(u, num(rec, "wardId")) && !infectionControl(u);
            case 4:
                return inWard(u, num(rec, "wardId")) && num(u, "postId") == (sub == 400 ? 7 : 6);
            case 5:
                return infectionControl(u);
            default:
                return false;
        }
    }

    private void mustAct(JsonObject rec, JsonObject u) {
        if (!actsOn(rec, u)) throw new StandInServer.ApiError("您无权处理该督导本的当前步骤");
    }

    private static final List<String> KEPT = Arrays.asList("id", "userId", "comId", "superState", "superSubState",
            "createTime", "beatBackList", "deptEvaluate", "inFecEvaluate", "copyResultId", "evaluateResult");

    private static void merge(JsonObject rec, JsonObject body) {
        for (String k : body.keySet()) if (!KEPT.contains(k)) rec.add(k, body.get(k));
    }

    /** A rectification deadline before the inspection time is refused. */
    private static void checkDates(JsonObject body) {
        String task = str(body, "taskTime"), reform = str(body, "reformDate");
        if (!task.isEmpty() && !reform.isEmpty() && reform.compareTo(task) < 0) {
            throw new StandInServer.ApiError("整改期限不能早于督导时间");
        }
    }

    /** Stores a record's step and moves it on; a new record's id is the reply. */
    private Object save(StandInServer.Req r) {
        JsonObject body = r.data;
        checkDates(body);
        JsonObject rec = num(body, "id") > 0 ? record(r) : null;
        boolean draft = num(body, "isTemporarySave") == 1;
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("userId", str(r.user, "id"));
            rec.addProperty("comId", str(r.user, "comId"));
            rec.addProperty("cnName", str(r.user, "cnName"));
            move(rec, 1, 101);
            merge(rec, body);
            rec.addProperty("pdcaCode", "WS" + System.currentTimeMillis());
            store.insert("pdca", rec);
        } else if (state(rec) == 2 && sub(rec) == 201 && isCreator(rec, r.user)) {
            merge(rec, body);
            return num(rec, "id");
        } else {
            mustAct(rec, r.user);
            merge(rec, body);
        }
        int state = state(rec), sub = sub(rec);
        if (state == 1) {
            if (draft) {
                move(rec, 1, num(body, "isFeedback") == 1 ? 102 : 101);
            } else if (num(body, "isOnlyRecord") == 1) {
                move(rec, 7, 701);
            } else {
                if (str(rec, "reformDate").isEmpty()) throw new StandInServer.ApiError("请选择整改期限");
                move(rec, 2, 201);
                notifyActors(rec, "督导本待确认", "您的单元有一条新的督导问题，请确认并分析改进。");
            }
        } else if (state == 2 && sub == 201) {
            move(rec, 2, 202);
            rec.addProperty("problemConfirmUserName", str(r.user, "cnName"));
            rec.addProperty("problemConfirmTime", Store.now());
        } else if (state == 2 && !draft) {
            rec.addProperty("analysisUserName", str(r.user, "cnName"));
            rec.addProperty("analysisTime", Store.now());
            if (num(body, "isFinishReform") == 1) move(rec, 3, 301);
        } else if (state == 4) {
            if (sub == 400) {
                rec.addProperty("headNurseConfirmUserName", str(r.user, "cnName"));
                rec.addProperty("headNurseConfirmTime", Store.now());
                move(rec, 4, 401);
            } else {
                rec.addProperty("directorConfirmUserName", str(r.user, "cnName"));
                rec.addProperty("directorConfirmTime", Store.now());
                end(rec, 1);
            }
        }
        if (sub(rec) != sub && state(rec) >= 3 && state(rec) < 6) notifyActors(rec, "督导本待处理", "有一条督导本等待您处理（" + stateName(rec) + "）。");
        return num(rec, "id");
    }

    /** After the unit's or the confirmers' step: infection-control evaluation for spot checks, else the end. */
    private void end(JsonObject rec, long result) {
        if (num(rec, "toolsType") == 2 && state(rec) < 5) {
            move(rec, 5, 501);
        } else {
            move(rec, 6, result == 1 ? (num(rec, "toolsType") == 1 ? 611 : 621) : 601);
        }
    }

    /** Unit evaluation (evaluateType 1, step 3) or infection-control evaluation (2, step 5). */
    private Object evaluate(StandInServer.Req r) {
        JsonObject rec = record(r);
        int type = (int) num(r.data, "evaluateType");
        if ((type == 1 && state(rec) != 3) || (type == 2 && state(rec) != 5)) {
            throw new StandInServer.ApiError("该督导本已进入其他步骤，请刷新");
        }
        mustAct(rec, r.user);
        long result = num(r.data, "evaluateResult");
        if (result <= 0) throw new StandInServer.ApiError("请选择评价结果");
        JsonObject e = new JsonObject();
        e.addProperty("evaluateResult", result);
        e.addProperty("evaluateRemark", str(r.data, "evaluateRemark"));
        e.addProperty("evaluateSignature", str(r.data, "evaluateSignature"));
        e.addProperty("evaluateUserName", str(r.user, "cnName"));
        e.addProperty("evaluateTime", Store.now());
        e.add("attachmentList", r.data.has("attachmentList") ? r.data.get("attachmentList") : new JsonArray());
        rec.add(type == 1 ? "deptEvaluate" : "inFecEvaluate", e);
        if (type == 1 && num(rec, "isDirectorConfirm") == 1) {
            move(rec, 4, num(settingsOf(str(rec, "comId")), "directorConfirmSetting") == 1 ? 400 : 401);
        } else {
            end(rec, result);
        }
        if (state(rec) < 6) notifyActors(rec, "督导本待处理", "有一条督导本等待您处理（" + stateName(rec) + "）。");
        return num(rec, "id");
    }

    /** Send back one step, with the reasons kept in beatBackList. */
    private Object beatback(StandInServer.Req r) {
        JsonObject rec = record(r);
        mustAct(rec, r.user);
        List<String> reasons = new ArrayList<>();
        List<String> ids = Arrays.asList(str(r.data, "beatBackReasons").split(","));
        for (JsonElement e : store.ref("dicts").getAsJsonObject().getAsJsonArray("EVA_EVALUATE_STATE_BACK")) {
            if (ids.contains(str(e.getAsJsonObject(), "id"))) reasons.add(str(e.getAsJsonObject(), "name"));
        }
        String remark = str(r.data, "beatBackReasonRemark").isEmpty() ? str(r.data, "beatBackRemark") : str(r.data, "beatBackReasonRemark");
        if (reasons.isEmpty()) throw new StandInServer.ApiError("请选择打回原因！");
        JsonObject b = new JsonObject();
        b.addProperty("beatBackReasons", String.join("、", reasons));
        b.addProperty("beatBackRemark", remark.isEmpty() ? String.join("、", reasons) : String.join("、", reasons) + "：" + remark);
        b.addProperty("operName", str(r.user, "cnName"));
        b.addProperty("createTime", Store.now());
        b.add("beatBackAttachmentList", r.data.has("beatBackAttachmentList") ? r.data.get("beatBackAttachmentList") : new JsonArray());
        JsonArray list = rec.has("beatBackList") && rec.get("beatBackList").isJsonArray() ? rec.getAsJsonArray("beatBackList") : new JsonArray();
        list.add(b);
        rec.add("beatBackList", list);
        int state = state(rec);
        if (state == 3) {
            move(rec, 2, 202);
            rec.addProperty("isFinishReform", 0);
        } else if (state == 4) {
            rec.addProperty("isDirectorBeatback", 1);
            move(rec, 3, 301);
        } else if (state == 5) {
            if (num(rec, "isDirectorConfirm") == 1) {
                move(rec, 4, 401);
            } else {
                move(rec, 2, 202);
                rec.addProperty("isFinishReform", 0);
            }
        } else {
            throw new StandInServer.ApiError("当前步骤不能驳回");
        }
        notifyActors(rec, "督导本被驳回", "督导本被驳回：" + str(b, "beatBackRemark"));
        return num(rec, "id");
    }

    /** The head nurse edits her own confirm remark after confirming. */
    private Object modifyConfirmRemark(StandInServer.Req r) {
        JsonObject rec = record(r);
        if (!str(rec, "headNurseConfirmUserName").equals(str(r.user, "cnName"))) {
            throw new StandInServer.ApiError("只能修改本人的确认备注");
        }
        rec.addProperty("headNurseConfirmRemark", str(r.data, "headNurseConfirmRemark"));
        return num(rec, "id");
    }

    /** Re-inspection: a new record of the same unit and problems, sent to the unit again. */
    private Object reAdd(StandInServer.Req r) {
        JsonObject old = record(r);
        if (state(old) != 6) throw new StandInServer.ApiError("督导未结束，不能再次督查");
        if (num(old, "copyResultId") > 0) throw new StandInServer.ApiError("已发起过再次督查");
        JsonObject rec = new JsonObject();
        for (String k : Arrays.asList("comId", "deptId", "deptName", "wardId", "wardName", "branchName", "toolsType",
                "toolsShort", "toolsId", "problemMaps", "checkContent", "isDirectorConfirm", "reformUsers", "reformerName")) {
            if (old.has(k)) rec.add(k, old.get(k).deepCopy());
        }
        rec.addProperty("userId", str(r.user, "id"));
        rec.addProperty("cnName", str(r.user, "cnName"));
        rec.addProperty("postId", str(r.data, "postId"));
        rec.addProperty("taskTime", Store.now().substring(0, 16));
        long days = Math.max(1, num(settingsOf(str(old, "comId")), "defaultReformDay"));
        rec.addProperty("reformDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new java.util.Date(System.currentTimeMillis() + days * 86400000L)));
        rec.addProperty("pdcaCode", "WS" + System.currentTimeMillis());
        move(rec, 2, 201);
        store.insert("pdca", rec);
        old.addProperty("copyResultId", num(rec, "id"));
        notifyActors(rec, "督导本待确认", "您的单元有一条再次督查的问题，请确认并分析改进。");
        return num(rec, "id");
    }

    /** The stored record with the caller's default signature and the named reformers. */
    private Object detail(StandInServer.Req r) {
        JsonObject rec = record(r);
        if (state(rec) == 1 && !isCreator(rec, r.user) && sub(rec) == 101) {
            throw new StandInServer.ApiError("该督导本已撤回");
        }
        JsonObject o = rec.deepCopy();
        o.addProperty("userDefaultSignature", str(r.user, "defaultSignature"));
        o.addProperty("directorConfirmSetting", num(settingsOf(str(rec, "comId")), "directorConfirmSetting"));
        o.addProperty("isShowSendNoteMsg", num(settingsOf(str(rec, "comId")), "isShowSendNoteMsg"));
        o.addProperty("superStateName", stateName(rec));
        JsonArray reformers = new JsonArray();
        for (String id : str(rec, "reformUsers").split(",")) {
            JsonObject u = store.get("user", id);
            if (u != null) reformers.add(person(u));
        }
        o.add("reformList", reformers);
        return o;
    }

    private static String stateName(JsonObject rec) {
        switch (state(rec)) {
            case 1: return sub(rec) == 102 ? "待确认" : "暂存";
            case 2: return sub(rec) == 201 ? "待单元确认" : "分析改进中";
            case 3: return "待单元评价";
            case 4: return sub(rec) == 400 ? "待护士长确认" : "待科主任确认";
            case 5: return "待院感评价";
            case 6: return "已结束";
            default: return "仅记录";
        }
    }

    // ---------------------------------------------------------------- lists and counts

    private boolean visible(JsonObject rec, JsonObject u) {
        if (!str(rec, "comId").equals(str(u, "comId"))) return false;
        return state(rec) != 1 || sub(rec) == 102 || isCreator(rec, u);
    }

    private static boolean overdue(JsonObject rec) {
        String d = str(rec, "reformDate");
        return state(rec) >= 2 && state(rec) <= 5 && !d.isEmpty() && d.compareTo(Store.now()) < 0;
    }

    private boolean inTag(JsonObject rec, JsonObject u, String tag) {
        int s = state(rec);
        switch (tag) {
            case "TAG_BACKLOG":
                return s <= 5 && actsOn(rec, u);
            case "TAG_IMROVING":
                return s >= 2 && s <= 5 && !overdue(rec);
            case "TAG_OVERTIME":
                return overdue(rec);
            case "TAG_CLOSE":
                return s == 6;
            case "TAG_ONLY_RECORD":
                return s == 7;
            case "TAG_NOT_CLOSE":
                return s <= 5;
            case "TAG_ALL_CLOSE":
                return s >= 6;
            default:
                return true;
        }
    }

    /** The filter's unit, type and word conditions. */
    static boolean filtered(JsonObject rec, JsonObject f) {
        // the list sends wardIds/deptIds/toolsTypes; the tab counts send the filter as the app holds it
        String wards = str(f, "wardIds").isEmpty() ? str(f, "areaIds") : str(f, "wardIds");
        String depts = str(f, "deptIds").isEmpty() ? str(f, "departIds") : str(f, "deptIds");
        long checkType = num(f, "checkType");
        String types = !str(f, "toolsTypes").isEmpty() ? str(f, "toolsTypes")
                : checkType == 10 ? "2" : checkType == 20 ? "1" : checkType == 30 ? "3" : "";
        if (!wards.isEmpty() && !Arrays.asList(wards.split(",")).contains(str(rec, "wardId"))) return false;
        if (!depts.isEmpty() && !Arrays.asList(depts.split(",")).contains(str(rec, "deptId"))) return false;
        if (!types.isEmpty() && !types.equals(str(rec, "toolsType"))) return false;
        // a tool's improvement reminders ask for its own records only
        if (!str(f, "toolsShort").isEmpty() && !str(f, "toolsShort").equals(str(rec, "toolsShort"))) return false;
        String word = str(f, "searchName");
        return word.isEmpty() || rec.toString().contains(word);
    }

    private List<JsonObject> rows(StandInServer.Req r, String tag) {
        List<JsonObject> out = store.find("pdca", rec -> visible(rec, r.user) && inTag(rec, r.user, tag) && filtered(rec, r.data));
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).thenComparingLong(o -> num(o, "id")).reversed());
        return out;
    }

    private Object searchPage(StandInServer.Req r) {
        List<JsonObject> all = rows(r, str(r.data, "searchTag"));
        int page = (int) Math.max(1, num(r.data, "page"));
        int size = num(r.data, "pageSize") > 0 ? (int) num(r.data, "pageSize") : 10;
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            rows.add(listRow(all.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        o.addProperty("total", all.size());
        return o;
    }

    /** A list row: the record with its state name, type name and its problems joined as title. */
    private static JsonObject listRow(JsonObject rec) {
        JsonObject o = rec.deepCopy();
        o.addProperty("superStateName", stateName(rec));
        o.addProperty("superSubStateName", stateName(rec));
        o.addProperty("toolsTypeName", num(rec, "toolsType") == 1 ? "自查" : "抽查");
        if (str(rec, "existProblem").isEmpty() && rec.has("problemMaps") && rec.get("problemMaps").isJsonArray()) {
            List<String> texts = new ArrayList<>();
            for (JsonElement e : rec.getAsJsonArray("problemMaps")) {
                String t = str(e.getAsJsonObject(), "existProblem");
                if (!t.isEmpty()) texts.add(t);
            }
            o.addProperty("existProblem", String.join("；", texts));
        }
        return o;
    }

    private Object tabCounts(StandInServer.Req r) {
        JsonObject o = new JsonObject();
        for (String tag : Arrays.asList("TAG_BACKLOG", "TAG_IMROVING", "TAG_OVERTIME", "TAG_CLOSE", "TAG_ONLY_RECORD")) {
            o.addProperty(tag, rows(r, tag).size());
        }
        return o;
    }

    /** The old book's counts: records with the unit (steps 2-4), with infection control (5), and per step. */
    private Object typeCounts(StandInServer.Req r) {
        List<JsonObject> mine = store.find("pdca", rec -> visible(rec, r.user) && filtered(rec, r.data));
        JsonObject o = new JsonObject();
        o.addProperty("deptDataCount", mine.stream().filter(x -> state(x) >= 2 && state(x) <= 4).count());
        o.addProperty("infecDataCount", mine.stream().filter(x -> state(x) == 5).count());
        for (int i = 1; i <= 6; i++) {
            int s = i;
            o.addProperty("supstate" + i + "Count", mine.stream().filter(x -> state(x) == s).count());
        }
        return o;
    }

    private Object delete(StandInServer.Req r) {
        JsonObject rec = record(r);
        if (!str(rec, "userId").equals(str(r.user, "id")) && num(r.user, "isAdmin") != 1) {
            throw new StandInServer.ApiError("只能删除本人发起的督导本");
        }
        store.remove("pdca", num(rec, "id"));
        return null;
    }

    // ---------------------------------------------------------------- waiting steps

    private void notifyActors(JsonObject rec, String title, String content) {
        for (JsonObject u : store.find("user", u -> str(u, "comId").equals(str(rec, "comId")))) {
            if (actsOn(rec, u)) message(num(u, "id"), title, content, rec);
        }
    }

    private void message(long userId, String title, String content, JsonObject rec) {
        MessagesHospitalsApi.notify(store, userId, "WORK_004", String.valueOf(num(rec, "id")), title, content);
    }

    private Object remindByApp(StandInServer.Req r) {
        JsonObject rec = record(r);
        if (state(rec) >= 6) throw new StandInServer.ApiError("督导已结束，无需提醒");
        int n = 0;
        for (JsonElement e : r.data.has("continueSendPersons") ? r.data.getAsJsonArray("continueSendPersons") : new JsonArray()) {
            JsonObject u = store.get("user", e.getAsString());
            if (u == null || !actsOn(rec, u)) continue;
            message(num(u, "id"), "督导本催办", str(r.user, "cnName") + "提醒您处理督导本（" + stateName(rec) + "）", rec);
            n++;
        }
        if (n == 0) throw new StandInServer.ApiError("请选择需要提醒的人员");
        return new StandInServer.Reply(n, "提醒已发送");
    }

    private Object remindBySms(StandInServer.Req r) {
        JsonObject rec = record(r);
        if (num(settingsOf(str(rec, "comId")), "isShowSendNoteMsg") != 1) throw new StandInServer.ApiError("未开通短信提醒");
        int n = 0;
        for (JsonElement e : r.data.has("continueSendPhone") ? r.data.getAsJsonArray("continueSendPhone") : new JsonArray()) {
            JsonObject s = new JsonObject();
            s.addProperty("mobile", e.getAsString());
            s.addProperty("pdcaId", num(rec, "id"));
            s.addProperty("content", "请及时处理督导本（" + stateName(rec) + "）");
            store.insert("sms", s);
            n++;
        }
        if (n == 0) throw new StandInServer.ApiError("请选择需要提醒的人员");
        return new StandInServer.Reply(n, "短信已发送");
    }

    /** The inspector takes a record sent to the unit back to edit it, while nobody has confirmed it. */
    private Object withdraw(StandInServer.Req r) {
        JsonObject rec = record(r);
        if (!isCreator(rec, r.user)) throw new StandInServer.ApiError("只有督导人可以撤回");
        if (!(state(rec) == 2 && sub(rec) == 201)) throw new StandInServer.ApiError("单元已确认，不能撤回");
        move(rec, 1, 101);
        return num(rec, "id");
    }

    /** The inspector (or the infection-control director) skips the confirmation step. */
    private Object skip(StandInServer.Req r) {
        JsonObject rec = record(r);
        if (state(rec) != 4) throw new StandInServer.ApiError("当前步骤不能跳过");
        if (!isCreator(rec, r.user) && num(r.user, "postId") != 1) throw new StandInServer.ApiError("无权跳过该步骤");
        end(rec, rec.has("deptEvaluate") ? num(rec.getAsJsonObject("deptEvaluate"), "evaluateResult") : 0);
        return num(rec, "id");
    }

    // ---------------------------------------------------------------- video (VOD stand-in)

    /** An upload address for the VOD stand-in: the file goes to the stand-in's own upload. */
    private Object vodToken(StandInServer.Req r) {
        String name = str(r.data, "fileName");
        if (name.isEmpty()) throw new StandInServer.ApiError("文件名不能为空");
        JsonObject v = new JsonObject();
        v.addProperty("fileName", name);
        v.addProperty("title", str(r.data, "title"));
        v.addProperty("userId", num(r.user, "id"));
        store.insert("vodVideo", v);
        JsonObject o = new JsonObject();
        o.addProperty("videoId", "vod" + num(v, "id"));
        o.addProperty("uploadAddress", System.getProperty("gk.server", "") + "/file/upload?video=" + num(v, "id"));
        o.addProperty("uploadAuth", str(r.user, "id"));
        return o;
    }

    /** Play URLs of stored videos (ids as the upload stand-in returned them). */
    private Object videoUrls(StandInServer.Req r) {
        JsonArray out = new JsonArray();
        List<String> ids = new ArrayList<>();
        if (r.dataElement != null && r.dataElement.isJsonArray()) {
            for (JsonElement e : r.dataElement.getAsJsonArray()) ids.add(e.getAsString());
        }
        for (String id : ids) {
            JsonObject v = store.get("vodVideo", id.replaceFirst("^vod", ""));
            if (v == null || str(v, "fileId").isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("videoId", id);
            o.addProperty("playURL", System.getProperty("gk.server", "") + "/file/pic/" + str(v, "fileId"));
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- AI text (server-sent events)

    /**
     * One use of the hospital's AI day quota (as commonAi/isCanUseAi counts it); refused when the
     * hospital is not in use or today's quota is spent.
     */
    private void useAi(StandInServer.Req r) {
        String comId = str(r.user, "comId");
        JsonObject com = comId.isEmpty() ? null : store.get("hospital", comId);
        String today = Store.today();
        long used = store.find("aiUse", u -> str(u, "comId").equals(comId) && str(u, "createTime").startsWith(today)).size();
        boolean inUse = com != null && "IN_USE".equals(str(com, "useState"));
        if (!inUse || num(com, "aiDayQuota") - used <= 0) throw new StandInServer.ApiError("1", "今日体验次数已使用完，请明日再试！");
        JsonObject u = new JsonObject();
        u.addProperty("comId", comId);
        u.addProperty("userId", num(r.user, "id"));
        u.addProperty("path", r.path);
        store.insert("aiUse", u);
    }

    /** The content tidied: spaces collapsed, half-width punctuation made full-width, one full stop at the end. */
    static String polish(String content) {
        String t = content.replaceAll("\\s+", " ").trim()
                .replace(',', '，').replace(';', '；').replace(':', '：').replace('!', '！').replace('?', '？')
                .replaceAll("\\.+$", "。").replaceAll(" ?([，；：。！？、]) ?", "$1").replaceAll("([，；：。！？、])\\1+", "$1").replaceAll("[，；：、]$", "");
        if (!t.isEmpty() && "。！？".indexOf(t.charAt(t.length() - 1)) < 0) t += "。";
        return t;
    }

    /** The text cut into events of a few characters each, under the key the dialog reads. */
    private static List<JsonObject> pieces(String text, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < text.length(); i += 4) {
            JsonObject e = new JsonObject();
            e.addProperty(key, text.substring(i, Math.min(text.length(), i + 4)));
            out.add(e);
        }
        return out;
    }

    /** Polish: the caller's content tidied, as {text} events and a closing {command:"done"}. */
    private List<JsonObject> polishText(StandInServer.Req r) {
        String text = polish(str(r.data, "content"));
        if (text.isEmpty()) throw new StandInServer.ApiError("请先输入需要润色的内容");
        useAi(r);
        List<JsonObject> out = pieces(text, "text");
        JsonObject done = new JsonObject();
        done.addProperty("command", "done");
        out.add(done);
        return out;
    }

    /** The clauses of a text (split at its punctuation), each without its end mark. */
    private static List<String> clauses(String text) {
        List<String> out = new ArrayList<>();
        for (String c : text.split("[，。；！？,;!?\\n]+")) {
            if (!c.trim().isEmpty()) out.add(c.trim());
        }
        return out;
    }

    /** D2 recommend: a rectification suggestion for each clause of the problem (or of the suggestion given), as {result} events. */
    private List<JsonObject> recommendSuggestion(StandInServer.Req r) {
        List<String> items = clauses(str(r.data, "existProblem"));
        if (items.isEmpty()) items = clauses(str(r.data, "suggest"));
        if (items.isEmpty()) throw new StandInServer.ApiError("请先填写存在问题");
        useAi(r);
        StringBuilder sb = new StringBuilder("整改建议：");
        for (int i = 0; i < items.size(); i++) {
            sb.append("\n").append(i + 1).append(". 针对“").append(items.get(i)).append("”，明确责任人限期整改，组织相关人员学习规范并自查复核。");
        }
        return pieces(sb.toString(), "result");
    }

    /** D3 recommend: a cause (5) or measure (6) for each problem of the stored record, as {result} events. */
    private List<JsonObject> recommendReasonOrImprove(StandInServer.Req r) {
        JsonObject rec = store.get("pdca", str(r.data, "pdcaId"));
        if (rec == null) throw new StandInServer.ApiError("督导记录不存在");
        List<String> problems = new ArrayList<>();
        if (rec.has("problemMaps") && rec.get("problemMaps").isJsonArray()) {
            for (JsonElement e : rec.getAsJsonArray("problemMaps")) {
                String p = str(e.getAsJsonObject(), "existProblem");
                if (!p.isEmpty()) problems.add(p);
            }
        }
        if (problems.isEmpty()) throw new StandInServer.ApiError("该记录没有存在问题");
        useAi(r);
        boolean cause = num(r.data, "moduleType") == 5;
        StringBuilder sb = new StringBuilder(cause ? "原因分析：" : "整改措施：");
        String reason = str(r.data, "reason").trim();
        if (!reason.isEmpty()) sb.append("\n").append(reason);
        for (int i = 0; i < problems.size(); i++) {
            sb.append("\n").append(i + 1).append(". “").append(problems.get(i)).append("”：")
                    .append(cause ? "相关规范要求执行不到位，科室日常自查未及时发现。"
                            : "组织科室人员学习相关规范，专人督促落实，整改后自查复核。");
        }
        return pieces(sb.toString(), "result");
    }

    /** What the user did with an AI text (state 1 used, 0 dropped), kept with the user and time. */
    private Object referenceRecord(StandInServer.Req r) {
        JsonObject o = r.data.deepCopy();
        o.remove("id");
        o.addProperty("userId", num(r.user, "id"));
        store.insert("aiReference", o);
        return null;
    }
}
