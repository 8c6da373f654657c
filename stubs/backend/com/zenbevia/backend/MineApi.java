package com.zenbevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zenbevia.backend.Store.num;
import static com.zenbevia.backend.Store.str;

/** The stand-in server's endpoints for mine (profile, duty state, tools and modules, settings, feedback, sharing, points mall, academy). */
final class MineApi {

    /** Profile fields a user may change on the self-edit screen (PersonnelInformationBean names). */
    private static final List<String> PROFILE_FIELDS = Arrays.asList("cnName", "nickName", "sex", "email", "avatar",
            "authPhoto", "birthday", "engageTime", "positionId", "positionName", "postNatureId", "postNatureName");

    private final Store store;
    private final StandInServer server;
    private final Api api;

    private MineApi(StandInServer server, Store store) {
        this.server = server;
        this.store = store;
        api = new Api(store);
    }

    static void register(StandInServer s, Store store) {
        MineApi m = new MineApi(s, store);
        // S1 profile
        s.authed("user/updateUserInfoV2", m::updateProfile);
        s.authed("inpatientArea/getManagerUnit", m::managerUnits);
        // S5 settings
        s.authed("user/updateUserInfo", m::updateUserInfo);
        // S7 feedback
        s.authed("feedback/submitFeedback", m::submitFeedback);
        // S3 workbench tools
        s.authed("tools/saveUserToolsSettings", m::saveToolsSettings);
        // S2 duty state
        s.authed("user/queryUserWorkStateOptions", r -> store.ref("workStateOptions"));
        s.authed("user/modifyOrAuthUserWorkStatus", m::modifyWorkState);
        s.authed("user/getUserWorkStateDetail", m::workStateDetail);
        s.authed("user/queryWorkStateApplicationHistory", m::workStateHistory);
        s.authed("user/deleteUserWorkState", m::deleteWorkState);
        // S4 home modules
        s.authed("module/moduleUser/listByUserId", m::myModules);
        s.authed("module/moduleInfo/list", r -> store.ref("homeModules"));
        s.authed("module/moduleUser/saveModuleUser", m::saveModules);
        // S9 points mall
        s.authed("duiba/getDuiBaLoginUrl", m::mallUrl);
        // S11 academy (task/getPersonCertList is called on EDUCATION_URL, served by the same routes)
        s.authed("task/queryMyStudyRecordList", r -> m.academy(r, "studyRecord", "userId"));
        s.authed("taskV2/queryMyExmRecord", r -> m.academy(r, "examRecord", "userId"));
        s.authed("task/getPersonCertList", r -> m.academy(r, "cert", "operId"));
    }

    private JsonObject userInfo(JsonObject u) {
        return api.userInfo(u, false);
    }

    // ---------------------------------------------------------------- S1 profile

    /**
     * Saves the caller's own profile. A certified (isAuth 1) non-admin who changes role or unit
     * goes back to review (isAuth 2).
     */
    private Object updateProfile(StandInServer.Req r) {
        JsonObject u = r.user;
        String name = str(r.data, "cnName").trim();
        if (name.isEmpty()) throw new StandInServer.ApiError("姓名不能为空");
        for (String k : PROFILE_FIELDS) {
            if (r.data.has(k) && !r.data.get(k).isJsonNull()) u.addProperty(k, str(r.data, k).trim());
        }
        String postId = num(r.data, "postId") > 0 ? String.valueOf(num(r.data, "postId")) : str(u, "postId");
        String deptId = str(r.data, "deptId").isEmpty() ? str(u, "deptId") : str(r.data, "deptId");
        String wardId = num(r.data, "wardId") > 0 ? String.valueOf(num(r.data, "wardId")) : "";
        boolean changed = !postId.equals(str(u, "postId")) || !deptId.equals(str(u, "deptId"))
                || num(u, "wardId") != num(r.data, "wardId");
        if (changed && "1".equals(str(u, "isAuth")) && num(u, "isAdmin") != 1) u.addProperty("isAuth", "2");
        u.addProperty("postId", postId);
        u.addProperty("deptId", deptId);
        u.addProperty("wardId", wardId);
        if (num(r.data, "locationBranchId") > 0) u.addProperty("branchId", num(r.data, "locationBranchId"));
        storeUnits(u, r.data.get("unitList"));
        storePostNature(u, r.data);
        // The hospital the app is on (the envelope's comId), when not the user's, is a join application;
        // so is a member's first (or rejected) submission.
        String applyTo = str(r.envelope, "comId");
        boolean joining = !applyTo.isEmpty() && !applyTo.equals(str(u, "comId")) && store.get("hospital", applyTo) != null;
        if (joining || (!str(u, "comId").isEmpty() && Arrays.asList("0", "3", "5").contains(str(u, "isAuth")))) {
            MessagesHospitalsApi.apply(store, u, joining ? applyTo : str(u, "comId"));
        }
        JsonObject info = userInfo(u);
        for (String k : PROFILE_FIELDS) info.addProperty(k, str(u, k));
        return new StandInServer.Reply(info, "2".equals(str(u, "isAuth")) ? "提交成功，请等待审核" : "保存成功");
    }

