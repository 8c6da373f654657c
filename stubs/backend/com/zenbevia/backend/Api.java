package com.zenbevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.zenbevia.backend.Store.num;
import static com.zenbevia.backend.Store.str;

/**
 * The stand-in server's endpoints, one entry per path: what the app's screens send and read.
 * Licence checks stay in force (PLAN §7): every hospital's use has expired (dialogCode
 * COM_SHUTDOWN), no trial, nothing bought, no module opened, AI quota 0, applications pending.
 */
final class Api {

    private static final String PENDING = "0";
    private static final int MAX_PASSWORD_FAILS = 5;

    private final Store store;

    Api(Store store) {
        this.store = store;
    }

    static void register(StandInServer s, Store store) {
        Api a = new Api(store);
        // accounts
        s.open("common/sendValidCode", a::sendValidCode);
        s.open("user/addUserV2", a::addUser);
        s.open("account/checkAccountV2", r -> a.login(r, false));
        s.open("account/checkAccountByQcCenter", r -> a.login(r, false));
        s.open("account/checkAccountV4", r -> a.login(r, true));
        s.authed("user/getUserInfoV2", r -> a.getUserInfo(r, true));
        s.authed("user/getUserInfo", r -> a.getUserInfo(r, false));
        s.authed("user/checkUserPermissions", a::checkUserPermissions);
        s.authed("user/getUserCountByAuthorState", a::userCountByAuthorState);
        // reference data
        s.open("common/getDictList", a::dictList);
        s.open("common/getHospitalLevel", r -> store.ref("hospitalLevels"));
        // home, messages, mine
        s.open("common/addEvent", a::addEvent);
        s.authed("advertisingInfo/search", r -> a.banners(r, s.url()));
        s.authed("dept/getAreaHospitalByParam", a::branches);
        s.authed("dept/queryInpationAreaInfoByParam", a::branches);
        s.authed("tools/getUserToolsSettingsV2", a::userTools);
        s.authed("message/getMessageSummary", a::messageSummary);
        s.authed("message/getUnreadMessageCount", r -> a.unread(r.user).size());
        // licence, purchase, trial and AI quota gates
        s.authed("tools/checkToolsPermisson", a::checkToolsPermission);
        s.authed("commonAi/isCanUseAi", a::canUseAi);
        s.authed("user/addApplicationRecord", a::addApplicationRecord);
        // each area's endpoints, one file each
        AccountsApi.register(s, store);
        HomeApi.register(s, store);
        MessagesHospitalsApi.register(s, store);
        MineApi.register(s, store);
        WebApi.register(s, store);
        ChecklistApi.register(s, store);
        HandHygieneApi.register(s, store);
        PdcaApi.register(s, store);
        LedgerTasksApi.register(s, store);
        SupportApi.register(s, store);
    }

    // ---------------------------------------------------------------- accounts

    private Object sendValidCode(StandInServer.Req r) {
        String mobile = str(r.data, "mobile").trim();
        if (!mobile.matches("1\\d{10}")) throw new StandInServer.ApiError("手机号码不正确");
        String scene = str(r.data, "sceneType");
        if ("2".equals(scene) && store.userByMobile(mobile) == null) {
            throw new StandInServer.ApiError("该手机号未注册");
        }
        String code = store.issueCode(mobile);
        if (code == null) throw new StandInServer.ApiError("验证码发送过于频繁，请稍后再试");
        return new StandInServer.Reply(null, "验证码已发送，请注意查收");
    }

    private Object addUser(StandInServer.Req r) {
        String mobile = first(r.data, "userName", "mobile").trim();
        if (!mobile.matches("1\\d{10}")) throw new StandInServer.ApiError("手机号码不正确");
        if (store.userByMobile(mobile) != null) throw new StandInServer.ApiError("该手机号已注册，请直接登录");
        String password = Secrets.rsaDecrypt(first(r.data, "userPwd", "passWord"));
        if (password == null) throw new StandInServer.ApiError("密码解析失败，请重新输入");
        if (password.length() < 6 || password.length() > 16) throw new StandInServer.ApiError("密码长度6-16位");
        if (!store.useCode(mobile, str(r.data, "code"))) throw new StandInServer.ApiError("验证码错误或已失效");

        JsonObject u = new JsonObject();
        u.addProperty("mobile", mobile);
        u.addProperty("userName", mobile);
        u.addProperty("cnName", str(r.data, "cnName"));
        u.addProperty("comId", "");
        u.addProperty("isAuth", "0");
        u.addProperty("isAdmin", 0);
        u.addProperty("integral", 0);
        store.setPassword(u, password);
        store.insert("user", u);
        if (num(r.data, "isTaste") == 1) {
            application(u, "", "REGISTER_TASTE", "1");
        }
        message(num(u, "id"), "0", "NOTICE", "欢迎注册感控工作间", "欢迎注册感控工作间，加入您所在的医院即可开始工作。");
        return new StandInServer.Reply(userInfo(u, false), "注册成功").put("token", store.issueToken(u));
    }

