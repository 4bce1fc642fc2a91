// Part of the back-end replacement that stands in for the app's PHP server: the home tab and the main frame
// (banners, nav items, the mixed feed, following a row's community, the unread count, the newest version),
// computed from the `banners`, `nav`, `news`, `activities`, `posts`, `shields`, `applies`, `follows`,
// `communities`, `users`, `messages` tables and the `version` object of the store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.url;

public class HomeRoutes implements Routes {
    private static Store live;

    @Override
    public void register(Backend b) {
        live = b.store;
        // NewBannerBean: the city's banners and those for every city (city ""); `id` is the page's a_id
        b.route("api/message/newbanner", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject row : b.store.table("banners")) {
                if (!inCity(row, r.p("cityname")) && !city(row).isEmpty()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(row, "a_id"));
                o.addProperty("title", Store.str(row, "title"));
                o.addProperty("picurl", url(Store.str(row, "picurl")));
                o.addProperty("type", Store.str(row, "type"));
                o.addProperty("url", Store.str(row, "url"));
                data.add(o);
            }
            return ok(data);
        });
        // NavBean: the nav items, under "list"
        b.route("api/message/newnavbar", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : b.store.table("nav")) {
                JsonObject o = row.deepCopy();
                o.addProperty("picurl", url(Store.str(row, "picurl")));
                list.add(o);
            }
            JsonObject reply = ok(null);
            reply.add("list", list);
            return reply;
        });
        // NewNewsBean: the city's news and posts and the followed communities' activities, less what this user
        // shielded, newest first, paged; news of a followed community is an article (4), else a news row (1)
        b.route("api/message/newhome", r -> {
            Set<String> comms = followed(b.store, r);
            Set<String> shielded = new HashSet<>();
            b.store.where("shields", "user_id", r.p("userid")).forEach(x -> shielded.add(Store.str(x, "p_id")));
            List<JsonObject> rows = new ArrayList<>();
            for (String table : new String[]{"news", "activities", "posts"}) {
                for (JsonObject row : b.store.table(table)) {
                    if (inCity(row, r.p("cityname")) && !shielded.contains(Store.str(row, "id"))
                            && (!row.has("starttime") || comms.contains(Store.str(row, "community_id")))) rows.add(row);
                }
            }
            rows.sort(ListRoutes.NEWEST);
            List<JsonObject> feed = new ArrayList<>();
            for (JsonObject row : rows) feed.add(item(b.store, row, comms, r.p("userid", "")));
            return ok(page(r, feed));
        });
        // MainFocusBean: follows the community of a feed row (kept for a user, at most ten; a guest keeps it on the phone)
        b.route("api/message/focusComm", r -> {
            JsonObject row = b.store.find("news", "id", r.p("id"));
            JsonObject comm = b.store.find("communities", "id", Store.str(row, "community_id"));
            if (comm == null) return fail("该内容不属于社区");
            String uid = r.p("userid");
            List<JsonObject> mine = b.store.where("follows", "user_id", uid);
            if (uid != null && mine.stream().noneMatch(f -> Store.str(comm, "id").equals(Store.str(f, "community_id")))) {
                if (mine.size() >= MapRoutes.MAX_FOLLOWS) return fail("最多可以关注十个社区");
                JsonObject f = new JsonObject();
                f.addProperty("user_id", Integer.valueOf(uid));
                f.add("community_id", comm.get("id"));
                b.store.table("follows").add(f);
            }
            JsonObject data = new JsonObject();
            data.addProperty("cid", Store.str(comm, "id"));
            data.addProperty("cname", Store.str(comm, "name"));
            return ok(data);
        });
        // the user's unread messages (tosee "0")
        b.route("api/message/redpoint", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("count", b.store.where("messages", "user_id", r.p("userid")).stream()
                    .filter(m -> "0".equals(Store.str(m, "tosee"))).count());
            return ok(data);
        });
        // the newest version of the app: name, what is new, download link
        b.route("api/index/version", r -> {
            JsonObject data = b.store.obj("version").deepCopy();
            data.addProperty("url", url(Store.str(data, "url")));
            return ok(data);
        });
    }

    /** For tests: the running server (the system class loader's copy) names a new version of the app. */
    public static void publishVersion(String version) throws Exception {
        Class<?> served = HomeRoutes.class;
        try {
            served = ClassLoader.getSystemClassLoader().loadClass("backend.HomeRoutes");
        } catch (ClassNotFoundException e) {
            // not on the system class path: this copy serves
        }
        if (served != HomeRoutes.class) {
            served.getMethod("publishVersion", String.class).invoke(null, version);
            return;
        }
        synchronized (live) {
            live.obj("version").addProperty("version", version);
        }
    }

    // the communities whose rows the feed shows as followed: the user's follows, or a guest's `commid` list
    private static Set<String> followed(Store store, Req r) {
        Set<String> ids = new HashSet<>();
        if (r.p("userid") != null) {
            store.where("follows", "user_id", r.p("userid")).forEach(f -> ids.add(Store.str(f, "community_id")));
        } else {
            ids.addAll(Arrays.asList(r.p("commid", "").split(",")));
        }
        return ids;
    }

    private static JsonObject item(Store store, JsonObject row, Set<String> comms, String uid) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "title", "classname", "source", "content", "views", "givelike", "comments",
                "starttime", "endtime", "cost", "unit", "number"}) {
            o.addProperty(f, Store.str(row, f));
        }
        o.addProperty("posttime", new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date(Long.parseLong(Store.str(row, "posttime")) * 1000)));
        o.addProperty("picurl", url(Store.str(row, "picurl")));
        String comm = Store.str(row, "community_id");
        if (row.has("pics")) { // a post: 我推荐 (5) with its pictures, else a community post (2)
            String classid = Store.str(row, "classid");
            o.addProperty("itemType", "4".equals(classid) ? 5 : 2);
            JsonObject user = store.find("users", "id", Store.str(row, "user_id"));
            o.addProperty("source", Store.str(user, "nickname"));
            o.addProperty("avatar", url(Store.str(user, "avatar")));
            o.addProperty("classname", ListRoutes.CLASSES[Integer.parseInt(classid)]);
            JsonArray pics = new JsonArray();
            row.getAsJsonArray("pics").forEach(p -> pics.add(url(p.getAsString())));
            o.addProperty("picurl", pics.size() > 0 ? pics.get(0).getAsString() : "");
            o.add("picarr", pics);
        } else if (row.has("starttime")) { // an activity: 您已达到报名上限 (4) once this user signed up
            o.addProperty("itemType", 3);
            boolean applied = store.where("applies", "user_id", uid).stream()
                    .anyMatch(a -> Store.str(row, "id").equals(Store.str(a, "activity_id")));
            o.addProperty("state", applied ? "4" : Store.str(row, "state"));
            o.addProperty("shareurl", ListRoutes.ACTIVITY_PAGES + "detailshare/a_id/" + Store.str(row, "id"));
            o.addProperty("jumpUrl", ListRoutes.ACTIVITY_PAGES + "order/u_id/" + uid + "/applyid/" + Store.str(row, "id"));
        } else {
            o.addProperty("itemType", comms.contains(comm) ? 4 : 1);
            o.addProperty("show", comm == null ? 0 : 1);
            o.addProperty("focus", comms.contains(comm) ? 1 : 0);
        }
        return o;
    }

    private static String city(JsonObject row) {
        String c = Store.str(row, "city");
        return c == null ? "" : c.replaceFirst("市$", "");
    }

    private static boolean inCity(JsonObject row, String city) {
        return city != null && city(row).equals(city.replaceFirst("市$", ""));
    }
}
