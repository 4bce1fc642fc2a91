// Part of the back-end replacement that stands in for the app's PHP server: the community map's routes
// (communities near a point, search by name, follows with a limit of ten, welfare-item communities and their
// choice, city search), computed from the `communities`, `follows`, `cities` and `egg_choices` tables.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;

public class MapRoutes implements Routes {
    static final int MAX_FOLLOWS = 10;

    @Override
    public void register(Backend b) {
        // CommnityBean: communities within `juli` metres of (weidu, jingdu), nearest first; focus "1" when the user
        // follows it or its id is in `commid` (a guest's follows kept on the phone), else "2"
        b.route("api/index/pointCommunity", r -> {
            List<String> commid = Arrays.asList(r.p("commid", "").split(","));
            JsonArray data = new JsonArray();
            for (JsonObject c : near(b, r)) {
                JsonObject row = row(c);
                boolean followed = commid.contains(Store.str(c, "id")) || follows(b, r.p("userid"), Store.str(c, "id"));
                row.addProperty("focus", followed ? "1" : "2");
                row.addProperty("juli", String.valueOf(Math.round(c.get("juli").getAsDouble())));
                data.add(row);
            }
            return ok(data);
        });
        // SearchCommunityBean: communities of the city whose name holds the keyword
        b.route("api/index/searchComm", r -> {
            String city = r.p("cityname", "").replaceFirst("市$", "");
            JsonArray data = new JsonArray();
            for (JsonObject c : b.store.table("communities")) {
                boolean inCity = city.isEmpty() || city.equals(Store.str(c, "city"));
                if (inCity && Store.str(c, "name").contains(r.p("keyword", ""))) data.add(row(c));
            }
            return data.size() == 0 ? fail("没有找到相关社区") : ok(data);
        });
        // MineFocusCommunityBean: the communities the user follows
        b.route("api/index/myFocus", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject f : b.store.where("follows", "user_id", r.p("userid"))) {
                JsonObject c = b.store.find("communities", "id", Store.str(f, "community_id"));
                if (c != null) data.add(row(c));
            }
            return ok(data);
        });
        // FocusCommunityBean: follow a community, at most ten per user
        b.route("api/index/focusComm", r -> {
            String user = r.p("userid"), id = r.p("id");
            if (b.store.find("communities", "id", id) == null) return fail("社区不存在");
            if (follows(b, user, id)) return ok(null);
            if (b.store.where("follows", "user_id", user).size() >= MAX_FOLLOWS) return fail("最多可以关注十个社区");
            JsonObject f = new JsonObject();
            f.addProperty("user_id", Integer.valueOf(user));
            f.addProperty("community_id", Integer.valueOf(id));
            b.store.table("follows").add(f);
            return ok(null);
        });
        // BaseStringBean: unfollow
        b.route("api/index/deleteFocus", r -> {
            boolean gone = b.store.table("follows").removeIf(f -> r.p("userid", "").equals(Store.str(f, "user_id"))
                    && r.p("id", "").equals(Store.str(f, "community_id")));
            return gone ? ok(null) : fail("未关注该社区");
        });
        // EggCommunityBean: communities within `juli` metres with their item count (seeded eggs plus the items
        // placed there by choices) and select "1" for the user's chosen one
        b.route("mobile/welfare/showComm", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject c : near(b, r)) {
                JsonObject row = row(c);
                int sum = c.has("eggs") ? c.get("eggs").getAsInt() : 0;
                boolean chosen = false;
                for (JsonObject e : b.store.where("egg_choices", "community_id", Store.str(c, "id"))) {
                    sum += e.get("num").getAsInt();
                    chosen |= r.p("userid", "").equals(Store.str(e, "user_id"));
                }
                row.addProperty("sum", String.valueOf(sum));
                row.addProperty("select", chosen ? "1" : "0");
                data.add(row);
            }
            return ok(data);
        });
        // BaseBean: the user's items go to this community (replacing the user's earlier choice)
        b.route("mobile/welfare/selectComm", r -> {
            if (b.store.find("communities", "id", r.p("id")) == null) return fail("社区不存在");
            int num = r.i("num", 0);
            if (num <= 0) return fail("数量不正确");
            b.store.table("egg_choices").removeIf(e -> r.p("userid", "").equals(Store.str(e, "user_id")));
            JsonObject e = new JsonObject();
            e.addProperty("user_id", r.p("userid", ""));
            e.addProperty("community_id", r.p("id"));
            e.addProperty("num", num);
            b.store.table("egg_choices").add(e);
            return ok(null);
        });
        // CityLatlngBean: cities whose name holds the keyword
        b.route("api/index/searchCity", r -> {
            String k = r.p("keyword", "").trim();
            JsonArray data = new JsonArray();
            for (JsonObject c : b.store.table("cities")) {
                if (Store.str(c, "name").contains(k) || Store.str(c, "mergername").contains(k)) {
                    JsonObject row = new JsonObject();
                    for (String f : new String[]{"shortname", "mergername", "lat", "lng"}) row.addProperty(f, Store.str(c, f));
                    data.add(row);
                }
            }
            return data.size() == 0 ? fail("未搜索到相关城市") : ok(data);
        });
    }

    private static boolean follows(Backend b, String user, String id) {
        for (JsonObject f : b.store.where("follows", "user_id", user)) if (id.equals(Store.str(f, "community_id"))) return true;
        return false;
    }

    // communities within `juli` metres (default 2000) of (weidu, jingdu), nearest first, each a copy with its `juli`
    private static List<JsonObject> near(Backend b, Req r) {
        double lat = Double.parseDouble(r.p("weidu")), lng = Double.parseDouble(r.p("jingdu"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : b.store.table("communities")) {
            double d = metres(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
            if (d > r.i("juli", 2000)) continue;
            JsonObject copy = c.deepCopy();
            copy.addProperty("juli", d);
            list.add(copy);
        }
        list.sort(Comparator.comparingDouble(c -> c.get("juli").getAsDouble()));
        return list;
    }

    private static JsonObject row(JsonObject c) {
        JsonObject row = new JsonObject();
        row.addProperty("id", Store.str(c, "id"));
        row.addProperty("name", Store.str(c, "name"));
        row.addProperty("weidu", Store.str(c, "lat"));
        row.addProperty("jingdu", Store.str(c, "lng"));
        return row;
    }

    // great-circle distance (haversine, mean earth radius)
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.toRadians(lat2 - lat1) / 2, q = Math.toRadians(lng2 - lng1) / 2;
        double h = Math.sin(p) * Math.sin(p)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(q) * Math.sin(q);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
