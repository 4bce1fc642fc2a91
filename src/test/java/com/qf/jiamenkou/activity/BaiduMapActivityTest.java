/*
 * Drives BaiduMapActivity under Robolectric against a test backend, checking how a location fix,
 * map and POI taps, searches and follow taps change the community list and the map overlays. Each
 * row string combines the community name, its distance in metres and its follow state, so one
 * assertion covers all three. Loading is asynchronous, so every test waits with waitFor until the
 * rows reach an expected size or text. setUp stores a user id and a city name in SPUtils so they
 * are in place before any activity is built.
 */
package com.qf.jiamenkou.activity;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.online;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static com.qf.jiamenkou.activity.MapScreens.fix;
import static com.qf.jiamenkou.activity.MapScreens.map;
import static com.qf.jiamenkou.activity.MapScreens.pickWithoutCoordinates;
import static com.qf.jiamenkou.activity.MapScreens.popup;
import static com.qf.jiamenkou.activity.MapScreens.rows;
import static com.qf.jiamenkou.activity.MapScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
        // The expected 已关注 rows below belong to this user id; the follow-limit test replaces it
        // with 501 before opening the screen.
        SPUtils.setString(app, "USER_ID", "1");
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
    }

    /** Opens the screen with the phone near 中央大街 and waits for the first load. */
    private BaiduMapActivity open() {
        // The fix is set before the activity is built, so the first location the screen gets is
        // this point.
        fix(45.7612, 126.6221);
        BaiduMapActivity a = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
        // Three communities lie within 2 km of this point; waiting on the count rather than
        // sleeping keeps the test independent of load timing.
        waitFor("communities near the fix", () -> rows(a).size() == 3);
        return a;
    }

    @Test
    public void firstFixCentresTheMapAndListsCommunitiesWithinTwoKm() {
        BaiduMapActivity a = open();
        // Rows are nearest first (233, 694, 1630 m), and all of them fall inside the 2 km circle.
        assertEquals(Arrays.asList("中央大街社区(233米)已关注", "索菲亚社区(694米)加关注", "红军街社区(1630米)已关注"), rows(a));
        BaiduMap map = map(a);
        assertEquals(126.6221, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(15f, map.getMapStatus().zoom, 0f);
        // Overlay 0 is the circle and the markers follow in list order, which is why index 1 is
        // the nearest community.
        assertEquals(4, map.getOverlays().size()); // the 2 km circle and three community markers
        assertEquals("中央大街社区", map.getOverlays().get(1).getExtraInfo().getString("title"));
    }

    @Test
    public void tappingTheMapOrAPoiRecentresDropsAPinAndLoadsAroundIt() {
        BaiduMapActivity a = open();
        BaiduMap map = map(a);
        map.performClick(new LatLng(45.7230, 126.6330));
        // The old rows are cleared as soon as the tap is handled, before the reload answers, so
        // this check runs without waiting.
        assertEquals(Collections.emptyList(), rows(a)); // the old rows go at once
        waitFor("communities near the tap", () -> rows(a).equals(Collections.singletonList("学府社区(233米)加关注")));
        assertEquals(45.7230, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(3, map.getOverlays().size()); // circle, pin, 学府社区
        // The tap pin at index 1 has no extra info, while community markers carry a title bundle;
        // this is how the two are told apart.
        assertNull(map.getOverlays().get(1).getExtraInfo());

        map.performPoiClick(new MapPoi(new LatLng(45.7565, 126.6420)));
        waitFor("communities near the POI", () -> rows(a).size() == 4);
        // The POI sits on 红军街社区 itself, so that community is 0 m away and sorts first among the
        // four rows.
        assertEquals("红军街社区(0米)已关注", rows(a).get(0));
        assertEquals(126.6420, map.getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void tappingACommunityMarkerShowsItsName() {
        BaiduMapActivity a = open();
        BaiduMap map = map(a);
        // With the circle at 0 and markers in list order, index 2 is the marker for 索菲亚社区.
        map.performMarkerClick((Marker) map.getOverlays().get(2));
        MapView view = a.findViewById(R.id.bmapView);
        // The name label is the last child added to the MapView, shown as a Button.
        assertEquals("索菲亚社区", ((Button) view.getChildAt(view.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void relocateLoadsAroundTheStoredCityAgainAndTheListShrinksAndGrows() {
        // The stored city point differs from the fix, so the expected rows show which of the two
        // the load used.
        SPUtils.setFloat(app, "CITY_LAT", 45.756967f);
        SPUtils.setFloat(app, "CITY_LNG", 126.642464f);
        fix(45.7230, 126.6300);
        BaiduMapActivity a = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
        // The first load centres on the stored city, not on the fix, which is why 红军街社区 comes
        // first with four rows.
        waitFor("communities near the stored city", () -> rows(a).size() == 4 && rows(a).get(0).startsWith("红军街社区"));
        map(a).performClick(new LatLng(45.7230, 126.6300));
        waitFor("communities near the tap", () -> rows(a).size() == 1);

        // Relocate empties both the overlays and the list at once, as the next two assertions
        // check.
        a.findViewById(R.id.btn_location).performClick();
        assertEquals(0, map(a).getOverlays().size());
        assertEquals(Collections.emptyList(), rows(a));
        // Advancing the main looper by four seconds lets any step that relocate posted with a
        // delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The reload uses the stored city again, where 红军街社区 is 63 m away.
        waitFor("the next fix reloads", () -> rows(a).size() == 4 && rows(a).get(0).startsWith("红军街社区(63米)"));
        assertEquals(45.756967, map(a).getMapStatus().target.latitude, 1e-5);

        RecyclerView list = a.findViewById(R.id.rv_community);
        // The arrow switches the list height between the y120 and y500 dimensions; the first click
        // collapses it.
        a.findViewById(R.id.iv_community_arr).performClick();
        assertEquals(a.getResources().getDimensionPixelOffset(R.dimen.y120), list.getLayoutParams().height);
        a.findViewById(R.id.iv_community_arr).performClick();
        assertEquals(a.getResources().getDimensionPixelOffset(R.dimen.y500), list.getLayoutParams().height);
    }

    @Test
    public void searchingACommunityOffersMatchesAndThePickLoadsItsNeighbours() {
        BaiduMapActivity a = open();
        // A pick without coordinates leaves the map where the fix put it, as the next assertion
        // checks.
        pickWithoutCoordinates(a, "索菲亚");
        assertEquals(126.6221, map(a).getMapStatus().target.longitude, 1e-9);
        ((TextView) a.findViewById(R.id.autotext)).setText("索菲亚");
        a.findViewById(R.id.tv_search_community).performClick();
        waitFor("the pick list", () -> popup() != null && popup().isShowing());
        RecyclerView picks = popup().getContentView().findViewById(R.id.rv_city_list);
        assertEquals(Collections.singletonList("索菲亚社区"), rows(picks));
        // Tapping the pick closes the popup and loads around the pick's own coordinates, so the
        // pick is 0 m away and comes first.
        tap(picks, "索菲亚社区", 0);
        assertFalse(popup().isShowing());
        waitFor("neighbours of the pick", () -> rows(a).size() == 3 && rows(a).get(0).equals("索菲亚社区(0米)加关注"));
        assertEquals(45.7637, map(a).getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void searchWithoutMatchShowsTheServersMessage() {
        BaiduMapActivity a = open();
        ((TextView) a.findViewById(R.id.autotext)).setText("没有这个小区");
        a.findViewById(R.id.tv_search_community).performClick();
        // The toast text is the message the server returned for a search with no match.
        waitFor("the message", () -> "没有找到相关社区".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void followAndUnfollowFlipTheRowNotifyAndAreKeptByTheServer() {
        BaiduMapActivity a = open();
        // Events is created before the taps so it records the events they post; each follow and
        // each unfollow posts 60001.
        MapScreens.Events events = new MapScreens.Events();
        tap(a, "索菲亚社区", R.id.tv_focus);
        waitFor("followed", () -> rows(a).get(1).equals("索菲亚社区(694米)已关注"));
        // Reloading at the community's own point proves the server kept the follow, beyond the row
        // flipping locally.
        map(a).performClick(new LatLng(45.7637, 126.6303));
        waitFor("reloaded as followed", () -> rows(a).contains("索菲亚社区(0米)已关注"));

        tap(a, "索菲亚社区", R.id.tv_focus);
        waitFor("unfollowed", () -> rows(a).contains("索菲亚社区(0米)加关注"));
        map(a).performClick(new LatLng(45.7612, 126.6221));
        waitFor("reloaded as not followed", () -> rows(a).contains("索菲亚社区(694米)加关注"));
        assertEquals(Arrays.asList(60001, 60001), events.done());
    }

    @Test
    public void aUserWithTenFollowsCannotFollowAnother() throws Exception {
        OkHttpClient http = new OkHttpClient();
        // Ten follows (ids 2 to 11) are seeded for user 501 straight through HTTP, so the limit is
        // already reached when the screen opens; each response is closed to release it.
        for (int id = 2; id <= 11; id++) {
            FormBody form = new FormBody.Builder().add("userid", "501").add("id", "" + id).add("name", "").build();
            http.newCall(new Request.Builder().url("http://app.service.example/index.php?s=/api/index/focusComm")
                    .post(form).build()).execute().close();
        }
        SPUtils.setString(app, "USER_ID", "501");
        BaiduMapActivity a = open();
        tap(a, "中央大街社区", R.id.tv_focus);
        waitFor("the limit message", () -> "最多可以关注十个社区".equals(ShadowToast.getTextOfLatestToast()));
        // A refused follow leaves the row at 加关注.
        assertEquals("中央大街社区(233米)加关注", rows(a).get(0));

        // the screen counts its own follows and unfollows: one dropped lets one in, and then it says no itself
        tap(a, "红军街社区", R.id.tv_focus);
        waitFor("unfollowed", () -> rows(a).get(2).equals("红军街社区(1630米)加关注"));
        tap(a, "中央大街社区", R.id.tv_focus);
        waitFor("followed", () -> rows(a).get(0).equals("中央大街社区(233米)已关注"));
        // The old toast is cleared so it cannot satisfy the check; offline, the immediate toast
        // can only come from the screen's own count.
        ShadowToast.reset();
        offline();
        tap(a, "红军街社区", R.id.tv_focus);
        assertEquals("最多可以关注十个社区", ShadowToast.getTextOfLatestToast());
        // The connection is restored before the test ends.
        online();
    }
}