    private Object login(StandInServer.Req r, boolean encrypt) {
        String account = first(r.data, "userName", "account", "mobile").replace(" ", "");
        JsonObject u = store.userByMobile(account);
        if (u == null) throw new StandInServer.ApiError("该账号未注册");
        if (num(u, "pwdFails") >= MAX_PASSWORD_FAILS) {
            throw new StandInServer.ApiError("密码错误次数过多，账号已锁定，请通过短信验证找回密码");
        }
        String password = Secrets.rsaDecrypt(first(r.data, "passWord", "password", "userPwd"));
        if (!store.checkPassword(u, password)) {
            long fails = num(u, "pwdFails") + 1;
            u.addProperty("pwdFails", fails);
            if (fails >= MAX_PASSWORD_FAILS) {
                throw new StandInServer.ApiError("密码错误次数过多，账号已锁定，请通过短信验证找回密码");
            }
            throw new StandInServer.ApiError("账号或密码错误，还可尝试" + (MAX_PASSWORD_FAILS - fails) + "次");
        }
        u.addProperty("pwdFails", 0);
        u.addProperty("lastLoginTime", Store.now());
        u.addProperty("loginCityCode", str(r.data, "loginCityCode"));
        return new StandInServer.Reply(userInfo(u, encrypt), "登录成功").put("token", store.issueToken(u));
    }

    private Object getUserInfo(StandInServer.Req r, boolean encrypt) {
        String id = first(r.data, "id", "userId");
        JsonObject u = id.isEmpty() ? r.user : store.get("user", id);
        if (u == null) throw new StandInServer.ApiError("用户不存在");
        if (u != r.user && (str(u, "comId").isEmpty() || !str(u, "comId").equals(str(r.user, "comId")))) {
            throw new StandInServer.ApiError("无权查看该用户信息");
        }
        JsonObject o = userInfo(u, encrypt);
        if (u != r.user) {
            // what the viewer may do with this member: the profile's duty row and its exit button
            boolean admin = num(r.user, "isAdmin") == 1;
            String wards = "," + num(r.user, "wardId") + "," + str(r.user, "wardIds") + ",";
            o.add("workState", MineApi.currentWorkState(store, u, r.user));
            o.addProperty("canBeRemovedFromHospital", admin ? 1 : 0);
            o.addProperty("canBeRemovedFromWard", admin && num(u, "wardId") > 0 && wards.contains("," + num(u, "wardId") + ",") ? 1 : 0);
        }
        return o;
    }

