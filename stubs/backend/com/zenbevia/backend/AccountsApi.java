package com.zenbevia.backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import static com.zenbevia.backend.Store.num;
import static com.zenbevia.backend.Store.str;

/**
 * The stand-in server's endpoints for accounts (code login, third-party login, register,
 * passwords, cancel, leave, log out, profile set-up, invite), and the WeChat OAuth calls the app
 * sends to WeChat's host, which the xUtils stand-in turns to gk.server + "/wx" (see {@link #wechat}).
 */
final class AccountsApi {

    /** The one WeChat user the WeChat stand-in signs in as. */
    static final String WX_OPENID = "o_standin_wechat_user";
    static final String WX_NICKNAME = "微信用户";

    private final Store store;
    private final Api api;

    private AccountsApi(Store store) {
        this.store = store;
        this.api = api(store);
    }

    static void register(StandInServer s, Store store) {
        AccountsApi a = new AccountsApi(store);
        s.open("user/updateUserPasswordV2", a::updatePassword);
        s.open("account/checkAccountByCode", a::codeLogin);
        s.open("account/thirdLogin", a::thirdLogin);
        s.open("account/thirdLoginBind", a::thirdLoginBind);
        s.open("account/getMobile", a::carrierLogin);
        s.authed("user/userInitialization", a::userInitialization);
        s.authed("user/cancelAccount", a::cancelAccount);
        s.authed("user/exitHospital", a::exitHospital);
        s.authed("user/exitWard", a::exitWard);
        s.authed("customerQrcode/getCodeUrl", r -> s.url() + "/file/pic/" + str(store.ref("customerQrcode").getAsJsonObject(), "fileId"));
    }

    /** Api holds userInfo (the user as the app stores it). */
    private static Api api(Store store) {
        return new Api(store);
    }

    private StandInServer.Reply loggedIn(JsonObject u, String msg) {
        u.addProperty("pwdFails", 0);
        u.addProperty("lastLoginTime", Store.now());
        return new StandInServer.Reply(api.userInfo(u, false), msg).put("token", store.issueToken(u));
    }

    private JsonObject newUser(String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("mobile", mobile);
        u.addProperty("userName", mobile);
        u.addProperty("comId", "");
        u.addProperty("isAuth", "0");
        u.addProperty("isAdmin", 0);
        u.addProperty("integral", 0);
        return store.insert("user", u);
    }

    private static String mobileOf(JsonObject data) {
        String m = str(data, "mobile").isEmpty() ? str(data, "userName") : str(data, "mobile");
        m = m.replace(" ", "");
        if (!m.matches("1\\d{10}")) throw new StandInServer.ApiError("手机号码不正确");
        return m;
    }

    private void checkCode(String mobile, String code) {
        if (code.trim().isEmpty()) throw new StandInServer.ApiError("请输入验证码");
        if (!store.useCode(mobile, code)) throw new StandInServer.ApiError("验证码错误或已失效");
    }

    // ---------------------------------------------------------------- passwords

    /** Forgotten or changed password: the phone's SMS code proves the owner. */
    private Object updatePassword(StandInServer.Req r) {
        String mobile = mobileOf(r.data);
        JsonObject u = store.userByMobile(mobile);
        if (u == null) throw new StandInServer.ApiError("该手机号未注册");
        String password = Secrets.rsaDecrypt(str(r.data, "userPwd"));
        if (password == null) throw new StandInServer.ApiError("密码解析失败，请重新输入");
        if (password.length() < 6 || password.length() > 16) throw new StandInServer.ApiError("密码长度6-16位");
        checkCode(mobile, str(r.data, "code"));
        store.setPassword(u, password);
        u.addProperty("pwdFails", 0);
        return new StandInServer.Reply(null, "密码修改成功，请重新登录");
    }

    // ---------------------------------------------------------------- code and third-party login

    /** SMS-code login; an unknown phone gets a new account (no password, no trial). */
    private Object codeLogin(StandInServer.Req r) {
        String mobile = mobileOf(r.data);
        checkCode(mobile, str(r.data, "validCode").isEmpty() ? str(r.data, "code") : str(r.data, "validCode"));
        JsonObject u = store.userByMobile(mobile);
        if (u == null) u = newUser(mobile);
        return loggedIn(u, "登录成功");
    }

    /** The WeChat user behind an access token issued by {@link #wechat}; null when unknown. */
    private JsonObject wxToken(String accessToken) {
        return accessToken.isEmpty() ? null : store.first("wxToken", t -> str(t, "accessToken").equals(accessToken));
    }

    /**
     * Third-party login: the access token names the WeChat user; a linked account logs in, an
     * unlinked one gets data null (the app then asks for a phone to link).
     */
    private Object thirdLogin(StandInServer.Req r) {
        JsonObject t = wxToken(str(r.data, "accessToken"));
        if (t == null) throw new StandInServer.ApiError("授权已失效，请重新授权");
        String openId = str(t, "openid");
        JsonObject u = store.first("user", x -> openId.equals(str(x, "wxOpenId")));
        if (u == null) return new StandInServer.Reply(null, "该微信未绑定账号，请绑定手机号");
        return loggedIn(u, "登录成功");
    }

    /** Links the WeChat user to the phone its SMS code proves (a new account if the phone is new). */
    private Object thirdLoginBind(StandInServer.Req r) {
        JsonObject t = wxToken(str(r.data, "accessToken"));
        if (t == null) throw new StandInServer.ApiError("授权已失效，请重新授权");
        String mobile = mobileOf(r.data);
        checkCode(mobile, str(r.data, "code"));
        JsonObject u = store.userByMobile(mobile);
        if (u == null) u = newUser(mobile);
        if (!str(u, "wxOpenId").isEmpty() && !str(u, "wxOpenId").equals(str(t, "openid"))) {
            throw new StandInServer.ApiError("该手机号已绑定其他微信");
        }
        u.addProperty("wxOpenId", str(t, "openid"));
        if (str(u, "nickName").isEmpty()) u.addProperty("nickName", str(r.data, "nickName"));
        return loggedIn(u, "绑定成功");
    }

