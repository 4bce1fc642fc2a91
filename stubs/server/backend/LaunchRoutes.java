// Part of the back-end replacement that stands in for the app's PHP server: the launch path's routes
// (splash picture and the "explore" tab), computed from the `splash` table and the `explore` object of the store.
package backend;

import com.google.gson.JsonObject;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.url;

public class LaunchRoutes implements Routes {
    @Override
    public void register(Backend b) {
        // SplashBean: the picture and link of the city's row, else of the default row (city "")
        b.route("api/index/adver", r -> {
            JsonObject row = b.store.forCity("splash", r.p("cityname"));
            if (row == null) return fail("暂无启动图");
            JsonObject data = new JsonObject();
            data.addProperty("pic", url(Store.str(row, "pic")));
            data.addProperty("url", Store.str(row, "url"));
            return ok(data);
        });
        // FindBean: the explore tab's word and icons
        b.route("mobile/ajax/explorelogo", r -> {
            JsonObject e = b.store.obj("explore");
            JsonObject data = new JsonObject();
            data.addProperty("word", Store.str(e, "word"));
            data.addProperty("logo", url(Store.str(e, "logo")));
            data.addProperty("logochecked", url(Store.str(e, "logochecked")));
            return ok(data);
        });
    }
}
