package com.qf.jiamenkou.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.baidu.mapapi.map.MapView;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.SearchCommunityBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** What the map tests share: the phone's location fix, the map, and the rows of lists as the user reads them. */
final class MapScreens {

    private MapScreens() {
    }

    /** The phone's last known GPS fix, which the location stand-in hands to the screen. */
    static void fix(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    /** Each row of the list as its texts joined, e.g. "中央大街社区(233米)已关注". */
    static List<String> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(texts(rv.getChildAt(i)));
        return rows;
    }

    static List<String> rows(Activity a) {
        return rows((RecyclerView) a.findViewById(R.id.rv_community));
    }

    /** Taps the view with this id in the row whose texts start with this name. */
    static void tap(RecyclerView rv, String name, int id) {
        List<String> rows = rows(rv);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(name)) {
                View row = rv.getChildAt(i);
                (id == 0 ? row : row.findViewById(id)).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not in " + rows);
    }

    static void tap(Activity a, String name, int id) {
        tap((RecyclerView) a.findViewById(R.id.rv_community), name, id);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Searches a community by name and picks the first result as if the server had sent it without coordinates
     * (the seed has none such); the pick list closes.
     */
    static void pickWithoutCoordinates(Activity a, String keyword) {
        ((TextView) a.findViewById(R.id.autotext)).setText(keyword);
        a.findViewById(R.id.tv_search_community).performClick();
        waitFor("the pick list", () -> popup() != null && popup().isShowing());
        RecyclerView picks = popup().getContentView().findViewById(R.id.rv_city_list);
        List<SearchCommunityBean.DataBean> results = ((BaseQuickAdapter<SearchCommunityBean.DataBean, ?>) picks.getAdapter()).getData();
        results.set(0, new Gson().fromJson("{\"name\":\"" + keyword + "\",\"weidu\":\"\",\"jingdu\":\"\"}", SearchCommunityBean.DataBean.class));
        tap(picks, keyword, 0);
        assertFalse(popup().isShowing());
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** The EventBean flags posted while registered. */
    public static class Events {
        final List<Integer> flags = new ArrayList<>();

        public Events() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void on(EventBean<?> e) {
            flags.add(e.getFlag());
        }

        List<Integer> done() {
            EventBus.getDefault().unregister(this);
            return flags;
        }
    }
}
