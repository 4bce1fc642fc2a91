// Part of the back-end replacement that stands in for the app's PHP server: the web pages the app's WebViews load
// (detail pages, an activity's order, coupons, explore, withdraw, weekly reward, add community, help, verify), built
// from the store, whose buttons call the app's JavaScript bridge `qifu`; points for sharing (shareInte) and the Alipay
// order string (alipayPHP/alipay), AES/ECB/PKCS5Padding + Base64 with the app's Config.AES_KEY, as the app's utils.AES.
// Page parameters come ThinkPHP style in the path: index.php?s=/Mobile/News/detail/u_id/1/n_id/2.
package backend;

import com.google.gson.JsonObject;
import com.qf.jiamenkou.base.Config;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static backend.Backend.GSON;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.url;
import static backend.Store.str;

public class WebRoutes implements Routes {
    static final int SHARE_POINTS = 2;
    static final String SITE = "http://app.service.example/index.php?s=/";
    // order numbers the pages hand to qifu.goAndroidAlPay: AC<activity id>U<user id>, CP<coupon id>U<user id>
    static final Pattern ORDER = Pattern.compile("(AC|CP)(\\d+)U(\\d+)");

    @Override
    public void register(Backend b) {
        Store s = b.store;
        // points for sharing a page (the app ignores the reply)
        b.route("api/index/shareInte", r -> {
            JsonObject u = s.find("users", "id", r.p("userid"));
            if (u == null) return fail("请登录");
            u.addProperty("integral", (int) num(str(u, "integral")) + SHARE_POINTS);
            JsonObject data = new JsonObject();
            data.addProperty("integral", u.get("integral").getAsInt());
            return ok(data);
        });
        // PayBean: the order (an activity or a coupon) must exist and the amount match its price
        b.route("mobile/alipayPHP/alipay", r -> {
            String no, money;
            try {
                no = aes(Cipher.DECRYPT_MODE, r.p("ordernumber", ""));
                money = aes(Cipher.DECRYPT_MODE, r.p("orderpay", ""));
            } catch (Exception e) {
                return pay(null, "订单信息有误");
            }
            Matcher m = ORDER.matcher(no);
            JsonObject item = !m.matches() ? null
                    : m.group(1).equals("AC") ? s.find("activities", "id", m.group(2)) : s.find("coupons", "id", m.group(2));
            if (item == null || s.find("users", "id", m.group(3)) == null) return pay(null, "订单不存在");
            String price = str(item, item.has("cost") ? "cost" : "price");
            try {
                if (Double.parseDouble(price) <= 0 || Double.parseDouble(price) != Double.parseDouble(money)) {
                    return pay(null, "订单金额不符");
                }
            } catch (NumberFormatException e) {
                return pay(null, "订单金额不符");
            }
            JsonObject order = new JsonObject();
            order.addProperty("out_trade_no", no);
            order.addProperty("total_amount", price);
            order.addProperty("subject", str(item, "title"));
            s.add("orders", order.deepCopy()).addProperty("state", "0");
            String info = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(GSON.toJson(order), StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()), StandardCharsets.UTF_8)
                    + "&version=1.0";
            return pay(aes(Cipher.ENCRYPT_MODE, info), "成功");
        });

