// Part of the back-end replacement that stands in for the app's PHP server: the account routes (SMS codes, register,
// log in by password token, one-click and WeChat/QQ log in, binding a phone, resetting the password) and the user
// agreement page, all on the `users` and `follows` tables of the store. Passwords are kept as the token the app sends
// (MD5Utils applied twice: lower-case hex), and compared as such.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static backend.Backend.fail;
import static backend.Backend.ok;

public class AccountRoutes implements Routes {
    @Override
    public void register(Backend b) {
        Store s = b.store;
        // VerificationCodeBean: type 1 register (phone must be new), 3 reset (phone must exist), none = bind
        b.route("Api/Sendsms/index", r -> {
            String mobile = r.p("mobile", "");
            if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
            boolean known = s.find("users", "mobile", mobile) != null;
            if ("1".equals(r.p("type")) && known) return fail("该手机号已注册");
            if ("3".equals(r.p("type")) && !known) return fail("该手机号未注册");
            b.sms(mobile);
            return ok(null);
        });
        // LoginBean: a new user with this phone and password token; the optional referral code is the inviter's user id
        b.route("Api/User/registered", r -> {
            String mobile = r.p("mobile", "");
            if (!b.checkSms(mobile, r.p("code"))) return fail("验证码错误");
            if (s.find("users", "mobile", mobile) != null) return fail("该手机号已注册");
            String invite = r.p("referralcode", "");
            JsonObject inviter = invite.isEmpty() ? null : s.find("users", "id", invite);
            if (!invite.isEmpty() && inviter == null) return fail("邀请码不存在");
            JsonObject u = newUser(s, mobile, "");
            u.addProperty("password", r.p("password", ""));
            u.addProperty("invite", invite);
            return user(u);
        });
        // LoginBean: phone + password token; the communities followed before logging in are added to the user's
        b.route("Api/User/login", r -> {
            JsonObject u = s.find("users", "mobile", r.p("mobile"));
            if (u == null) return fail("该手机号未注册");
            if (!r.p("password", "").equals(Store.str(u, "password"))) return fail("密码错误");
            follow(s, u, r.p("commid"));
            return user(u);
        });
        // ThreeBean: JiGuang's one-click token (Base64 of the SDK's token) stands for the phone it was given for;
        // the `jgtokens` table (token, mobile) is the replacement's record of those tokens
        b.route("api/user/JGLogin", r -> {
            String token = new String(Base64.getDecoder().decode(r.p("token", "")), StandardCharsets.UTF_8);
            JsonObject t = s.find("jgtokens", "token", token);
            if (t == null) return fail("一键登录失败，请使用其他方式登录");
            JsonObject u = s.find("users", "mobile", Store.str(t, "mobile"));
            if (u == null) u = newUser(s, Store.str(t, "mobile"), "");
            follow(s, u, r.p("commid"));
            return user(u);
        });
        // ThreeBean: WeChat unionid (type 1) / QQ openid (type 2); the first log in makes a user without a phone
        b.route("api/user/wechatlogin", r -> {
            String id = r.p("unionid", "");
            if (id.isEmpty()) return fail("授权失败");
            JsonObject u = s.find("users", "unionid", id);
            if (u == null) {
                u = newUser(s, "", id);
                u.addProperty("nickname", r.p("username", ""));
                u.addProperty("avatar", r.p("avatar", ""));
                u.addProperty("logintype", r.p("type", ""));
                u.addProperty("city", r.p("cityname", ""));
            }
            follow(s, u, r.p("commid"));
            return user(u);
        });
        // BindingBean: gives the WeChat/QQ user a phone and password
        b.route("api/user/wechatbind", r -> {
            String mobile = r.p("mobile", "");
            if (!b.checkSms(mobile, r.p("code"))) return fail("验证码错误");
            String id = r.p("unionid", "");
            if (id.isEmpty()) return fail("授权失败");
            JsonObject u = s.find("users", "unionid", id);
            JsonObject owner = s.find("users", "mobile", mobile);
            if (owner != null && owner != u) return fail("该手机号已绑定其他账号");
            if (u == null) u = newUser(s, mobile, id);
            u.addProperty("mobile", mobile);
            u.addProperty("password", r.p("password", ""));
            u.addProperty("logintype", r.p("type", ""));
            return user(u);
        });
        // BaseBean: a new password token for the phone
        b.route("Api/User/forgetpwd", r -> {
            String mobile = r.p("mobile", "");
            if (!b.checkSms(mobile, r.p("code"))) return fail("验证码错误");
            JsonObject u = s.find("users", "mobile", mobile);
            if (u == null) return fail("该手机号未注册");
            u.addProperty("password", r.p("password", ""));
            return ok(null);
        });
        // the user agreement page (AgreementWebActivity), from the store's `agreement` object
        b.route("Mobile/Register/agreement", r -> {
            JsonObject a = s.obj("agreement");
            return "<html><head><meta charset=\"utf-8\"><title>" + Store.str(a, "title") + "</title></head><body>"
                    + Store.str(a, "content") + "</body></html>";
        });
    }

    private static JsonObject newUser(Store s, String mobile, String unionid) {
        JsonObject u = new JsonObject();
        u.addProperty("id", s.nextId("users"));
        u.addProperty("mobile", mobile);
        u.addProperty("password", "");
        u.addProperty("nickname", "");
        u.addProperty("avatar", "");
        u.addProperty("role", "1");
        u.addProperty("status", "1");
        u.addProperty("integral", 0);
        u.addProperty("balance", "0.00");
        u.addProperty("unionid", unionid);
        u.addProperty("invite", "");
        u.addProperty("realname", "");
        u.addProperty("account", "");
        return s.add("users", u);
    }

    /** Adds follows rows for the comma-separated community ids the user does not follow yet. */
    private static void follow(Store s, JsonObject u, String commid) {
        if (commid == null || commid.isEmpty()) return;
        int uid = Integer.parseInt(Store.str(u, "id"));
        for (String c : commid.split(",")) {
            boolean has = s.where("follows", "user_id", String.valueOf(uid)).stream()
                    .anyMatch(f -> c.trim().equals(Store.str(f, "community_id")));
            if (has || s.find("communities", "id", c.trim()) == null) continue;
            JsonObject f = new JsonObject();
            f.addProperty("user_id", uid);
            f.addProperty("community_id", Integer.parseInt(c.trim()));
            s.table("follows").add(f);
        }
    }

    /** The reply of the log in routes (LoginBean / ThreeBean / BindingBean). */
    private static JsonObject user(JsonObject u) {
        JsonObject o = ok(null);
        o.addProperty("userid", Store.str(u, "id"));
        o.addProperty("role", Store.str(u, "role"));
        o.addProperty("status", Store.str(u, "status"));
        String mobile = Store.str(u, "mobile");
        o.addProperty("mobile", mobile == null || mobile.isEmpty() ? "未绑定手机号" : mobile);
        return o;
    }
}
