// Part of the back-end replacement that stands in for the app's PHP server: the life-service, activity and notice
// lists, complaints and shields, and publishing a post; all computed from the `posts`, `news`,
// `activities`, `applies`, `verifications`, `reports` and `shields` tables of the store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.url;
import static backend.Store.str;

public class ListRoutes implements Routes {
    static final String[] CLASSES = {"", "房产", "招聘", "旧货", "我推荐"};
    static final String ACTIVITY_PAGES = "http://app.service.example/index.php?s=/Mobile/Activity/";
    private Backend b;

    @Override
    public void register(Backend backend) {
        b = backend;
        // HouseBean (classid 1-3) / SendBean (classid 4): the class's posts of the city, newest first
        b.route("Api/Index/tohand", r -> {
            String classid = r.p("classid", "");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject p : visible("posts", r.p("cityname"), r.p("userid"))) {
                if (!classid.equals(str(p, "classid"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", str(p, "id"));
                if ("4".equals(classid)) {
                    o.addProperty("content", str(p, "content"));
                    JsonObject user = b.store.find("users", "id", str(p, "user_id"));
                    o.addProperty("nickname", user == null ? "" : str(user, "nickname"));
                } else {
                    o.addProperty("title", str(p, "title"));
                    o.addProperty("from", def(p, "from", "0"));
                    o.addProperty("top", def(p, "top", "false"));
                    o.addProperty("givelike", def(p, "givelike", "0"));
                    o.addProperty("comments", def(p, "comments", "0"));
                    o.addProperty("views", def(p, "views", "0"));
                }
                o.addProperty("picurl", url(firstPic(p)));
                o.addProperty("posttime", str(p, "posttime"));
                o.addProperty("c_namestr", community(p));
                rows.add(o);
            }
            return paged(r, rows);
        });
        // 投诉: stored with the user, the row and the text
        b.route("mobile/my/report", r -> {
            if (guest(r.p("u_id"))) return fail("请登录");
            JsonObject row = new JsonObject();
            row.addProperty("user_id", r.p("u_id"));
            row.addProperty("p_id", r.p("p_id", ""));
            row.addProperty("content", r.p("content", ""));
            row.addProperty("posttime", now());
            b.store.add("reports", row);
            return ok(null);
        });
        // 屏蔽 (type 2): the row stays out of this user's lists from now on
        b.route("mobile/my/unlike", r -> {
            if (guest(r.p("u_id"))) return fail("请登录");
            JsonObject row = new JsonObject();
            row.addProperty("user_id", r.p("u_id"));
            row.addProperty("p_id", r.p("p_id", ""));
            row.addProperty("type", r.p("type", "2"));
            b.store.add("shields", row);
            return ok(null);
        });
        // CYXFBean: the city's news and activities, mixed, newest first
        b.route("api/message/undertake", r -> {
            List<JsonObject> rows = new ArrayList<>(visible("news", r.p("cityname"), r.p("userid")));
            rows.addAll(visible("activities", r.p("cityname"), r.p("userid")));
            rows.sort(NEWEST);
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject n : rows) out.add(signUpRow(n, r.p("userid")));
            return list(page(r, out));
        });
        // ActivitySignUpBean: the city's activities, newest first
        b.route("api/message/newactivlist", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject a : visible("activities", r.p("cityname"), r.p("userid"))) out.add(signUpRow(a, r.p("userid")));
            return list(page(r, out));
        });
        // ActivityBean: logo 1 = the city's activities, logo 6 = the activities this user signed up for
        b.route("Api/Index/activitylist", r -> {
            String user = r.p("userid", "0");
            boolean mine = "6".equals(r.p("logo"));
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject a : visible("activities", mine ? null : r.p("cityname"), user)) {
                JsonObject apply = applyOf(user, str(a, "id"));
                if (mine && apply == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", str(a, "id"));
                // the order page (WebRoutes' Mobile/Activity/order) takes the activity's id as applyid
                o.addProperty("applyid", apply == null ? "" : str(apply, "activity_id"));
                o.addProperty("title", str(a, "title"));
                o.addProperty("state", apply != null ? "2" : "1".equals(str(a, "state")) ? "3" : "1");
                o.addProperty("location", def(a, "location", ""));
                o.addProperty("number", def(a, "number", "0"));
                o.addProperty("ordertime", date(str(apply != null ? apply : a, "posttime")));
                o.addProperty("picurl", def(a, "picurl", ""));
                o.addProperty("views", def(a, "views", "0"));
                o.addProperty("comments", def(a, "comments", "0"));
                o.addProperty("givelike", def(a, "givelike", "0"));
                rows.add(o);
            }
            return paged(r, rows);
        });
        // HexiaoBean: this user's verification records, newest first; an empty page ends the list
        b.route("Mobile/Activity/verifilists", r -> {
            List<JsonObject> mine = b.store.where("verifications", "user_id", r.p("u_id", "0"));
            mine.sort(NEWEST);
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject v : mine) {
                JsonObject o = new JsonObject();
                o.addProperty("parastr", str(v, "parastr"));
                o.addProperty("number", def(v, "number", "1"));
                o.addProperty("posttime", str(v, "posttime"));
                rows.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            o.addProperty("msg", "成功");
            o.add("data", page(r, rows));
            return o;
        });
        // CityNewsBean: the city's notices (news, activities and posts), newest first
        b.route("Api/Index/urbannotice", r -> {
            List<JsonObject[]> rows = new ArrayList<>(); // {row, notice}
            for (String t : new String[]{"news", "activities", "posts"}) {
                for (JsonObject n : visible(t, r.p("cityname"), r.p("userid"))) rows.add(new JsonObject[]{n, notice(n, t.equals("posts"))});
            }
            rows.sort(Comparator.comparing((JsonObject[] x) -> x[0], NEWEST));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject[] x : rows) out.add(x[1]);
            return paged(r, out);
        });
        // CityNewsBean: the city's news of one class, newest first
        b.route("Api/Index/classlist", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject n : visible("news", r.p("cityname"), r.p("userid"))) {
                if (r.p("classid", "").equals(str(n, "classid"))) out.add(notice(n, false));
            }
            return paged(r, out);
        });
        // 发布: text (and pictures pic1..picN) become a post of the class in the user's city
        b.route("Api/User/releaseadd", r -> {
            String user = r.p("userid");
            String content = r.p("content", "").trim();
            int classid = r.i("classid", 0);
            if (guest(user)) return fail("请登录");
            if (content.isEmpty()) return fail("请输入内容");
            if (classid < 1 || classid > 4) return fail("请选择分类");
            JsonArray pics = new JsonArray();
            for (Req.Upload u : r.files()) pics.add(b.save(u, "release"));
            JsonObject post = new JsonObject();
            post.addProperty("user_id", Integer.parseInt(user));
            post.addProperty("city", r.p("cityname", "").replaceFirst("市$", ""));
            post.addProperty("classid", String.valueOf(classid));
            post.addProperty("title", content.length() > 30 ? content.substring(0, 30) : content);
            post.addProperty("content", content);
            post.add("pics", pics);
            post.addProperty("posttime", now());
            post.addProperty("views", "0");
            post.addProperty("givelike", "0");
            post.addProperty("comments", "0");
            post.addProperty("top", "false");
            b.store.add("posts", post);
            JsonObject o = ok(null);
            o.addProperty("message", "发布成功");
            return o;
        });
    }

    static final Comparator<JsonObject> NEWEST = Comparator.comparingLong(
            (JsonObject o) -> Long.parseLong(def(o, "posttime", "0"))).reversed();

    /** The table's rows of the city (all cities when none is given) that this user has not shielded, newest first. */
    private List<JsonObject> visible(String table, String city, String user) {
        String c = city == null ? "" : city.replaceFirst("市$", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : b.store.table(table)) {
            if (!c.isEmpty() && !c.equals(def(o, "city", "").replaceFirst("市$", ""))) continue;
            if (!guest(user) && shielded(user, str(o, "id"))) continue;
            rows.add(o);
        }
        Collections.reverse(rows); // of one second, the last added first
        rows.sort(NEWEST);
        return rows;
    }

    private boolean shielded(String user, String id) {
        for (JsonObject s : b.store.where("shields", "user_id", user)) if (id.equals(str(s, "p_id"))) return true;
        return false;
    }

    private JsonObject applyOf(String user, String activityId) {
        for (JsonObject a : b.store.where("applies", "user_id", user)) if (activityId.equals(str(a, "activity_id"))) return a;
        return null;
    }

    /** A news or activity row as CYXFBean / ActivitySignUpBean read it (pictures as full URLs). */
    private JsonObject signUpRow(JsonObject n, String user) {
        if (user == null) user = "";
        boolean activity = "活动".equals(str(n, "classname"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(n, "id"));
        o.addProperty("title", str(n, "title"));
        o.addProperty("classname", def(n, "classname", ""));
        // activities: 0 立即报名 / 1 活动已结束 as seeded, 4 您已达到报名上限 once this user signed up
        String state = applyOf(user, str(n, "id")) != null ? "4" : def(n, "state", "0");
        o.addProperty("state", activity ? state : "");
        o.addProperty("shareurl", activity ? ACTIVITY_PAGES + "detailshare/a_id/" + str(n, "id") : "");
        o.addProperty("jumpUrl", activity ? ACTIVITY_PAGES + "order/u_id/" + user + "/applyid/" + str(n, "id") : "");
        o.addProperty("picurl", url(def(n, "picurl", "")));
        o.addProperty("source", def(n, "source", ""));
        o.addProperty("posttime", date(str(n, "posttime")));
        for (String f : new String[]{"starttime", "endtime", "cost", "unit", "number"}) o.addProperty(f, def(n, f, ""));
        return o;
    }

    /** A news, activity or post row as CityNewsBean reads it (pictures relative to /Public/). */
    private JsonObject notice(JsonObject n, boolean post) {
        String classid = def(n, "classid", "");
        JsonObject o = new JsonObject();
        o.addProperty("id", str(n, "id"));
        o.addProperty("title", str(n, "title"));
        o.addProperty("classname", post ? CLASSES[Integer.parseInt(classid)] : def(n, "classname", ""));
        o.addProperty("classid", classid);
        o.addProperty("picurl", post ? firstPic(n) : def(n, "picurl", ""));
        o.addProperty("top", def(n, "top", "false"));
        o.addProperty("c_namestr", community(n));
        return o;
    }

    private static JsonObject list(JsonElement list) {
        JsonObject o = ok(null);
        o.add("list", list);
        return o;
    }

    private static JsonObject paged(Req r, List<JsonElement> rows) {
        return list(Backend.pageList(r, rows));
    }

    private String community(JsonObject row) {
        JsonObject c = b.store.find("communities", "id", str(row, "community_id"));
        return c == null ? def(row, "source", "") : str(c, "name");
    }

    private static String firstPic(JsonObject p) {
        JsonElement pics = p.get("pics");
        return pics != null && pics.isJsonArray() && pics.getAsJsonArray().size() > 0 ? pics.getAsJsonArray().get(0).getAsString() : "";
    }

    private static boolean guest(String user) {
        return user == null || user.isEmpty() || "0".equals(user) || "-1".equals(user);
    }

    private static String def(JsonObject row, String field, String def) {
        String v = str(row, field);
        return v == null ? def : v;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String date(String seconds) {
        return seconds == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
    }
}