    /** A post sent is stored with the nature sent beside it, so a post sent without one leaves none. */
    static void storePostNature(JsonObject u, JsonObject data) {
        if (!data.has("positionId")) return;
        u.addProperty("postNatureId", str(data, "postNatureId"));
        u.addProperty("postNatureName", str(data, "postNatureName"));
    }

    /** Stores the managed units sent (each its ward, or its department when no ward is picked) as wardIds; no list changes nothing. */
    static void storeUnits(JsonObject u, JsonElement units) {
        if (units == null || !units.isJsonArray()) return;
        List<String> ids = new ArrayList<>();
        for (JsonElement e : units.getAsJsonArray()) {
            long id = num(e.getAsJsonObject(), "iaId") > 0 ? num(e.getAsJsonObject(), "iaId") : num(e.getAsJsonObject(), "deptId");
            if (id > 0) ids.add(String.valueOf(id));
        }
        u.addProperty("wardIds", String.join(",", ids));
    }

    private Object managerUnits(StandInServer.Req r) {
        JsonObject u = store.get("user", str(r.data, "userId"));
        return managedUnits(store, u == null ? r.user : u);
    }

    /** The units the user manages (wardIds), with their department and branch. */
    static JsonArray managedUnits(Store store, JsonObject u) {
        JsonArray out = new JsonArray();
        for (String id : str(u, "wardIds").split(",")) {
            JsonObject unit = store.get("dept", id);
            if (unit == null) continue;
            JsonObject dept = unit.has("parentId") ? store.get("dept", str(unit, "parentId")) : unit;
            JsonObject branch = store.get("branch", str(unit, "branchId"));
            JsonObject o = new JsonObject();
            o.addProperty("unitId", num(unit, "id"));
            o.addProperty("unitName", str(unit, "deptName"));
            o.addProperty("deptId", num(dept, "id"));
            o.addProperty("deptName", str(dept, "deptName"));
            o.addProperty("branchId", num(branch, "id"));
            o.addProperty("branchName", str(branch, "deptName"));
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- S5 settings

    /** The settings screen's single-field change (email); replies with the stored user. */
    private Object updateUserInfo(StandInServer.Req r) {
        JsonObject u = r.user;
        if (r.data.has("email")) {
            String email = str(r.data, "email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new StandInServer.ApiError("邮箱格式不正确");
            u.addProperty("email", email);
        }
        if (r.data.has("cnName")) {
            if (str(r.data, "cnName").trim().isEmpty()) throw new StandInServer.ApiError("姓名不能为空");
            u.addProperty("cnName", str(r.data, "cnName").trim());
        }
        // the old editor's certification form (UserInfoEditorActivity): submitting it asks for review
        if (r.data.has("postId")) {
            for (String k : Arrays.asList("sex", "postId", "deptId", "wardId", "positionId", "postNatureId", "authPhoto")) {
                if (!str(r.data, k).isEmpty() && !"-1".equals(str(r.data, k))) u.addProperty(k, str(r.data, k));
            }
            if (!str(r.data, "avater").isEmpty()) u.addProperty("avatar", str(r.data, "avater"));
            if (!"1".equals(str(u, "isAuth"))) u.addProperty("isAuth", "2");
        }
        return new StandInServer.Reply(userInfo(u), "修改成功");
    }

    // ---------------------------------------------------------------- S7 feedback

    private Object submitFeedback(StandInServer.Req r) {
        String text = str(r.data, "feedback").trim();
        String mobile = str(r.data, "mobile").trim();
        if (text.isEmpty()) throw new StandInServer.ApiError("请填写反馈内容");
        if (!mobile.matches("1\\d{10}")) throw new StandInServer.ApiError("手机号码不正确");
        JsonObject f = new JsonObject();
        f.addProperty("userId", num(r.user, "id"));
        f.addProperty("feedback", text);
        f.addProperty("mobile", mobile);
        store.insert("feedback", f);
        long mine = store.find("feedback", o -> num(o, "userId") == num(r.user, "id")).size();
        return new StandInServer.Reply(f, "感谢您的反馈，这是您的第" + mine + "条反馈");
    }

    // ---------------------------------------------------------------- S3 workbench tools

    /** Stores the user's show/hide choice per tool; tools/getUserToolsSettingsV2 reads it back. */
    private Object saveToolsSettings(StandInServer.Req r) {
        if (r.dataElement == null || !r.dataElement.isJsonArray()) throw new StandInServer.ApiError("参数错误");
        long userId = num(r.user, "id");
        int saved = 0;
        for (JsonElement e : r.dataElement.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            long toolsId = num(in, "toolsId");
            long openState = num(in, "openState");
            if (toolsId <= 0 || (openState != 1 && openState != 2)) continue;
            JsonObject s = store.first("toolSetting", o -> num(o, "userId") == userId && num(o, "toolsId") == toolsId);
            if (s == null) {
                s = new JsonObject();
                s.addProperty("userId", userId);
                s.addProperty("toolsId", toolsId);
                store.insert("toolSetting", s);
            }
            s.addProperty("openState", openState);
            s.addProperty("toolsShort", str(in, "toolsShort"));
            saved++;
        }
        return new StandInServer.Reply(saved, "保存成功");
    }

    // ---------------------------------------------------------------- S2 duty state

    private static final int PENDING = 2, PASSED = 1, REJECTED = 3, WITHDRAWN = 4, PASSED_LATER = 5;

    /** Admins and infection-control directors of the hospital approve work-state applications. */
    private static boolean approver(JsonObject op) {
        return num(op, "isAdmin") == 1 || num(op, "postId") == 1;
    }

    /** The option (a child of seed's workStateOptions) with its group's value as type. */
    private JsonObject workOption(long value) {
        for (JsonElement g : store.ref("workStateOptions").getAsJsonArray()) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("children")) {
                if (num(c.getAsJsonObject(), "dictValue") == value) {
                    JsonObject o = c.getAsJsonObject().deepCopy();
                    o.addProperty("type", num(g.getAsJsonObject(), "dictValue"));
                    return o;
                }
            }
        }
        return null;
    }

    /** The record as the operator sees it: what they may do with it. */
    private static JsonObject workStateView(JsonObject w, JsonObject op) {
        JsonObject o = w.deepCopy();
        long status = num(w, "workStateAuthStatus");
        boolean own = num(w, "userId") == num(op, "id");
        boolean sameHospital = str(op, "comId").equals(str(w, "comId"));
        o.addProperty("canBeAuthed", status == PENDING && !own && sameHospital && approver(op) ? 1 : 0);
        o.addProperty("canBeWithdrawed", status == PENDING && own ? 1 : 0);
        o.addProperty("canBeDeleted", (status == REJECTED || status == WITHDRAWN) && (own || approver(op)) ? 1 : 0);
        o.addProperty("canBeEdited", own || approver(op) ? 1 : 0);
        return o;
    }

    /** The user's current state as op sees it: the latest application not rejected or withdrawn, else the state held. */
    static JsonObject currentWorkState(Store store, JsonObject u, JsonObject op) {
        JsonObject w = null;
        for (JsonObject o : store.find("workState", o -> num(o, "userId") == num(u, "id") && str(o, "comId").equals(str(u, "comId"))
                && num(o, "workStateAuthStatus") != REJECTED && num(o, "workStateAuthStatus") != WITHDRAWN)) w = o;
        if (w == null) {
            w = new JsonObject();
            w.addProperty("userId", num(u, "id"));
            w.addProperty("comId", str(u, "comId"));
            w.addProperty("workState", num(u, "userWorkStateType") > 0 ? num(u, "userWorkStateType") : 1);
            w.addProperty("workStateName", str(u, "userWorkStateName").isEmpty() ? "在岗" : str(u, "userWorkStateName"));
            w.addProperty("workStateAuthStatus", PASSED);
        }
        return workStateView(w, op);
    }

    private JsonObject workStateOf(StandInServer.Req r) {
        JsonObject w = store.get("workState", str(r.data, "id"));
        if (w == null || !str(w, "comId").equals(str(r.user, "comId"))) throw new StandInServer.ApiError("该申请不存在");
        return w;
    }

    /** operType 1 apply, 2 approve, 3 reject, 4 withdraw. */
    private Object modifyWorkState(StandInServer.Req r) {
        JsonObject op = r.user;
        long type = num(r.data, "operType");
        JsonObject w;
        if (type == 1) {
            JsonObject user = store.get("user", str(r.data, "userId"));
            if (user == null || !str(user, "comId").equals(str(op, "comId"))) throw new StandInServer.ApiError("用户不存在");
            if (user != op && !approver(op)) throw new StandInServer.ApiError("您没有权限修改他人的在岗状态");
            JsonObject option = workOption(num(r.data, "workState"));
            if (option == null) throw new StandInServer.ApiError("请选择在岗状态！");
            String start = str(r.data, "startTime"), end = num(option, "showEndTime") == 1 ? str(r.data, "endTime") : "";
            if (start.isEmpty()) throw new StandInServer.ApiError("请选择开始时间！");
            if (num(option, "showEndTime") == 1 && (end.isEmpty() || end.compareTo(start) <= 0)) {
                throw new StandInServer.ApiError("结束时间不能小于开始时间");
            }
            long userId = num(user, "id");
            if (store.first("workState", o -> num(o, "userId") == userId && num(o, "workStateAuthStatus") == PENDING) != null) {
                throw new StandInServer.ApiError("已有审核中的申请，请先撤回");
            }
            w = new JsonObject();
            w.addProperty("userId", userId);
            w.addProperty("comId", str(user, "comId"));
            w.addProperty("workState", num(option, "dictValue"));
            w.addProperty("workStateType", num(option, "type"));
            w.addProperty("workStateName", str(option, "dictText"));
            w.addProperty("showEndTime", num(option, "showEndTime"));
            w.addProperty("startTime", start);
            w.addProperty("endTime", end);
            w.addProperty("reason", str(r.data, "reason"));
            w.addProperty("addUserName", str(op, "cnName"));
            w.addProperty("addTime", Store.now());
            w.addProperty("workStateAuthStatus", PENDING);
            store.insert("workState", w);
            if (approver(op)) pass(w, op);
        } else {
            w = workStateOf(r);
            JsonObject view = workStateView(w, op);
            if (type == 2 || type == 3) {
                if (num(view, "canBeAuthed") != 1) throw new StandInServer.ApiError("该申请不能审核");
                if (type == 2) {
                    pass(w, op);
                } else {
                    if (str(r.data, "rejectReason").trim().isEmpty()) throw new StandInServer.ApiError("请输入审核意见!");
                    w.addProperty("workStateAuthStatus", REJECTED);
                    w.addProperty("rejectReason", str(r.data, "rejectReason").trim());
                    w.addProperty("modUserName", str(op, "cnName"));
                }
            } else if (type == 4) {
                if (num(view, "canBeWithdrawed") != 1) throw new StandInServer.ApiError("该申请不能撤回");
                w.addProperty("workStateAuthStatus", WITHDRAWN);
            } else {
                throw new StandInServer.ApiError("参数错误");
            }
        }
        return new StandInServer.Reply(workStateView(w, op), "操作成功");
    }

    /** Approved: in effect now (the user's state changes) or from a later start. */
    private void pass(JsonObject w, JsonObject op) {
        boolean later = str(w, "startTime").compareTo(Store.now().substring(0, 16)) > 0;
        w.addProperty("workStateAuthStatus", later ? PASSED_LATER : PASSED);
        w.addProperty("modUserName", str(op, "cnName"));
        if (later) return;
        JsonObject user = store.get("user", str(w, "userId"));
        user.addProperty("userWorkStateType", str(w, "workStateType"));
        user.addProperty("userWorkStateName", str(w, "workStateName"));
        user.addProperty("workStatestartTime", str(w, "startTime"));
        user.addProperty("workStateEndTime", str(w, "endTime"));
    }

    private Object workStateDetail(StandInServer.Req r) {
        return workStateView(workStateOf(r), r.user);
    }

    /** A user's applications, newest first, 10 a page; others' only for approvers. */
    private Object workStateHistory(StandInServer.Req r) {
        long userId = num(r.data, "userId") > 0 ? num(r.data, "userId") : num(r.user, "id");
        if (userId != num(r.user, "id") && !approver(r.user)) throw new StandInServer.ApiError("您没有权限查看");
        List<JsonObject> rows = store.find("workState", o -> num(o, "userId") == userId);
        rows.sort((a, b) -> Long.compare(num(b, "id"), num(a, "id")));
        int page = (int) Math.max(1, num(r.data, "page"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) out.add(workStateView(rows.get(i), r.user));
        return out;
    }

    private Object deleteWorkState(StandInServer.Req r) {
        JsonObject w = workStateOf(r);
        if (num(workStateView(w, r.user), "canBeDeleted") != 1) throw new StandInServer.ApiError("该申请不能删除");
        store.remove("workState", num(w, "id"));
        long userId = num(w, "userId");
        JsonObject latest = null;
        for (JsonObject o : store.find("workState", o -> num(o, "userId") == userId)) latest = o;
        return new StandInServer.Reply(latest == null ? new JsonObject() : workStateView(latest, r.user), "删除成功");
    }

    // ---------------------------------------------------------------- S11 academy

    /**
     * One's own study, exam or certificate rows, filtered as the screen's filter and search send
     * it (taskRang, taskState, beginTimeStr/endTimeStr, keyword), 10 a page.
     */
    private Object academy(StandInServer.Req r, String table, String userKey) {
        long userId = num(r.data, userKey) > 0 ? num(r.data, userKey) : num(r.user, "id");
        if (userId != num(r.user, "id")) throw new StandInServer.ApiError("您没有权限查看");
        List<String> rangs = str(r.data, "taskRang").isEmpty() ? null : Arrays.asList(str(r.data, "taskRang").split(","));
        List<String> states = str(r.data, "taskState").isEmpty() ? null : Arrays.asList(str(r.data, "taskState").split(","));
        String from = str(r.data, "beginTimeStr"), to = str(r.data, "endTimeStr"), keyword = str(r.data, "keyword").trim();
        List<JsonObject> rows = store.find(table, o -> num(o, "userId") == userId
                && (rangs == null || rangs.contains(str(o, "taskRang")))
                && (states == null || states.contains(str(o, "taskState")))
                && (from.isEmpty() || dateOf(o).compareTo(from) >= 0)
                && (to.isEmpty() || dateOf(o).compareTo(to.length() == 10 ? to + "~" : to) <= 0)
                && (keyword.isEmpty() || (str(o, "taskName") + str(o, "name")).contains(keyword)));
        rows.sort((a, b) -> dateOf(b).compareTo(dateOf(a)));
        int page = (int) Math.max(1, num(r.data, "page"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) out.add(rows.get(i));
        return out;
    }

    private static String dateOf(JsonObject o) {
        return str(o, "beginTimeStr").isEmpty() ? str(o, "timeStr") : str(o, "beginTimeStr");
    }

    // ---------------------------------------------------------------- S9 points mall

    /** The mall's sign-in page for the caller, carrying their stored points. */
    private Object mallUrl(StandInServer.Req r) {
        if (num(r.data, "userId") != num(r.user, "id")) throw new StandInServer.ApiError("无权访问积分商城");
        String url = server.url() + "/h5/duiba?userId=" + num(r.user, "id") + "&integral=" + num(r.user, "integral");
        return str(r.data, "hrefUrl").isEmpty() ? url : url + "&redirect=" + java.net.URLEncoder.encode(str(r.data, "hrefUrl"),
                java.nio.charset.StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- S4 home modules

    /** Modules shown to a user who has not chosen yet. */
    private static final int DEFAULT_MODULES = 4;

    private JsonObject module(String code) {
        for (JsonElement e : store.ref("homeModules").getAsJsonArray()) {
            if (str(e.getAsJsonObject(), "code").equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's chosen modules in their order (the first few of the catalogue until they choose). */
    private Object myModules(StandInServer.Req r) {
        long userId = num(r.user, "id");
        JsonObject saved = store.first("moduleUser", o -> num(o, "userId") == userId);
        JsonArray out = new JsonArray();
        if (saved == null) {
            JsonArray all = store.ref("homeModules").getAsJsonArray();
            for (int i = 0; i < Math.min(DEFAULT_MODULES, all.size()); i++) out.add(all.get(i));
            return out;
        }
        for (String code : str(saved, "codes").split(",")) {
            JsonObject m = module(code);
            if (m != null) out.add(m);
        }
        return out;
    }

    private Object saveModules(StandInServer.Req r) {
        JsonElement modules = r.data.get("modules");
        if (modules == null || !modules.isJsonArray() || modules.getAsJsonArray().size() == 0) {
            throw new StandInServer.ApiError("至少保留一个！");
        }
        List<String> codes = new ArrayList<>();
        for (JsonElement e : modules.getAsJsonArray()) {
            String code = str(e.getAsJsonObject(), "code");
            if (module(code) == null) throw new StandInServer.ApiError("模块不存在：" + code);
            if (!codes.contains(code)) codes.add(code);
        }
        long userId = num(r.user, "id");
        JsonObject saved = store.first("moduleUser", o -> num(o, "userId") == userId);
        if (saved == null) {
            saved = new JsonObject();
            saved.addProperty("userId", userId);
            store.insert("moduleUser", saved);
        }
        saved.addProperty("codes", String.join(",", codes));
        return new StandInServer.Reply(null, "保存成功");
    }
}
