// Part of the back-end replacement that stands in for the app's PHP server: the community area's routes (followed
// communities, a community's news and activities, the city's communities and group activities, messages, search),
// computed from the `communities`, `follows`, `news`, `activities`, `posts` and `messages` tables.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.url;

public class CommunityRoutes implements Routes {
    static final String BASE = "http://app.service.example/index.php?s=/";
    // label codes of the app's news rows (CommunityNewsAdapter); activities are class "5"
    static final Map<String, String> NEWS_CLASS = Map.of("房产", "1", "招聘", "2", "资讯", "3", "推送", "4");
    static final String[] POST_CLASS = {"", "房产", "招聘", "旧货", "我推荐"};
    static final Comparator<JsonObject> NEWEST = Comparator.comparingLong((JsonObject o) -> num(o, "posttime")).reversed();

    @Override
    public void register(Backend b) {
        Store s = b.store;
        // JieDaoCommunityBean: the communities the user follows
        b.route("api/index/community", r -> {
            JsonArray data = new JsonArray();
            for (String id : followed(s, r.p("userid"))) {
                JsonObject c = s.find("communities", "id", id);
                if (c != null) data.add(idName(c));
            }
            return ok(data);
        });
        // CommunityNewsBean: news and activities of the communities in `commid` (comma-separated), else of those
        // the user follows, newest first, paged
        b.route("api/index/newcommunity", r -> {
            List<String> ids = r.p("commid") != null ? Arrays.asList(r.p("commid").split(",")) : followed(s, r.p("userid"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : feed(s, ids)) {
                boolean act = n.get("activity").getAsBoolean();
                JsonObject o = copy(n, "id", "title", "source", "views", "givelike", "comments", "starttime", "endtime",
                        "cost", "unit", "number", "state");
                o.addProperty("itemType", act ? 2 : 1);
                o.addProperty("classid", classOf(n));
                o.addProperty("picurl", url(str(n, "picurl")));
                o.addProperty("posttime", date(n, "yyyy-MM-dd"));
                rows.add(o);
            }
            return listed(r, rows, "暂无数据");
        });
        // JDCommunityBean / MainPageBean: one community's news and activities, newest first, paged (picurl relative)
        b.route("Api/Index/communitylist", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : feed(s, List.of(r.p("c_id", "")))) {
                JsonObject o = copy(n, "id", "title", "source", "givelike", "comments", "posttime", "picurl");
                o.addProperty("classid", classOf(n));
                rows.add(o);
            }
            return listed(r, rows, "暂无数据");
        });
        // CommunityCenterBean: every community of the city
        b.route("api/message/newcenter", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : s.table("communities")) if (inCity(c, r.p("cityname"))) list.add(idName(c));
            JsonObject o = ok(null);
            o.add("comunity_list", list);
            return o;
        });
        // CommunityGroupBean: the city's group activities, pinned first, then newest, paged; book "1" while open
        b.route("mobile/community/activlist", r -> {
            List<JsonObject> acts = new ArrayList<>();
            for (JsonObject a : s.table("activities")) if (inCity(a, r.p("cityname")) && "1".equals(str(a, "group"))) acts.add(a);
            acts.sort(Comparator.comparing((JsonObject a) -> !"true".equals(str(a, "top"))).thenComparing(NEWEST));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : acts) {
                JsonObject o = copy(a, "id", "title", "starttime", "givelike", "views");
                o.addProperty("picurl", url(str(a, "picurl")));
                o.addProperty("top", "true".equals(str(a, "top")) ? "true" : "false");
                o.addProperty("book", "0".equals(str(a, "state")) ? "1" : "0");
                rows.add(o);
            }
            return ok(Backend.pageList(r, rows));
        });
        // MultiMessageBean: the user's messages, newest first, paged; tosee "1" once read (its page was opened)
        b.route("api/message/newlist", r -> {
            List<JsonObject> msgs = s.where("messages", "user_id", r.p("userid"));
            msgs.sort(NEWEST);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : msgs) {
                JsonObject o = copy(m, "id", "title", "content");
                o.addProperty("posttime", date(m, "yyyy-MM-dd HH:mm"));
                o.addProperty("tosee", "1".equals(str(m, "tosee")) ? "1" : "0");
                o.addProperty("url", BASE + "Mobile/Message/detail/m_id/" + str(m, "id"));
                o.addProperty("shareurl", BASE + "Mobile/Message/detail/m_id/" + str(m, "id"));
                rows.add(o);
            }
            return listed(r, rows, "暂无消息");
        });
        // the message page (flag 13, .../Mobile/Message/detail/m_id/1); opening it marks the message read
        b.route("Mobile/Message/detail", r -> {
            JsonObject m = s.find("messages", "id", WebRoutes.arg(r, "m_id"));
            if (m == null) return WebRoutes.page("消息", "<p>消息不存在</p>");
            m.addProperty("tosee", "1");
            return WebRoutes.page(str(m, "title"), "<h3>" + WebRoutes.esc(str(m, "title")) + "</h3><p>"
                    + date(m, "yyyy-MM-dd HH:mm") + "</p><p>" + WebRoutes.esc(str(m, "content")) + "</p>");
        });
        // SearchResultBean: the city's posts whose title or text holds the keyword, newest first (the app appends
        // the user id to url and shareurl)
        b.route("api/index/search", r -> {
            String k = r.p("keyword", "").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : s.table("posts")) {
                if (inCity(p, r.p("cityname")) && !k.isEmpty() && (str(p, "title") + str(p, "content")).contains(k)) found.add(p);
            }
            if (found.isEmpty()) return fail("没有找到相关内容");
            found.sort(NEWEST);
            JsonArray list = new JsonArray();
            for (JsonObject p : found) {
                JsonObject o = copy(p, "id", "title", "content");
                int c = (int) num(p, "classid");
                o.addProperty("classname", c > 0 && c < POST_CLASS.length ? POST_CLASS[c] : "");
                String page = c == 4 ? "Mobile/News/suggest/s_id/" : "Mobile/News/handdetail/h_id/";
                o.addProperty("url", BASE + page + str(p, "id") + "/u_id/");
                o.addProperty("shareurl", BASE + page.replace("/suggest/", "/suggestshare/").replace("/handdetail/", "/handdetailshare/")
                        + str(p, "id") + "/u_id/");
                list.add(o);
            }
            JsonObject o = ok(null);
            o.add("list", list);
            return o;
        });
    }

    private static List<String> followed(Store s, String user) {
        List<String> ids = new ArrayList<>();
        for (JsonObject f : s.where("follows", "user_id", user)) ids.add(str(f, "community_id"));
        return ids;
    }

    // news and activities of these communities, newest first; each a copy marked with `activity`
    private static List<JsonObject> feed(Store s, List<String> ids) {
        List<JsonObject> all = new ArrayList<>();
        for (String t : new String[]{"news", "activities"}) {
            for (JsonObject row : s.table(t)) {
                if (!ids.contains(str(row, "community_id"))) continue;
                JsonObject c = row.deepCopy();
                c.addProperty("activity", t.equals("activities"));
                all.add(c);
            }
        }
        all.sort(NEWEST);
        return all;
    }

    private static String classOf(JsonObject n) {
        return n.get("activity").getAsBoolean() ? "5" : NEWS_CLASS.getOrDefault(str(n, "classname"), "3");
    }

    // {code, message, list: {per_page, data}} with one page of rows, or the message when the page is empty
    private static JsonObject listed(Req r, List<JsonObject> rows, String none) {
        JsonObject list = Backend.pageList(r, rows);
        if (list.getAsJsonArray("data").size() == 0) return fail(none);
        JsonObject o = ok(null);
        o.add("list", list);
        return o;
    }

    private static JsonObject idName(JsonObject c) {
        return copy(c, "id", "name");
    }

    /** The fields as text ("" for a missing one), so the app's String fields never get null. */
    private static JsonObject copy(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) o.addProperty(f, str(row, f));
        return o;
    }

    private static String str(JsonObject row, String field) {
        String v = Store.str(row, field);
        return v == null ? "" : v;
    }

    private static long num(JsonObject row, String field) {
        try {
            return Long.parseLong(str(row, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean inCity(JsonObject row, String city) {
        String c = city == null ? "" : city.replaceFirst("市$", "");
        return c.equals(str(row, "city").replaceFirst("市$", ""));
    }

    private static String date(JsonObject row, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(num(row, "posttime") * 1000L));
    }
}