        b.route("Mobile/Activity/detail", r -> {
            JsonObject a = s.find("activities", "id", arg(r, "a_id"));
            if (a == null) return page("活动详情", "<p>活动不存在</p>");
            String uid = arg(r, "u_id");
            String join = loggedIn(uid) ? "<a href=\"" + SITE + "Mobile/Activity/order/u_id/" + uid + "/applyid/" + str(a, "id") + "\">立即报名</a>"
                    : btn("登录后报名", "logout");
            return article(a, str(a, "starttime") + " 至 " + str(a, "endtime") + " · " + str(a, "location"), pics(a), join);
        });
        b.route("Mobile/News/detail", r -> {
            JsonObject n = s.find("news", "id", arg(r, "n_id"));
            return n == null ? page("资讯详情", "<p>资讯不存在</p>") : article(n, date(n), pics(n), "");
        });
        Route post = r -> {
            JsonObject p = s.find("posts", "id", arg(r, arg(r, "h_id").isEmpty() ? "s_id" : "h_id"));
            if (p == null) return page("详情", "<p>内容不存在</p>");
            JsonObject u = s.find("users", "id", str(p, "user_id"));
            return article(p, str(u, "nickname") + " · " + date(p), p.has("pics") ? GSON.fromJson(p.get("pics"), String[].class) : new String[0], "");
        };
        b.route("Mobile/News/handdetail", post);
        b.route("Mobile/News/suggest", post);
        // the sign-up order of a paid activity: Alipay or WeChat through the bridge
        b.route("Mobile/Activity/order", r -> {
            JsonObject a = s.find("activities", "id", arg(r, "applyid"));
            if (a == null) return page("活动报名", "<p>活动不存在</p>");
            String body = "<h3>" + esc(str(a, "title")) + "</h3><p>费用: " + esc(str(a, "cost")) + esc(str(a, "unit")) + "</p>";
            return page("活动报名", body + payButtons("AC" + str(a, "id") + "U" + arg(r, "u_id"), str(a, "cost"), arg(r, "u_id")));
        });
        // coupons near the user's place, nearest first
        b.route("mobile/my/couponlist", r -> {
            String uid = arg(r, "userid");
            double lat = num(arg(r, "weidu")), lng = num(arg(r, "jingdu"));
            StringBuilder body = new StringBuilder("<h3>优惠券</h3>");
            for (JsonObject c : near(s.table("coupons"), lat, lng)) {
                String pic = url(str(c, "pic"));
                body.append("<div><img src=\"").append(esc(pic)).append("\" width=\"120\">").append(btn("保存图片", "saveImg", pic))
                        .append("<h4>").append(esc(str(c, "title"))).append("</h4><p>").append(esc(str(c, "merchant"))).append(" · ¥")
                        .append(esc(str(c, "price"))).append(" · ").append(meters(c, lat, lng)).append("米</p>")
                        .append(payButtons("CP" + str(c, "id") + "U" + uid, str(c, "price"), uid))
                        .append(btn("分享", "goAndroidWxSend", str(c, "title"), pic, SITE + "mobile/my/couponlist/userid/0")).append("</div>");
            }
            return page("优惠券", body.toString());
        });
        b.route("mobile/my/minecoupon", r -> {
            StringBuilder body = new StringBuilder("<h3>我的优惠券</h3>");
            for (JsonObject uc : s.where("user_coupons", "user_id", arg(r, "userid"))) {
                JsonObject c = s.find("coupons", "id", str(uc, "coupon_id"));
                body.append("<p>").append(esc(str(c, "title"))).append(" · ").append("1".equals(str(uc, "state")) ? "已使用"
                        : "未使用 · 核销码: " + esc(SITE + "Mobile/my/verify/uc_id/" + str(uc, "id"))).append("</p>");
            }
            return page("我的优惠券", body.toString());
        });
        // a merchant scans the user's coupon code (ScanResultActivity adds /myid/<Base64 of AES of the merchant's id>)
        b.route("Mobile/my/verify", r -> {
            JsonObject uc = s.find("user_coupons", "id", arg(r, "uc_id"));
            JsonObject merchant;
            try {
                merchant = s.find("users", "id", aes(Cipher.DECRYPT_MODE,
                        new String(Base64.getDecoder().decode(arg(r, "myid")), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                merchant = null;
            }
            if (uc == null || merchant == null) return page("核销", "<p>核销失败</p>");
            if ("1".equals(str(uc, "state"))) return page("核销", "<p>该券已使用</p>");
            uc.addProperty("state", "1");
            return page("核销", "<p>核销成功: " + esc(str(s.find("coupons", "id", str(uc, "coupon_id")), "title")) + "</p>");
        });
        // 商家入驻: the licence picture comes from <input type=file>
        b.route("Mobile/my/upload", r -> {
            Req.Upload f = r.file("licence");
            if (f != null) {
                JsonObject m = new JsonObject();
                m.addProperty("user_id", arg(r, "userid"));
                m.addProperty("name", r.p("name", ""));
                m.addProperty("licence", b.save(f, "merchant"));
                s.add("merchants", m);
                return page("商家入驻", "<p>已提交, 等待审核</p>");
            }
            return page("商家入驻", "<form method=\"post\" enctype=\"multipart/form-data\"><p>店铺名称 <input name=\"name\"></p>"
                    + "<p>营业执照 <input type=\"file\" name=\"licence\" accept=\"image/*\"></p><button>提交</button></form>");
        });
        Route withdraw = r -> {
            JsonObject u = s.find("users", "id", arg(r, arg(r, "userid").isEmpty() ? "u_id" : "userid"));
            if (u == null) return page("提现", btn("请登录", "logout"));
            String account = str(u, "account");
            return page("提现", "<p>可提现余额: ¥" + esc(str(u, "balance")) + "</p><p>"
                    + (account == null || account.isEmpty() ? "请先绑定支付宝" : "提现到支付宝: " + esc(account)) + "</p>");
        };
        b.route("mobile/my/withdraw", withdraw);
        b.route("Mobile/My/withdrawal", withdraw);
        b.route("Mobile/my/toset", r -> page("支付成功", "<p>支付成功</p><a href=\"" + SITE + "mobile/my/minecoupon/userid/"
                + esc(arg(r, "userid")) + "\">查看我的优惠券</a>"));
        b.route("mobile/ajax/guide.html", r -> page("使用帮助", str(s.obj("guide"), "content")));
        // explore: the city's communities, nearest first, each with a route in the map app
        b.route("mobile/ajax/explore", r -> {
            String city = arg(r, "cityname");
            double lat = num(arg(r, "weidu")), lng = num(arg(r, "jingdu"));
            String word = str(s.obj("explore"), "word");
            StringBuilder body = new StringBuilder("<h3>" + esc(city + word) + "</h3>")
                    .append(btn("分享", "goAndroidWxSend", city + word, "", SITE + "mobile/ajax/explore/cityname/" + city));
            for (JsonObject c : near(inCity(s, city), lat, lng)) {
                body.append("<p>").append(esc(str(c, "name"))).append(" · ").append(meters(c, lat, lng)).append("米")
                        .append(btn("导航", "goAndroidMap", str(c, "lng"), str(c, "lat"), str(c, "name"))).append("</p>");
            }
            return page(word, body.toString());
        });
        b.route("Mobile/Weekreward/history", r -> {
            StringBuilder body = new StringBuilder("<h3>积分榜</h3><ol>");
            s.table("users").stream().sorted(Comparator.comparingDouble((JsonObject u) -> num(str(u, "integral"))).reversed())
                    .forEach(u -> body.append("<li>").append(esc(str(u, "nickname"))).append(" ").append(str(u, "integral")).append("分</li>"));
            return page("历史", body.append("</ol>").toString());
        });
        b.route("Mobile/Weekreward/rules", r -> page("规则", str(s.obj("weekreward"), "rules")));
        // add community: the city's communities, each followed or not by the user; a tap toggles it
        Route communities = r -> {
            String uid = arg(r, "u_id"), city = arg(r, "cityname");
            StringBuilder body = new StringBuilder("<h3>" + esc(city) + "的社区</h3>");
            for (JsonObject c : inCity(s, city)) {
                boolean on = s.where("follows", "user_id", uid).stream().anyMatch(f -> str(f, "community_id").equals(str(c, "id")));
                body.append("<p>").append(esc(str(c, "name"))).append(" ").append(!loggedIn(uid) ? "" : "<a href=\"" + SITE
                        + "Mobile/Community/follow/cityname/" + esc(city) + "/u_id/" + uid + "/id/" + str(c, "id") + "\">"
                        + (on ? "已关注" : "关注") + "</a>").append("</p>");
            }
            return page("添加社区", body.toString());
        };
        b.route("Mobile/Community/index", communities);
        b.route("Mobile/Community/follow", r -> {
            List<JsonObject> mine = s.where("follows", "user_id", arg(r, "u_id")).stream()
                    .filter(f -> str(f, "community_id").equals(arg(r, "id"))).collect(Collectors.toList());
            if (!mine.isEmpty()) {
                s.table("follows").removeAll(mine);
            } else if (s.find("communities", "id", arg(r, "id")) != null && loggedIn(arg(r, "u_id"))) {
                JsonObject f = new JsonObject();
                f.addProperty("user_id", Integer.parseInt(arg(r, "u_id")));
                f.addProperty("community_id", Integer.parseInt(arg(r, "id")));
                s.table("follows").add(f);
            }
            return communities.handle(r);
        });
    }

    /** A path parameter: the segment after the one named (ThinkPHP's /name/value pairs), or "". */
    static String arg(Req r, String name) {
        String[] seg = r.p("s", "").trim().split("/");
        for (int k = 0; k + 1 < seg.length; k++) if (seg[k].equalsIgnoreCase(name)) return seg[k + 1];
        return "";
    }

    static String aes(int mode, String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(Config.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                : new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static JsonObject pay(String data, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", data == null ? 0 : 200);
        o.addProperty("msg", msg);
        if (data != null) o.addProperty("data", data);
        return o;
    }

    static boolean loggedIn(String uid) {
        return uid.matches("[1-9]\\d*");
    }

    // a detail page: title, line, pictures (each can be saved), text, then `more`; tells the app what to share
    static String article(JsonObject row, String line, String[] pics, String more) {
        String title = str(row, "title") == null ? str(row, "content") : str(row, "title");
        String first = pics.length > 0 ? url(pics[0]) : "";
        StringBuilder body = new StringBuilder("<h3>" + esc(title) + "</h3><p>" + esc(line) + "</p>");
        for (String p : pics) body.append("<img src=\"").append(esc(url(p))).append("\" width=\"100%\">").append(btn("保存图片", "saveImg", url(p)));
        body.append("<p>").append(esc(str(row, "content"))).append("</p><script>if (window.qifu) ")
                .append(call("shareInfor", title, str(row, "content"), first)).append("</script>");
        return page(title, body.append(more).toString());
    }

    /** The city's communities ("哈尔滨" or "哈尔滨市"); all of them when no city is given. */
    static List<JsonObject> inCity(Store s, String city) {
        String c = city.replaceFirst("市$", "");
        return s.table("communities").stream().filter(row -> c.isEmpty() || c.equals(String.valueOf(str(row, "city")).replaceFirst("市$", "")))
                .collect(Collectors.toList());
    }

    static String[] pics(JsonObject row) {
        String p = str(row, "picurl");
        return p == null || p.isEmpty() ? new String[0] : new String[]{p};
    }

    // Alipay and WeChat buttons for an order; a guest is asked to log in
    static String payButtons(String orderNo, String price, String uid) {
        if (!loggedIn(uid)) return btn("登录后购买", "logout");
        if (num(price) <= 0) return "<p>免费</p>";
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        return btn("支付宝支付", "goAndroidAlPay", orderNo, price)
                + btn("微信支付", "goAndroidWxPay", "WX_APP_ID_PLACEHOLDER", Long.toHexString(orderNo.hashCode()), "", "1900000000",
                "wx" + now + orderNo, now, "", "");
    }

    static List<JsonObject> near(List<JsonObject> rows, double lat, double lng) {
        return rows.stream().sorted(Comparator.comparingLong(c -> meters(c, lat, lng))).collect(Collectors.toList());
    }

    static long meters(JsonObject row, double lat, double lng) {
        double dy = (num(str(row, "lat")) - lat) * 111_000;
        double dx = (num(str(row, "lng")) - lng) * 111_000 * Math.cos(Math.toRadians(lat));
        return Math.round(Math.sqrt(dx * dx + dy * dy));
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String date(JsonObject row) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date((long) num(str(row, "posttime")) * 1000));
    }

    static String btn(String label, String method, String... args) {
        return "<button onclick=\"" + esc(call(method, args)) + "\">" + esc(label) + "</button>";
    }

    static String call(String method, String... args) {
        return "qifu." + method + "(" + java.util.Arrays.stream(args).map(a -> GSON.toJson(a == null ? "" : a))
                .collect(Collectors.joining(",")) + ")";
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
