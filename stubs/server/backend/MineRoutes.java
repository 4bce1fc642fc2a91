// Part of the back-end replacement that stands in for the app's PHP server: the "mine" area (profile and avatar,
// points, own posts, followed communities, the QR code page and its share texts, feedback, the Alipay account), computed from
// the store's `users`, `posts`, `follows`, `communities`, `integral_records` and `feedback` tables.
// A points record is {user_id, describe, posttime (shown as sent), type ("增加" or "减少"), num}; addIntegral
// writes one and moves the user's `integral` balance with it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import javax.imageio.ImageIO;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.url;

public class MineRoutes implements Routes {
    static final String QRCODE = "http://app.service.example/index.php?s=/Mobile/My/qrcode/u_id/";

    @Override
    public void register(Backend b) {
        Store s = b.store;
        // MineBean: the header of the 我的 tab
        b.route("Api/User/my", r -> {
            JsonObject u = s.find("users", "id", r.p("userid"));
            if (u == null) return fail("用户不存在");
            JsonObject o = profile(u);
            o.addProperty("followers", s.where("follows", "user_id", r.p("userid")).size());
            o.addProperty("integrals", num(u, "integral"));
            o.addProperty("newsnum", s.where("posts", "user_id", r.p("userid")).size());
            o.addProperty("balance", Store.str(u, "balance") == null ? "0.00" : Store.str(u, "balance"));
            return o;
        });
        // MineDetailsBean
        b.route("Api/User/personal", r -> {
            JsonObject u = s.find("users", "id", r.p("userid"));
            return u == null ? fail("用户不存在") : profile(u);
        });
        // form (userid, nickname) or multipart with the fields in the query and the avatar in part `image`
        b.route("Api/User/personalsave", r -> {
            JsonObject u = s.find("users", "id", r.p("userid"));
            if (u == null) return fail("用户不存在");
            if (r.p("nickname", "").trim().isEmpty()) return fail("昵称不能为空");
            u.addProperty("nickname", r.p("nickname").trim());
            Req.Upload image = r.file("image");
            if (image != null) u.addProperty("avatar", b.save(image, "avatar"));
            JsonObject o = ok(null);
            o.addProperty("message", "修改成功");
            return o;
        });
        // IntegralBean: balance and one page of records, newest first
        b.route("Api/User/integralrecord", r -> {
            JsonObject u = s.find("users", "id", r.p("userid"));
            if (u == null) return fail("用户不存在");
            List<JsonObject> rows = s.where("integral_records", "user_id", r.p("userid"));
            Collections.reverse(rows); // kept oldest first
            JsonObject o = ok(null);
            o.addProperty("integrals", num(u, "integral"));
            o.add("list", pageOf(r, rows, row -> row));
            return o;
        });
        // MineSendBean: the user's own posts, newest first
        b.route("Api/User/releaselist", r -> {
            List<JsonObject> rows = s.where("posts", "user_id", r.p("userid"));
            Collections.reverse(rows); // of one second, the last added first
            rows.sort(Comparator.comparing((JsonObject p) -> String.valueOf(Store.str(p, "posttime"))).reversed());
            JsonObject o = ok(null);
            o.add("list", pageOf(r, rows, p -> {
                JsonObject d = new JsonObject();
                d.addProperty("id", Store.str(p, "id"));
                d.addProperty("title", Store.str(p, "title"));
                d.addProperty("content", Store.str(p, "content"));
                return d;
            }));
            return o;
        });
        // deletes one of the user's own posts
        b.route("api/index/deleteToHand", r -> {
            JsonObject post = s.find("posts", "id", r.p("id"));
            if (post == null || !String.valueOf(r.p("userid")).equals(Store.str(post, "user_id"))) return fail("无法删除");
            s.table("posts").remove(post);
            JsonObject o = ok(null);
            o.addProperty("message", "删除成功");
            return o;
        });
        // MineCommunityBean: the communities the user follows
        b.route("mobile/community/focus", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : s.where("follows", "user_id", r.p("userid"))) {
                JsonObject c = s.find("communities", "id", Store.str(f, "community_id"));
                if (c == null) continue;
                JsonObject d = new JsonObject();
                d.addProperty("id", Store.str(c, "id"));
                d.addProperty("name", Store.str(c, "name"));
                d.addProperty("city", Store.str(c, "city"));
                list.add(d);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        // ShareCodeBean: the invitation share of the user's QR code page
        b.route("api/User/sharecode", r -> {
            JsonObject u = s.find("users", "id", r.p("userid"));
            if (u == null) return fail("请先登录");
            String name = Store.str(u, "nickname") == null || Store.str(u, "nickname").isEmpty() ? "好友" : Store.str(u, "nickname");
            JsonObject o = ok(null);
            o.addProperty("wx_title", name + "邀请您加入家门口");
            o.addProperty("wx_desc", "关注身边的社区,了解身边的新鲜事");
            o.addProperty("wx_img", url("icon.png"));
            o.addProperty("wx_link", QRCODE + Store.str(u, "id"));
            return o;
        });
        // the user's QR code page: the invitation code and a QR code of this page's link
        b.route("Mobile/My/qrcode", r -> {
            JsonObject u = s.find("users", "id", WebRoutes.arg(r, "u_id"));
            if (u == null) return WebRoutes.page("我的二维码", "<p>请先登录</p>");
            BitMatrix code = new QRCodeWriter().encode(QRCODE + Store.str(u, "id"), BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) img.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return WebRoutes.page("我的二维码", "<p>" + WebRoutes.esc(Store.str(u, "nickname")) + "</p><p>邀请码: "
                    + Store.str(u, "id") + "</p><img src=\"data:image/png;base64,"
                    + Base64.getEncoder().encodeToString(png.toByteArray()) + "\">");
        });
        // form (userid, content) or multipart (userid, content, pic1..picN)
        b.route("Api/User/feedback", r -> {
            if (s.find("users", "id", r.p("userid")) == null) return fail("请先登录");
            if (r.p("content", "").trim().isEmpty()) return fail("请输入反馈信息");
            JsonObject f = new JsonObject();
            f.addProperty("user_id", Integer.parseInt(r.p("userid")));
            f.addProperty("content", r.p("content").trim());
            JsonArray pics = new JsonArray();
            for (Req.Upload u : r.files()) if (u.name != null && u.name.startsWith("pic")) pics.add(b.save(u, "feedback"));
            f.add("pics", pics);
            f.addProperty("posttime", String.valueOf(System.currentTimeMillis() / 1000));
            s.add("feedback", f);
            JsonObject o = ok(null);
            o.addProperty("message", "感谢您的反馈");
            return o;
        });
        // ZFBDetailsBean
        b.route("Api/User/alipaybinding", r -> {
            JsonObject u = s.find("users", "id", r.p("userid"));
            if (u == null) return fail("用户不存在");
            JsonObject o = ok(null);
            o.addProperty("account", Store.str(u, "account") == null ? "" : Store.str(u, "account"));
            o.addProperty("realname", Store.str(u, "realname") == null ? "" : Store.str(u, "realname"));
            return o;
        });
        b.route("Api/User/alipaybindsave", r -> {
            JsonObject u = s.find("users", "id", r.p("userid"));
            if (u == null) return fail("用户不存在");
            if (r.p("account", "").trim().isEmpty() || r.p("realname", "").trim().isEmpty()) return fail("请填写支付宝账号和真实姓名");
            u.addProperty("account", r.p("account").trim());
            u.addProperty("realname", r.p("realname").trim());
            JsonObject o = ok(null);
            o.addProperty("message", "绑定成功");
            return o;
        });
    }

    /** Adds a points record for the user (num > 0 adds, num < 0 takes) and moves the balance. */
    public static synchronized void addIntegral(Store s, JsonObject user, String describe, int num) {
        user.addProperty("integral", num(user, "integral") + num);
        JsonObject row = new JsonObject();
        row.addProperty("user_id", Integer.parseInt(Store.str(user, "id")));
        row.addProperty("describe", describe);
        row.addProperty("posttime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        row.addProperty("type", num >= 0 ? "增加" : "减少");
        row.addProperty("num", Math.abs(num));
        s.add("integral_records", row);
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject o = ok(null);
        o.addProperty("avatar", url(Store.str(u, "avatar") == null ? "" : Store.str(u, "avatar")));
        o.addProperty("username", Store.str(u, "nickname") == null ? "" : Store.str(u, "nickname"));
        o.addProperty("userid", Store.str(u, "id"));
        return o;
    }

    private static int num(JsonObject u, String field) {
        try {
            return Integer.parseInt(Store.str(u, field));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** {per_page, data} of one page of the rows, each turned into its reply form. */
    private static JsonObject pageOf(Req r, List<JsonObject> rows, Function<JsonObject, JsonObject> form) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject row : rows) all.add(form.apply(row));
        return Backend.pageList(r, all);
    }
}