    /** What the app stores of a user (UserUtis.saveUserInfo), joined with hospital, unit and post. */
    JsonObject userInfo(JsonObject u, boolean encrypt) {
        JsonObject o = new JsonObject();
        String comId = str(u, "comId");
        JsonObject com = comId.isEmpty() ? null : store.get("hospital", comId);
        JsonObject dept = store.get("dept", str(u, "deptId"));
        JsonObject ward = store.get("dept", str(u, "wardId"));
        JsonObject branch = store.get("branch", str(u, "branchId"));
        JsonObject admin = com == null ? null : store.get("user", str(com, "adminUserId"));
        o.addProperty("id", num(u, "id"));
        o.addProperty("userId", num(u, "id"));
        o.addProperty("userName", encrypt ? Secrets.des3Encrypt(str(u, "userName")) : str(u, "userName"));
        o.addProperty("mobile", encrypt ? Secrets.des3Encrypt(str(u, "mobile")) : str(u, "mobile"));
        for (String k : Arrays.asList("cnName", "nickName", "avatar", "email", "isAuth", "companyAuth",
                "validDateStr", "userWorkStateType", "userWorkStateName", "workStatestartTime", "workStateEndTime")) {
            o.addProperty(k, str(u, k));
        }
        o.addProperty("roleCode", num(u, "roleCode"));
        // profile fields the user saved, sent only when stored (the app reads some of them as numbers)
        for (String k : Arrays.asList("sex", "authPhoto", "birthday", "engageTime", "positionId", "positionName",
                "postNatureId", "postNatureName", "workState")) {
            if (u.has(k) && !u.get(k).isJsonNull() && !str(u, k).isEmpty()) {
                o.add(k, u.get(k));
            }
        }
        o.addProperty("isAdmin", num(u, "isAdmin"));
        o.addProperty("isSign", num(u, "isSign"));
        o.addProperty("integral", num(u, "integral"));
        // a user without a hospital or post gets no comId/postId (the app reads them as numbers)
        if (!comId.isEmpty()) o.addProperty("comId", comId);
        if (!comId.isEmpty()) o.add("workState", MineApi.currentWorkState(store, u, u));
        o.addProperty("comName", str(com, "comName"));
        o.addProperty("adminName", str(admin, "cnName"));
        o.addProperty("expDate", str(com, "expDate"));
        o.addProperty("isPdcaVersion", com == null ? 0 : num(com, "isPdcaVersion"));
        o.addProperty("deptId", str(u, "deptId"));
        o.addProperty("deptName", str(dept, "deptName"));
        o.addProperty("wardId", num(u, "wardId"));
        o.addProperty("wardName", str(ward, "deptName"));
        o.addProperty("wardIds", str(u, "wardIds"));
        // the managed units' names, which the profile and review screens show
        List<String> wardNames = new ArrayList<>(), deptNames = new ArrayList<>();
        for (JsonElement unit : MineApi.managedUnits(store, u)) {
            wardNames.add(str(unit.getAsJsonObject(), "unitName"));
            deptNames.add(str(unit.getAsJsonObject(), "deptName"));
        }
        o.addProperty("wardNames", String.join(",", wardNames));
        o.addProperty("deptNames", String.join(",", deptNames));
        o.addProperty("haveManagerDept", str(u, "wardIds").isEmpty() ? "0" : "1");
        String postId = str(u, "postId");
        JsonObject post = dictItem(store, "REGIS_JOB_LIST", postId);
        if (!postId.isEmpty()) {
            o.addProperty("postId", postId);
        }
        o.addProperty("postName", str(post, "name"));
        o.addProperty("dictExt1", str(post, "dictExt1"));
        String branchId = branch == null ? "" : str(branch, "id");
        o.addProperty("currentBrachId", branchId);
        o.addProperty("currentBranchName", str(branch, "deptName"));
        o.addProperty("locationBranchId", branchId);
        o.addProperty("locationBranchName", str(branch, "deptName"));
        o.addProperty("switchBranchEnable", store.find("branch", b -> str(b, "comId").equals(comId)).size() > 1 ? 1 : 0);
        // Licence state (PLAN §7): no trial, nothing bought, an expired hospital shuts the gates.
        o.addProperty("isTast", "0");
        o.addProperty("tastExpTime", "");
        o.addProperty("saleGoodIds", "");
        o.addProperty("dialogCode", com != null && !"IN_USE".equals(str(com, "useState")) ? "COM_SHUTDOWN" : "");
        JsonObject auth = new JsonObject();
        auth.addProperty("comName", str(com, "comName"));
        auth.addProperty("adiminName", str(admin, "cnName"));
        auth.addProperty("failComName", str(u, "failComName"));
        auth.addProperty("resons", str(u, "authRejectReason"));
        o.add("userAuthInfo", auth);
        return o;
    }

    private Object checkUserPermissions(StandInServer.Req r) {
        return !str(r.user, "comId").isEmpty() && num(r.user, "isAdmin") == 1 ? 1 : 0;
    }

