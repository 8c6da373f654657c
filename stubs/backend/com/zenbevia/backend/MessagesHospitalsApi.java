/*
 * Registers authenticated handlers on the server for messages, hospitals, departments and wards,
 * join review and the regional QC centre network, each reading or changing JSON records held in
 * the shared Store. A handler takes the request's data and the caller's user record, filters store
 * lists, and builds new JsonObjects for its reply. Many lists are paged by page and an optional
 * rows size, with ten used when no size is given. A refused call throws ApiError with a message.
 * Messages are written through notify, which derives msgType and tagCode from the msgTag prefix;
 * apply and the reminder path reach a hospital's admins through tellManagers. Region, dictionary
 * and grade names are looked up in the store's reference data.
 */
package com.zenbevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;

import static com.zenbevia.backend.Store.num;
import static com.zenbevia.backend.Store.str;

/** The stand-in server's endpoints for messages, hospitals and organisation, the regional QC centre. */
final class MessagesHospitalsApi {

    private static final int PAGE_SIZE = 10;

    private final Store store;

    private MessagesHospitalsApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer s, Store store) {
        MessagesHospitalsApi a = new MessagesHospitalsApi(store);
        // messages
        s.authed("message/getMessageList", a::messageList);
        s.authed("message/readMessage", a::readMessage);
        s.authed("message/deletMessage", a::deleteMessage);
        s.authed("message/ignoreAllMessage", a::ignoreAll);
        s.authed("task/getLogByMessageInfo", a::taskLog);
        // hospitals
        s.authed("company/searchCompany", a::searchCompany);
        s.authed("company/getCompanyInfoById", a::companyInfo);
        s.authed("company/addCompanyInfo", a::addCompany);
        s.authed("company/editCompanyInfo", a::editCompany);
        // joining, people and certification review
        s.authed("user/getUserByAuthorState", a::usersByAuthState);
        s.authed("user/authAndModifyUserInfo", a::authAndModify);
        // organisation structure and units
        s.authed("dept/getDeptList", a::deptTree);
        s.authed("dept/getInfectionDept", a::infectionDept);
        s.authed("user/sendAuthMessageToComManager", a::remindManagers);
        s.authed("dept/addDeptInfo", a::addDept);
        s.authed("inpatientArea/addManagerUnit", a::addManagerUnits);
        // regional QC centre
        s.authed("notice/searchNoticeInfos", a::notices);
        s.authed("qcCenter/findOrganInfoList", a::organisations);
        s.authed("qcCenter/findQcCenterUserList", a::organisationPeople);
        s.authed("qcCenter/getQcCenterUserInfo", a::personCard);
        s.authed("qcCenter/findQcCenterTree", a::centreTree);
        s.authed("qcCenter/findCompanyInfoList", a::hospitalCities);
    }

    // ---------------------------------------------------------------- regional QC centre

    /** The province's notices, newest first, `rows` a page. */
    private Object notices(StandInServer.Req r) {
        List<JsonObject> all = store.list("notice");
        all.sort(Comparator.comparing((JsonObject n) -> str(n, "createTime")).reversed());
        long page = Math.max(1, num(r.data, "page"));
        long rows = num(r.data, "rows") > 0 ? num(r.data, "rows") : PAGE_SIZE;
        JsonArray out = new JsonArray();
        for (int i = (int) ((page - 1) * rows); i < all.size() && i < page * rows; i++) {
            JsonObject n = all.get(i);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"noticeTitle", "noticeType", "signUp", "endTimeStr"}) o.addProperty(k, str(n, k));
            o.addProperty("id", String.valueOf(num(n, "id")));
            out.add(o);
        }
        return out;
    }

    /** A row (centre or hospital) lies under centreId (a child centre, or a hospital in its area) and in the city cityName. */
    private boolean inArea(JsonObject row, boolean isCentre, String centreId, String cityName) {
        if (!cityName.isEmpty() && !regionName(str(row, "provinceCode"), str(row, "cityCode")).equals(cityName)) return false;
        if (centreId.isEmpty()) return true;
        JsonObject centre = store.get("qcCenter", centreId);
        if (centre == null) return false;
        if (isCentre) return num(row, "parentId") == num(centre, "id");
        return str(row, "provinceCode").equals(str(centre, "provinceCode"))
                && (str(centre, "cityCode").isEmpty() || str(row, "cityCode").equals(str(centre, "cityCode")));
    }

    /**
     * The network's organisations: the QC centres (orgType 1, their experts) and the hospitals (2, certified
     * staff) whose name holds key, under centreId and in cityName when given.
     */
    private List<JsonObject> organisationsIn(String key, String centreId, String cityName) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject c : store.list("qcCenter")) {
            if (!str(c, "name").contains(key) || !inArea(c, true, centreId, cityName)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(num(c, "id")));
            o.addProperty("name", str(c, "name"));
            o.addProperty("orgType", 1);
            o.addProperty("qcCenterGrade", str(c, "qcCenterGrade"));
            o.addProperty("userNum", String.valueOf(members(c).size()));
            out.add(o);
        }
        for (JsonObject h : store.list("hospital")) {
            if (!str(h, "comName").contains(key) || !inArea(h, false, centreId, cityName)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(num(h, "id")));
            o.addProperty("name", str(h, "comName"));
            o.addProperty("orgType", 2);
            o.addProperty("userNum", String.valueOf(members(str(h, "id"))));
            out.add(o);
        }
        return out;
    }

    /** A centre's experts, as users. */
    private List<JsonObject> members(JsonObject centre) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject m : store.find("qcCenterMember", m -> num(m, "qcCenterId") == num(centre, "id"))) {
            JsonObject u = store.get("user", str(m, "userId"));
            if (u != null) out.add(u);
        }
        return out;
    }

    private JsonObject centreNode(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(num(c, "id")));
        o.addProperty("qcCenterName", str(c, "name"));
        o.addProperty("qcCenterGrade", str(c, "qcCenterGrade"));
        o.addProperty("userNum", String.valueOf(members(c).size()));
        JsonArray children = new JsonArray();
        for (JsonObject k : store.find("qcCenter", k -> num(k, "parentId") == num(c, "id"))) children.add(centreNode(k));
        o.add("childQcCenterList", children);
        return o;
    }

    /** The top centre (no parent) with its experts' count and its child centres. */
    private Object centreTree(StandInServer.Req r) {
        JsonObject top = store.first("qcCenter", c -> num(c, "parentId") == 0);
        if (top == null) throw new StandInServer.ApiError("暂无质控中心");
        return centreNode(top);
    }

    /** The cities that have hospitals matching the grade/category/type lists (any when a list is empty). */
    private Object hospitalCities(StandInServer.Req r) {
        java.util.Set<String> cities = new java.util.LinkedHashSet<>();
        for (JsonObject h : store.list("hospital")) {
            if (!listHolds(r.data, "gradeList", str(h, "grade")) || !listHolds(r.data, "categoryList", str(h, "category"))
                    || !listHolds(r.data, "comTypeList", str(h, "comType"))) continue;
            String city = regionName(str(h, "provinceCode"), str(h, "cityCode"));
            if (!city.isEmpty()) cities.add(city);
        }
        JsonArray out = new JsonArray();
        for (String c : cities) {
            JsonObject o = new JsonObject();
            o.addProperty("cityName", c);
            out.add(o);
        }
        return out;
    }

    private static boolean listHolds(JsonObject data, String key, String value) {
        if (data == null || !data.has(key) || !data.get(key).isJsonArray() || data.getAsJsonArray(key).size() == 0) return true;
        for (com.google.gson.JsonElement e : data.getAsJsonArray(key)) if (e.getAsString().equals(value)) return true;
        return false;
    }

    /** The organisations whose name holds searchStr (all when empty), ten a page. */
    private Object organisations(StandInServer.Req r) {
        List<JsonObject> all = organisationsIn(str(r.data, "searchStr").trim(), str(r.data, "qcCenterId"), str(r.data, "cityName"));
        long page = Math.max(1, num(r.data, "page"));
        JsonArray rows = new JsonArray();
        for (int i = (int) ((page - 1) * PAGE_SIZE); i < all.size() && i < page * PAGE_SIZE; i++) rows.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        o.addProperty("total", all.size());
        return o;
    }

    /**
     * The people of one organisation (qcCenterId: a centre's experts, or a hospital's certified
     * staff), or the people of the whole network whose name holds searchStr; `rows` a page.
     */
    private Object organisationPeople(StandInServer.Req r) {
        String id = str(r.data, "qcCenterId");
        String key = str(r.data, "searchStr").trim();
        List<JsonObject> people = new java.util.ArrayList<>();
        if (!id.isEmpty()) {
            JsonObject centre = store.get("qcCenter", id);
            if (centre != null) {
                people.addAll(members(centre));
            } else if (store.get("hospital", id) != null) {
                people.addAll(store.find("user", u -> id.equals(str(u, "comId")) && "1".equals(str(u, "isAuth"))));
            } else {
                throw new StandInServer.ApiError("该机构不存在");
            }
        } else if (!key.isEmpty()) {
            for (JsonObject c : store.list("qcCenter")) people.addAll(members(c));
            people.addAll(store.find("user", u -> !str(u, "comId").isEmpty() && "1".equals(str(u, "isAuth"))));
            people.removeIf(u -> !str(u, "cnName").contains(key));
        }
        List<JsonObject> unique = new java.util.ArrayList<>();
        for (JsonObject u : people) if (!unique.contains(u)) unique.add(u);
        long page = Math.max(1, num(r.data, "page"));
        long size = num(r.data, "rows") > 0 ? num(r.data, "rows") : PAGE_SIZE;
        JsonArray rows = new JsonArray();
        for (int i = (int) ((page - 1) * size); i < unique.size() && i < page * size; i++) {
            JsonObject u = unique.get(i);
            JsonObject info = userInfo(u);
            JsonObject row = new JsonObject();
            row.addProperty("userId", num(u, "id"));
            row.addProperty("cnName", str(u, "cnName"));
            row.addProperty("avatar", str(u, "avatar"));
            row.addProperty("comName", str(info, "comName"));
            row.addProperty("postName", str(info, "postName"));
            JsonArray roles = new JsonArray();
            for (JsonObject m : store.find("qcCenterMember", m -> num(m, "userId") == num(u, "id"))) {
                JsonObject role = new JsonObject();
                role.addProperty("roleName", str(store.get("qcCenter", str(m, "qcCenterId")), "name") + " " + str(m, "roleName"));
                roles.add(role);
            }
            row.add("centerRoleInfoList", roles);
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        o.addProperty("total", unique.size());
        return o;
    }

    /** One person's card: name, sex, major and title (from the centre membership), post, mobile, years in infection control. */
    private Object personCard(StandInServer.Req r) {
        JsonObject u = store.get("user", str(r.data, "userId"));
        if (u == null) throw new StandInServer.ApiError("用户不存在");
        JsonObject info = userInfo(u);
        JsonObject m = store.first("qcCenterMember", x -> num(x, "userId") == num(u, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", num(u, "id"));
        o.addProperty("userId", num(u, "id"));
        for (String k : new String[]{"cnName", "sex", "mobile", "avatar", "authPhoto"}) o.addProperty(k, str(u, k));
        o.addProperty("postName", str(info, "postName"));
        o.addProperty("comName", str(info, "comName"));
        o.addProperty("majorName", dictName("QC_CENTER_USER_MAJOR_LIST", str(m, "majorCode")));
        o.addProperty("titleName", dictName("QC_CENTER_USER_TITLE_LIST", str(m, "titleCode")));
        String since = str(u, "engageTime");
        o.addProperty("engageAge", !since.matches("\\d{4}.*") ? 0 : Integer.parseInt(Store.today().substring(0, 4)) - Integer.parseInt(since.substring(0, 4)));
        return o;
    }

    // ---------------------------------------------------------------- organisation and units

    private static JsonObject node(JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(d, "id"));
        o.addProperty("name", str(d, "deptName"));
        o.addProperty("deptName", str(d, "deptName"));
        o.addProperty("deptType", str(d, "deptType"));
        o.addProperty("branchId", str(d, "branchId"));
        o.add("children", new JsonArray());
        o.add("wards", new JsonArray());
        return o;
    }

    /** A pending applicant reminds the hospital's managers to review the application. */
    private Object remindManagers(StandInServer.Req r) {
        JsonObject u = r.user;
        if (!"2".equals(str(u, "isAuth")) || str(u, "comId").isEmpty()) throw new StandInServer.ApiError("当前没有待审核的申请");
        tellManagers(store, u, str(u, "comId"), "#" + str(u, "cnName") + "#提醒您审核其加入申请。");
        return "已提醒管理员审核";
    }

    /** The hospital's infection-control department (the default unit of roles 1 and 2); {} when it has none. */
    private Object infectionDept(StandInServer.Req r) {
        String comId = str(r.data, "comId").isEmpty() ? str(r.user, "comId") : str(r.data, "comId");
        JsonObject d = store.first("dept", x -> comId.equals(str(x, "comId")) && "DEPT".equals(str(x, "deptType"))
                && str(x, "deptName").contains("感染管理"));
        JsonObject o = new JsonObject();
        if (d == null) return o;
        JsonObject branch = store.get("branch", str(d, "branchId"));
        o.addProperty("deptId", num(d, "id"));
        o.addProperty("deptName", str(d, "deptName"));
        o.addProperty("hcId", str(branch, "id"));
        o.addProperty("hcName", str(branch, "deptName"));
        return o;
    }

    /**
     * The hospital's structure for one branch (secondNodeID; else the caller's or the first):
     * one root (the branch) whose children are its departments, each with its wards and the
     * number of its people.
     */
    private Object deptTree(StandInServer.Req r) {
        String comId = str(r.data, "comId").isEmpty() ? str(r.user, "comId") : str(r.data, "comId");
        if (comId.isEmpty() || !comId.equals(str(r.user, "comId"))) throw new StandInServer.ApiError("您还未加入医院");
        String branchId = str(r.data, "secondNodeID").isEmpty() ? str(r.user, "branchId") : str(r.data, "secondNodeID");
        JsonObject branch = store.get("branch", branchId);
        if (branch == null || !comId.equals(str(branch, "comId"))) {
            branch = store.first("branch", b -> comId.equals(str(b, "comId")));
        }
        JsonArray out = new JsonArray();
        if (branch == null) return out;
        String bid = String.valueOf(num(branch, "id"));
        JsonObject root = node(branch);
        for (JsonObject d : store.find("dept", d -> comId.equals(str(d, "comId")) && bid.equals(str(d, "branchId"))
                && num(d, "parentId") == 0)) {
            JsonObject dept = node(d);
            dept.addProperty("pId", num(branch, "id"));
            long people = store.find("user", u -> str(u, "deptId").equals(String.valueOf(num(d, "id")))).size();
            // the department's part-timers with no ward, then those of each of its wards
            int partTime = Api.partTimeCount(store, comId, num(d, "id"));
            for (JsonObject w : store.find("dept", w -> num(w, "parentId") == num(d, "id"))) {
                partTime += Api.partTimeCount(store, comId, num(w, "id"));
                JsonObject ward = node(w);
                ward.addProperty("pId", num(d, "id"));
                ward.addProperty("wardName", str(w, "deptName"));
                ward.addProperty("inpatientArea", str(w, "deptName"));
                ward.addProperty("wardDepartId", num(d, "id"));
                dept.getAsJsonArray("wards").add(ward);
            }
            dept.addProperty("userNum", people);
            dept.addProperty("fullTimeCount", people);
            // the hand-hygiene picker shows it on each of the department's ward rows
            dept.addProperty("partTimeCount", partTime);
            root.getAsJsonArray("children").add(dept);
        }
        out.add(root);
        return out;
    }

    /** A new department (parentId 0) or ward under one; names are unique within the parent. */
    private Object addDept(StandInServer.Req r) {
        String comId = str(r.user, "comId");
        if (comId.isEmpty()) throw new StandInServer.ApiError("您还未加入医院");
        if (num(r.user, "isAdmin") != 1) throw new StandInServer.ApiError("只有医院管理员可以添加单元");
        String name = str(r.data, "deptName").trim();
        if (name.isEmpty()) throw new StandInServer.ApiError("单元名称不能为空");
        long parentId = num(r.data, "parentId");
        JsonObject parent = parentId == 0 ? null : store.get("dept", parentId);
        if (parentId != 0 && (parent == null || !comId.equals(str(parent, "comId")))) throw new StandInServer.ApiError("上级科室不存在");
        if (store.first("dept", d -> comId.equals(str(d, "comId")) && num(d, "parentId") == parentId
                && name.equals(str(d, "deptName"))) != null) {
            throw new StandInServer.ApiError("该单元已存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("comId", comId);
        d.addProperty("branchId", parent != null ? str(parent, "branchId")
                : str(r.user, "branchId").isEmpty() ? str(store.first("branch", b -> comId.equals(str(b, "comId"))), "id") : str(r.user, "branchId"));
        d.addProperty("deptName", name);
        d.addProperty("deptType", parent == null ? "DEPT" : "WARD");
        if (parent != null) d.addProperty("parentId", parentId);
        store.insert("dept", d);
        return node(d);
    }

    /** The units a user manages (wardIds): the ward, or the department when no ward is picked. */
    private Object addManagerUnits(StandInServer.Req r) {
        JsonObject u = store.get("user", str(r.data, "operUser"));
        if (u == null) u = r.user;
        List<String> ids = new java.util.ArrayList<>();
        if (r.data.has("unitList") && r.data.get("unitList").isJsonArray()) {
            for (com.google.gson.JsonElement e : r.data.getAsJsonArray("unitList")) {
                JsonObject unit = e.getAsJsonObject();
                long id = num(unit, "id") > 0 ? num(unit, "id") : num(unit, "deptId");
                JsonObject d = store.get("dept", id);
                if (d == null || !str(d, "comId").equals(str(u, "comId"))) throw new StandInServer.ApiError("单元不存在");
                ids.add(String.valueOf(id));
            }
        }
        if (ids.isEmpty()) throw new StandInServer.ApiError("请选择单元");
        u.addProperty("wardIds", String.join(",", ids));
        return ids.size();
    }

    // ---------------------------------------------------------------- joining and review

    private static final String[] USER_FIELDS = {"cnName", "nickName", "sex", "email", "birthday", "engageTime",
            "postId", "deptId", "wardId", "wardIds", "authPhoto", "avatar", "positionId", "positionName"};

    /** The full user info the app stores after a save (the same as user/getUserInfo answers). */
    private JsonObject userInfo(JsonObject u) {
        return new Api(store).userInfo(u, false);
    }

    private boolean reviewer(JsonObject user, String comId) {
        return !comId.isEmpty() && comId.equals(str(user, "comId")) && num(user, "isAdmin") == 1;
    }

    /** The hospital's people waiting for review (isAuth in the list given), ten a page. */
    private Object usersByAuthState(StandInServer.Req r) {
        String comId = str(r.data, "comId").isEmpty() ? str(r.user, "comId") : str(r.data, "comId");
        if (!reviewer(r.user, comId)) throw new StandInServer.ApiError("只有医院管理员可以审核人员");
        List<String> states = java.util.Arrays.asList(str(r.data, "isAuth").split(","));
        long me = num(r.user, "id");
        List<JsonObject> users = store.find("user", u -> comId.equals(str(u, "comId"))
                && states.contains(str(u, "isAuth")) && num(u, "id") != me);
        users.sort(Comparator.comparing((JsonObject u) -> str(u, "applyTime")).reversed());
        long page = Math.max(1, num(r.data, "page"));
        long size = num(r.data, "rows") > 0 ? num(r.data, "rows") : PAGE_SIZE;
        JsonArray rows = new JsonArray();
        for (int i = (int) ((page - 1) * size); i < users.size() && i < page * size; i++) {
            JsonObject u = users.get(i);
            JsonObject info = userInfo(u);
            JsonObject row = new JsonObject();
            row.addProperty("id", num(u, "id"));
            row.addProperty("cnName", str(u, "cnName"));
            row.addProperty("avatar", str(u, "avatar"));
            row.addProperty("isAuth", str(u, "isAuth"));
            row.addProperty("workStateAuthStatus", 0);
            row.addProperty("newPostName", str(info, "postName"));
            row.addProperty("newWardName", str(info, "wardName").isEmpty() ? str(info, "deptName") : str(info, "wardName"));
            row.addProperty("newBranchName", str(info, "currentBranchName"));
            row.addProperty("modTime", str(u, "applyTime"));
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        o.addProperty("total", users.size());
        return o;
    }

    /**
     * The admin approves (authStatus 1: the user becomes certified) or rejects (the reason is
     * kept); the user gets a message. The user resubmitting his own record waits again.
     */
    private Object authAndModify(StandInServer.Req r) {
        String id = str(r.data, "userId").isEmpty() ? str(r.data, "id") : str(r.data, "userId");
        JsonObject u = store.get("user", id);
        if (u == null) throw new StandInServer.ApiError("用户不存在");
        if (u == r.user) {
            for (String k : USER_FIELDS) {
                if (r.data.has(k) && !str(r.data, k).isEmpty()) u.addProperty(k, str(r.data, k));
            }
            storeChanges(u, r.data);
            u.addProperty("isAuth", "2");
            u.addProperty("applyTime", Store.now());
            return new StandInServer.Reply(null, "已重新提交审核");
        }
        if (!reviewer(r.user, str(u, "comId"))) throw new StandInServer.ApiError("只有医院管理员可以审核人员");
        if (!"2".equals(str(u, "isAuth")) && !"6".equals(str(u, "isAuth"))) throw new StandInServer.ApiError("该人员不在待审核状态");
        boolean pass = "1".equals(str(r.data, "authStatus"));
        for (String k : new String[]{"cnName", "postId", "deptId", "wardId", "wardIds", "sex", "positionId", "positionName"}) {
            if (pass && r.data.has(k) && !str(r.data, k).isEmpty()) u.addProperty(k, str(r.data, k));
        }
        if (pass) storeChanges(u, r.data);
        u.addProperty("isAuth", pass ? "1" : "3");
        u.addProperty("authRejectReason", pass ? "" : str(r.data, "reason"));
        JsonObject com = store.get("hospital", str(u, "comId"));
        notify(store, num(u, "id"), "AUTH_002", String.valueOf(num(u, "id")), "认证审核结果",
                pass ? "您加入#" + str(com, "comName") + "#的申请已通过审核。"
                        : "您加入#" + str(com, "comName") + "#的申请未通过审核：" + str(r.data, "reason"));
        return new StandInServer.Reply(null, pass ? "审核通过" : "已拒绝该申请");
    }

    /**
     * The changes the form sends as new*: the role, the unit (no ward when a department is picked) and the managed units;
     * and the post's nature as sent.
     */
    private static void storeChanges(JsonObject u, JsonObject data) {
        if (!str(data, "newPostId").isEmpty()) u.addProperty("postId", str(data, "newPostId"));
        if (!str(data, "newDeptId").isEmpty()) {
            u.addProperty("deptId", str(data, "newDeptId"));
            u.addProperty("wardId", num(data, "newWardId") > 0 ? str(data, "newWardId") : "");
            if (num(data, "newBranchId") > 0) u.addProperty("branchId", num(data, "newBranchId"));
        }
        MineApi.storeUnits(u, data.get("newUnitList"));
        MineApi.storePostNature(u, data);
    }

    // ---------------------------------------------------------------- hospitals

    private static final String[] HOSPITAL_FIELDS = {"comName", "comShortName", "provinceCode", "cityCode", "districtCode",
            "comType", "category", "grade", "gradeNameChildren", "openBeds", "contact", "contactJob", "contactMobile", "contactPhone",
            "contactEmail", "contactWechatId", "contactQq", "deptPhone", "address", "avatar"};
    /** Changing one of these sends the hospital back to review. */
    private static final String[] REVIEWED_FIELDS = {"comName", "provinceCode", "cityCode", "districtCode", "comType",
            "category", "grade", "gradeNameChildren", "contact", "contactJob", "avatar"};

    private long members(String comId) {
        return store.find("user", u -> str(u, "comId").equals(comId) && "1".equals(str(u, "isAuth"))).size();
    }

    /** Hospitals whose name holds the words typed (all when none), ten a page, with their place and certified member count. */
    private Object searchCompany(StandInServer.Req r) {
        String key = str(r.data, "comName").trim();
        List<JsonObject> found = store.find("hospital", h -> str(h, "comName").contains(key) || str(h, "comShortName").contains(key));
        long page = Math.max(1, num(r.data, "page"));
        JsonArray out = new JsonArray();
        for (JsonObject h : found.subList((int) Math.min(found.size(), (page - 1) * PAGE_SIZE), (int) Math.min(found.size(), page * PAGE_SIZE))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", num(h, "id"));
            row.addProperty("comName", str(h, "comName"));
            row.addProperty("provinceName", regionName(str(h, "provinceCode")));
            row.addProperty("cityName", regionName(str(h, "provinceCode"), str(h, "cityCode")));
            row.addProperty("userCnt", members(str(h, "id")));
            out.add(row);
        }
        return out;
    }

    /** The hospital record with the names of its codes (region, nature, type, grade, contact job). */
    private Object companyInfo(StandInServer.Req r) {
        JsonObject h = store.get("hospital", str(r.data, "id"));
        if (h == null) throw new StandInServer.ApiError("医院不存在");
        JsonObject o = new JsonObject();
        o.addProperty("id", num(h, "id"));
        for (String k : HOSPITAL_FIELDS) o.addProperty(k, str(h, k));
        if (str(h, "grade").isEmpty()) o.addProperty("grade", str(h, "comLevel"));
        o.addProperty("openBeds", num(h, "openBeds"));
        o.addProperty("provinceName", regionName(str(h, "provinceCode")));
        o.addProperty("cityName", regionName(str(h, "provinceCode"), str(h, "cityCode")));
        o.addProperty("districtName", regionName(str(h, "provinceCode"), str(h, "cityCode"), str(h, "districtCode")));
        o.addProperty("comTypeName", dictName("hospital_type", str(h, "comType")));
        o.addProperty("categoryName", dictName("hospital_category", str(h, "category")));
        o.addProperty("contactJobName", dictName("regis_job_list", str(h, "contactJob")));
        o.addProperty("gradeName", gradeName(str(o, "gradeNameChildren").isEmpty() ? str(o, "grade") : str(o, "gradeNameChildren")));
        o.addProperty("isVerify", str(h, "isVerify"));
        return o;
    }

    /** A new hospital: under review (isVerify 3), the caller its admin; the trial it asks for stays pending. */
    private Object addCompany(StandInServer.Req r) {
        String name = str(r.data, "comName").trim();
        if (name.isEmpty()) throw new StandInServer.ApiError("请输入医院全称");
        if (store.first("hospital", h -> str(h, "comName").equals(name)) != null) {
            throw new StandInServer.ApiError("该医院已存在，请搜索后申请加入");
        }
        if (!str(r.user, "comId").isEmpty()) throw new StandInServer.ApiError("您已加入医院，请先退出当前医院");
        JsonObject h = new JsonObject();
        for (String k : HOSPITAL_FIELDS) h.addProperty(k, str(r.data, k));
        h.addProperty("adminUserId", num(r.user, "id"));
        h.addProperty("useState", "EXPIRED");
        h.addProperty("isVerify", "3");
        h.addProperty("openedTools", "");
        h.addProperty("aiDayQuota", 0);
        store.insert("hospital", h);
        String comId = String.valueOf(num(h, "id"));
        r.user.addProperty("comId", comId);
        r.user.addProperty("isAdmin", 1);
        r.user.addProperty("isAuth", "1");
        JsonObject a = new JsonObject();
        a.addProperty("userId", num(r.user, "id"));
        a.addProperty("comId", comId);
        a.addProperty("applicationEvent", "CREATE_HOSPITAL");
        a.addProperty("state", "0");
        store.insert("application", a);
        return hospitalReply(h, r.user);
    }

    /** The admin edits the hospital; a changed reviewed field sends it back to review. */
    private Object editCompany(StandInServer.Req r) {
        JsonObject h = store.get("hospital", str(r.user, "comId"));
        if (h == null) throw new StandInServer.ApiError("您还未加入医院");
        if (num(r.user, "isAdmin") != 1) throw new StandInServer.ApiError("只有医院管理员可以修改医院信息");
        if ("3".equals(str(h, "isVerify"))) throw new StandInServer.ApiError("医院审核中，暂不能修改");
        if (str(r.data, "comName").trim().isEmpty()) throw new StandInServer.ApiError("请输入医院全称");
        boolean review = false;
        for (String k : REVIEWED_FIELDS) review |= !str(h, k).equals(str(r.data, k));
        for (String k : HOSPITAL_FIELDS) h.addProperty(k, str(r.data, k));
        if (review) h.addProperty("isVerify", "3");
        return hospitalReply(h, r.user);
    }

    private static JsonObject hospitalReply(JsonObject h, JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(h, "id"));
        o.addProperty("comName", str(h, "comName"));
        o.addProperty("isVerify", str(h, "isVerify"));
        o.addProperty("userAuth", str(user, "isAuth"));
        return o;
    }

    /** The name of the last code's place (province, city, district), each code looked up under the one before. */
    private String regionName(String... codes) {
        JsonArray level = store.ref("regions").getAsJsonArray();
        String name = "";
        for (String code : codes) {
            JsonObject found = null;
            for (com.google.gson.JsonElement e : level) if (!code.isEmpty() && str(e.getAsJsonObject(), "code").equals(code)) found = e.getAsJsonObject();
            if (found == null) return "";
            name = str(found, "name");
            level = found.has("children") ? found.getAsJsonArray("children") : new JsonArray();
        }
        return name;
    }

    private String dictName(String classCode, String id) {
        JsonObject all = store.ref("dicts").getAsJsonObject();
        if (!all.has(classCode)) return "";
        for (com.google.gson.JsonElement e : all.getAsJsonArray(classCode)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return str(e.getAsJsonObject(), "name");
        }
        return "";
    }

    private String gradeName(String id) {
        for (com.google.gson.JsonElement e : store.ref("hospitalLevels").getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "id").equals(id)) return str(l, "name");
            for (com.google.gson.JsonElement c : l.getAsJsonArray("children")) {
                if (str(c.getAsJsonObject(), "id").equals(id)) return str(l, "name") + str(c.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- messages

    /** The caller's messages of one type (and tag group), newest first, ten a page. */
    private Object messageList(StandInServer.Req r) {
        long me = num(r.user, "id");
        String type = str(r.data, "msgType");
        String tag = str(r.data, "tagCode");
        long page = Math.max(1, num(r.data, "page"));
        List<JsonObject> mine = store.find("message", m -> num(m, "userId") == me && str(m, "msgType").equals(type)
                && (tag.isEmpty() || tag.equals(str(m, "tagCode"))));
        mine.sort(Comparator.comparing((JsonObject m) -> str(m, "createTime")).reversed()
                .thenComparing(Comparator.comparingLong((JsonObject m) -> num(m, "id")).reversed()));
        JsonArray out = new JsonArray();
        for (int i = (int) ((page - 1) * PAGE_SIZE); i < mine.size() && i < page * PAGE_SIZE; i++) {
            out.add(row(mine.get(i)));
        }
        return out;
    }

    /** A stored message as the list reads it: msgTag picks the screen, msgData carries what it opens. */
    private static JsonObject row(JsonObject m) {
        String msgTag = str(m, "msgTag").isEmpty() ? str(m, "tagCode") : str(m, "msgTag");
        JsonObject o = new JsonObject();
        o.addProperty("id", num(m, "id"));
        o.addProperty("msgTag", msgTag);
        o.addProperty("msgTitle", str(m, "title"));
        o.addProperty("msgUrl", str(m, "msgUrl"));
        o.addProperty("readState", String.valueOf(num(m, "readState")));
        JsonObject d = new JsonObject();
        d.addProperty("id", num(m, "id"));
        d.addProperty("msgTag", msgTag);
        d.addProperty("objId", str(m, "objId"));
        d.addProperty("title", str(m, "title"));
        d.addProperty("content", str(m, "content"));
        d.addProperty("time", millis(str(m, "createTime")));
        d.addProperty("userId", num(m, "userId"));
        d.addProperty("taskType", str(m, "taskType"));
        d.addProperty("openUrl", str(m, "msgUrl"));
        if (num(m, "taskId") > 0) d.addProperty("taskId", num(m, "taskId"));
        if (num(m, "wardId") > 0) d.addProperty("wardId", num(m, "wardId"));
        o.add("msgData", d);
        return o;
    }

    private JsonObject own(StandInServer.Req r, String idKey) {
        JsonObject m = store.get("message", str(r.data, idKey));
        if (m == null || num(m, "userId") != num(r.user, "id")) throw new StandInServer.ApiError("消息不存在或已删除");
        return m;
    }

    private Object readMessage(StandInServer.Req r) {
        own(r, "messageId").addProperty("readState", 1);
        return null;
    }

    private Object deleteMessage(StandInServer.Req r) {
        store.remove("message", num(own(r, "id"), "id"));
        return null;
    }

    /** Marks every unread message of the type read; returns how many. */
    private Object ignoreAll(StandInServer.Req r) {
        long me = num(r.user, "id");
        String type = str(r.data, "msgType");
        List<JsonObject> unread = store.find("message", m -> num(m, "userId") == me
                && str(m, "msgType").equals(type) && num(m, "readState") == 0);
        for (JsonObject m : unread) m.addProperty("readState", 1);
        return unread.size();
    }

    /** The reminders of one kind of task (taskType) the user has had up to the message's time, newest first. */
    private Object taskLog(StandInServer.Req r) {
        long user = num(r.data, "userId") > 0 ? num(r.data, "userId") : num(r.user, "id");
        if (user != num(r.user, "id")) throw new StandInServer.ApiError("无权查看");
        String type = str(r.data, "taskType");
        long time = num(r.data, "time");
        List<JsonObject> rows = store.find("message", m -> num(m, "userId") == user && type.equals(str(m, "taskType"))
                && (time <= 0 || millis(str(m, "createTime")) <= time));
        rows.sort(Comparator.comparing((JsonObject m) -> str(m, "createTime")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject m : rows) out.add(row(m).getAsJsonObject("msgData"));
        return out;
    }

    /**
     * Stores a message for a user, of the type and tag group its msgTag belongs to (what other
     * jobs produce: join applications, PDCA steps, tasks). objId is the record the message opens.
     */
    static JsonObject notify(Store store, long userId, String msgTag, String objId, String title, String content) {
        String type = "0", tag = "NOTICE";
        if (msgTag.startsWith("AUTH_")) {
            type = "1";
            tag = "AUTH";
        } else if (msgTag.startsWith("WORK_")) {
            type = "4";
            tag = "PDCA";
        } else if (msgTag.startsWith("TASK_")) {
            type = "4";
            tag = "CHECK";
        }
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        m.addProperty("msgType", type);
        m.addProperty("tagCode", tag);
        m.addProperty("msgTag", msgTag);
        m.addProperty("objId", objId);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("readState", 0);
        m.addProperty("createTime", Store.now());
        if (msgTag.startsWith("TASK_V2")) m.addProperty("taskId", objId);
        return store.insert("message", m);
    }

    /** A join application: the user waits (isAuth 2) in the hospital; its admins get an AUTH_001 message. */
    static void apply(Store store, JsonObject u, String comId) {
        if (!comId.equals(str(u, "comId"))) {
            u.addProperty("comId", comId);
            u.addProperty("isAdmin", 0);
            u.addProperty("wardIds", "");
            if (!comId.equals(str(store.get("dept", str(u, "deptId")), "comId"))) {
                for (String k : new String[]{"deptId", "wardId", "branchId"}) u.addProperty(k, "");
            }
        }
        u.addProperty("isAuth", "2");
        u.addProperty("applyTime", Store.now());
        u.addProperty("authRejectReason", "");
        if (!u.has("workState")) {
            // the reviewer's screen reads the applicant's current duty state
            JsonObject w = new JsonObject();
            w.addProperty("userId", num(u, "id"));
            w.addProperty("workState", num(u, "userWorkStateType") > 0 ? num(u, "userWorkStateType") : 1);
            w.addProperty("workStateName", str(u, "userWorkStateName").isEmpty() ? "在岗" : str(u, "userWorkStateName"));
            w.addProperty("workStateAuthStatus", 1);
            u.add("workState", w);
        }
        tellManagers(store, u, comId, "#" + str(u, "cnName") + "#申请加入贵院，请及时审核。");
    }

    /** An AUTH_001 message about the applicant u to the admins of hospital comId. */
    private static void tellManagers(Store store, JsonObject u, String comId, String content) {
        JsonObject h = store.get("hospital", comId);
        for (JsonObject a : store.find("user", x -> comId.equals(str(x, "comId")) && num(x, "id") != num(u, "id")
                && (num(x, "isAdmin") == 1 || num(x, "id") == num(h, "adminUserId")))) {
            notify(store, num(a, "id"), "AUTH_001", String.valueOf(num(u, "id")), "认证审核", content);
        }
    }

    private static long millis(String time) {
        try {
            return time.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