    /**
     * One-key login: the carrier issued the access token for the phone in the SIM (table
     * carrierToken); that phone logs in, a new phone gets a new account as with code login.
     */
    private Object carrierLogin(StandInServer.Req r) {
        String token = str(r.data, "accessToken");
        JsonObject t = token.isEmpty() ? null : store.first("carrierToken", x -> str(x, "token").equals(token));
        if (t == null) throw new StandInServer.ApiError("本机号码认证失败，请使用验证码登录");
        JsonObject u = store.userByMobile(str(t, "mobile"));
        if (u == null) u = newUser(str(t, "mobile"));
        return loggedIn(u, "登录成功");
    }

    /** First-time set-up of the caller's own account, done once; replies with the user. */
    private Object userInitialization(StandInServer.Req r) {
        if (!str(r.data, "userId").equals(String.valueOf(num(r.user, "id")))) {
            throw new StandInServer.ApiError("只能初始化当前登录的账号");
        }
        if (str(r.user, "initTime").isEmpty()) r.user.addProperty("initTime", Store.now());
        return new StandInServer.Reply(api.userInfo(r.user, false), "初始化成功");
    }

    /**
     * WeChat's OAuth API as the app calls it (GET, query parameters, bare JSON replies):
     * sns/oauth2/access_token trades a sign-in code for a token, sns/userinfo tells who it is.
     */
    static JsonObject wechat(Store store, String path, Map<String, String> q) {
        JsonObject o = new JsonObject();
        if (path.equals("sns/oauth2/access_token")) {
            String code = q.getOrDefault("code", "");
            if (code.isEmpty() || q.getOrDefault("appid", "").isEmpty()
                    || store.first("wxToken", t -> str(t, "code").equals(code)) != null) {
                return wxError(40029, "invalid code");
            }
            JsonObject t = new JsonObject();
            t.addProperty("code", code);
            t.addProperty("accessToken", UUID.randomUUID().toString().replace("-", ""));
            t.addProperty("openid", WX_OPENID);
            store.insert("wxToken", t);
            o.addProperty("access_token", str(t, "accessToken"));
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("openid", WX_OPENID);
            o.addProperty("scope", "snsapi_userinfo");
            return o;
        }
        if (path.equals("sns/userinfo")) {
            String token = q.getOrDefault("access_token", "");
            JsonObject t = store.first("wxToken", x -> str(x, "accessToken").equals(token));
            if (t == null || !str(t, "openid").equals(q.get("openid"))) return wxError(40001, "invalid access_token");
            o.addProperty("openid", str(t, "openid"));
            o.addProperty("nickname", WX_NICKNAME);
            o.addProperty("sex", 0);
            o.addProperty("headimgurl", "");
            o.addProperty("unionid", "u_" + str(t, "openid"));
            return o;
        }
        return wxError(40066, "invalid url");
    }

    private static JsonObject wxError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    // ---------------------------------------------------------------- cancel, leave

    /** Deletes the caller's account once the SMS code sent to its phone checks; the reason is kept. */
    private Object cancelAccount(StandInServer.Req r) {
        String mobile = str(r.user, "mobile");
        if (!mobile.equals(str(r.data, "mobile").replace(" ", ""))) throw new StandInServer.ApiError("只能注销当前登录的账号");
        checkCode(mobile, str(r.data, "code"));
        JsonObject c = new JsonObject();
        c.addProperty("userId", num(r.user, "id"));
        c.addProperty("mobile", mobile);
        c.addProperty("reasonId", str(r.data, "reasonId"));
        c.addProperty("reason", str(r.data, "reason"));
        store.insert("cancelledAccount", c);
        store.remove("user", num(r.user, "id"));
        return new StandInServer.Reply(null, "账号已注销");
    }

    /** The user a leave call names: the caller, or one of its hospital's members when the caller is its admin. */
    private JsonObject target(StandInServer.Req r) {
        String id = str(r.data, "userId");
        JsonObject u = id.isEmpty() ? r.user : store.get("user", id);
        if (u == null) throw new StandInServer.ApiError("用户不存在");
        if (u != r.user && (num(r.user, "isAdmin") != 1 || str(u, "comId").isEmpty()
                || !str(u, "comId").equals(str(r.user, "comId")))) {
            throw new StandInServer.ApiError("无权操作该用户");
        }
        if (str(u, "comId").isEmpty()) throw new StandInServer.ApiError("您还未加入医院");
        return u;
    }

    private Object exitHospital(StandInServer.Req r) {
        JsonObject u = target(r);
        for (String k : new String[]{"comId", "deptId", "wardIds", "postId", "failComName", "authRejectReason"}) {
            u.addProperty(k, "");
        }
        u.addProperty("wardId", 0);
        u.addProperty("branchId", 0);
        u.addProperty("isAuth", "0");
        u.addProperty("isAdmin", 0);
        u.addProperty("isSign", 0);
        return new StandInServer.Reply(null, u == r.user ? "已退出医院" : "已将该成员移出医院");
    }

    private Object exitWard(StandInServer.Req r) {
        JsonObject u = target(r);
        u.addProperty("wardId", 0);
        u.addProperty("deptId", "");
        return new StandInServer.Reply(null, u == r.user ? "已退出单元" : "已将该成员移出单元");
    }
}