    /** Users of the hospital whose isAuth is one of the listed states ("2,6"), the caller left out. */
    private Object userCountByAuthorState(StandInServer.Req r) {
        String comId = str(r.data, "comId").isEmpty() ? str(r.user, "comId") : str(r.data, "comId");
        Set<String> states = new HashSet<>(Arrays.asList(str(r.data, "isAuth").split(",")));
        long me = num(r.user, "id");
        return store.find("user", u -> !comId.isEmpty() && comId.equals(str(u, "comId"))
                && states.contains(str(u, "isAuth")) && num(u, "id") != me).size();
    }

    // ---------------------------------------------------------------- reference data

    private Object dictList(StandInServer.Req r) {
        JsonElement dicts = store.ref("dicts");
        String code = str(r.data, "classCode");
        JsonObject all = dicts.getAsJsonObject();
        if (!all.has(code)) throw new StandInServer.ApiError("字典不存在：" + code);
        return all.get(code);
    }

    static JsonObject dictItem(Store store, String classCode, String id) {
        JsonObject all = store.ref("dicts").getAsJsonObject();
        if (id.isEmpty() || !all.has(classCode)) return null;
        for (JsonElement e : all.getAsJsonArray(classCode)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The hospital's part-time staff (post 3) in a ward, or in a department where they have no ward. */
    static int partTimeCount(Store store, String comId, long wardId) {
        return store.find("user", o -> comId.equals(str(o, "comId")) && num(o, "postId") == 3
                && (num(o, "wardId") > 0 ? num(o, "wardId") == wardId : num(o, "deptId") == wardId)).size();
    }

    // ---------------------------------------------------------------- home, messages, mine

    private Object addEvent(StandInServer.Req r) {
        JsonObject e = r.data.deepCopy();
        e.addProperty("serverUserId", r.user == null ? 0 : num(r.user, "id"));
        store.insert("event", e);
        return null;
    }

    /** Banners of the position asked for, shown to every hospital or to the caller's. */
    /** Banners of a position; a page link kept relative in the store is given on this server. */
    private Object banners(StandInServer.Req r, String server) {
        long position = num(r.data, "positionId");
        String comId = str(r.data, "companyId").isEmpty() ? str(r.user, "comId") : str(r.data, "companyId");
        List<JsonObject> list = store.find("banner", b -> num(b, "state") == 1
                && num(b, "advertisingPositionId") == position
                && (str(b, "comIds").isEmpty() || Arrays.asList(str(b, "comIds").split(",")).contains(comId)));
        list.sort(Comparator.comparingLong(b -> num(b, "sort")));
        JsonArray out = new JsonArray();
        for (JsonObject b : list) {
            JsonObject copy = b.deepCopy();
            if (str(b, "outsideUrl").startsWith("/")) copy.addProperty("outsideUrl", server + str(b, "outsideUrl"));
            out.add(copy);
        }
        return out;
    }

    /** The hospital's branches (院区). */
    private Object branches(StandInServer.Req r) {
        String comId = str(r.data, "comId").isEmpty() ? str(r.user, "comId") : str(r.data, "comId");
        return Store.array(store.find("branch", b -> str(b, "comId").equals(comId)));
    }

    /** The platform's tools by category, with the user's own show/hide choice (openState). */
    private Object userTools(StandInServer.Req r) {
        long userId = num(r.user, "id");
        JsonArray out = new JsonArray();
        for (JsonElement c : store.ref("toolCategories").getAsJsonArray()) {
            JsonObject cat = c.getAsJsonObject().deepCopy();
            for (JsonElement t : cat.getAsJsonArray("tools")) {
                JsonObject tool = t.getAsJsonObject();
                JsonObject setting = store.first("toolSetting", s -> num(s, "userId") == userId
                        && num(s, "toolsId") == num(tool, "toolsId"));
                if (setting != null) tool.addProperty("openState", num(setting, "openState"));
            }
            out.add(cat);
        }
        return out;
    }

    private List<JsonObject> unread(JsonObject user) {
        long id = num(user, "id");
        return store.find("message", m -> num(m, "userId") == id && num(m, "readState") == 0);
    }

    /** One row per message type: unread count, the latest message as digest, the type's tags. */
    private Object messageSummary(StandInServer.Req r) {
        long id = num(r.user, "id");
        JsonArray out = new JsonArray();
        for (JsonElement t : store.ref("messageTypes").getAsJsonArray()) {
            JsonObject type = t.getAsJsonObject();
            String msgType = str(type, "msgType");
            List<JsonObject> mine = store.find("message", m -> num(m, "userId") == id && str(m, "msgType").equals(msgType));
            JsonObject latest = null;
            int unread = 0;
            for (JsonObject m : mine) {
                if (num(m, "readState") == 0) unread++;
                if (latest == null || str(m, "createTime").compareTo(str(latest, "createTime")) >= 0) latest = m;
            }
            JsonObject row = new JsonObject();
            row.addProperty("msgType", msgType);
            row.addProperty("msgTypeName", str(type, "msgTypeName"));
            row.addProperty("msgDigest", latest == null ? "暂无消息" : str(latest, "content"));
            row.addProperty("lastTime", str(latest, "createTime"));
            row.addProperty("newMsgCount", unread);
            row.add("msgTags", type.get("msgTags"));
            out.add(row);
        }
        return out;
    }

    JsonObject message(long userId, String msgType, String tagCode, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        m.addProperty("msgType", msgType);
        m.addProperty("tagCode", tagCode);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("readState", 0);
        return store.insert("message", m);
    }

    // ---------------------------------------------------------------- licence gates (PLAN §7)

    private JsonObject hospitalOf(JsonObject user) {
        String comId = str(user, "comId");
        return comId.isEmpty() ? null : store.get("hospital", comId);
    }

    private static boolean inUse(JsonObject com) {
        return com != null && "IN_USE".equals(str(com, "useState"));
    }

    /** A module is usable only when the hospital is in use and has opened (bought) it. */
    private Object checkToolsPermission(StandInServer.Req r) {
        JsonObject com = hospitalOf(r.user);
        if (com == null) throw new StandInServer.ApiError("您还未加入医院，请先加入医院");
        if (!inUse(com)) throw new StandInServer.ApiError("贵医院的使用已到期，请联系客服开通");
        String tool = str(r.data, "toolsShort");
        List<String> opened = Arrays.asList(str(com, "openedTools").split(","));
        if (tool.isEmpty() || !opened.contains(tool)) throw new StandInServer.ApiError("贵医院暂未开通该模块，请联系管理员开通");
        return 1;
    }

    /** The hospital's AI day quota less today's uses. */
    private Object canUseAi(StandInServer.Req r) {
        JsonObject com = hospitalOf(r.user);
        String comId = str(com, "id");
        String today = Store.today();
        long used = store.find("aiUse", u -> str(u, "comId").equals(comId) && str(u, "createTime").startsWith(today)).size();
        long remain = inUse(com) ? Math.max(0, num(com, "aiDayQuota") - used) : 0;
        JsonObject o = new JsonObject();
        o.addProperty("show", remain > 0 ? "1" : "0");
        o.addProperty("showPolish", remain > 0 ? "1" : "0");
        o.addProperty("remainCount", remain);
        o.addProperty("dayQuota", com == null ? 0 : num(com, "aiDayQuota"));
        return o;
    }

    /** A trial or module application; stays pending until someone outside the app handles it. */
    private Object addApplicationRecord(StandInServer.Req r) {
        String event = str(r.data, "applicationEvent");
        String comId = str(r.data, "comId").isEmpty() ? str(r.user, "comId") : str(r.data, "comId");
        long userId = num(r.user, "id");
        JsonObject old = store.first("application", a -> num(a, "userId") == userId
                && str(a, "applicationEvent").equals(event) && PENDING.equals(str(a, "state")));
        if (old != null) return new StandInServer.Reply(old, "您已提交过申请，请耐心等待客服联系");
        JsonObject a = application(r.user, comId, event, str(r.data, "applicationChannel"));
        return new StandInServer.Reply(a, "申请已提交，客服会尽快与您联系");
    }

    private JsonObject application(JsonObject user, String comId, String event, String channel) {
        JsonObject a = new JsonObject();
        a.addProperty("userId", num(user, "id"));
        a.addProperty("comId", comId);
        a.addProperty("applicationEvent", event);
        a.addProperty("applicationChannel", channel);
        a.addProperty("state", PENDING);
        return store.insert("application", a);
    }

    // ---------------------------------------------------------------- helpers

    /** The first non-empty of the given fields. */
    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            String v = str(o, k);
            if (!v.isEmpty()) return v;
        }
        return "";
    }
}
