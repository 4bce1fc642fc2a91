/*
 * Tests the map screen that lists communities near the location fix and lets them be followed with
 * no USER_ID stored. Follows are kept in the phone's stored community list under COMMUNITY_NAME,
 * and storedIds reads that list's ids back so each tap can be checked against it. The first test
 * seeds one stored follow, fixes the location, follows and unfollows rows, and then checks reloads
 * on map taps, relocation, an offline load and a search pick without coordinates. The second
 * follows a community from the home feed first and checks that the map still adds to the same
 * stored list.
 */
package com.qf.jiamenkou.activity;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.qf.jiamenkou.ListSupport;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.JieDaoCommunityBean;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.online;
import static com.qf.jiamenkou.TestSupport.settle;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static com.qf.jiamenkou.activity.MapScreens.fix;
import static com.qf.jiamenkou.activity.MapScreens.map;
import static com.qf.jiamenkou.activity.MapScreens.pickWithoutCoordinates;
import static com.qf.jiamenkou.activity.MapScreens.rows;
import static com.qf.jiamenkou.activity.MapScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoIdBaiduMapActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    /**
     * Ids of the stored follows in stored order: the assertions below show a follow appending its
     * id and an unfollow removing it.
     */
    private List<String> storedIds() {
        return SPUtils.getCommunityName(app, "COMMUNITY_NAME").getData().stream()
                .map(JieDaoCommunityBean.DataBean::getId).collect(Collectors.toList());
    }

    @Test
    public void guestFollowsAreKeptOnThePhoneAndSentToShowRowsAsFollowed() {
        // Seeds a stored follow of id 3, so the third row starts as followed before any tap.
        JieDaoCommunityBean stored = new JieDaoCommunityBean();
        stored.setCode(DictConfig.SUCCESS_CODE);
        JieDaoCommunityBean.DataBean red = new JieDaoCommunityBean.DataBean();
        red.setId("3");
        red.setName("红军街社区");
        stored.setData(new ArrayList<>(Arrays.asList(red)));
        SPUtils.setCommunityName(app, stored, "COMMUNITY_NAME");
        // The rows show each community's distance from this fix, for example 233 m for the first
        // one.
        fix(45.7612, 126.6221);
        NoIdBaiduMapActivity a = Robolectric.buildActivity(NoIdBaiduMapActivity.class).setup().get();
        waitFor("communities near the fix", () -> rows(a).size() == 3);
        assertEquals(Arrays.asList("中央大街社区(233米)加关注", "索菲亚社区(694米)加关注", "红军街社区(1630米)已关注"), rows(a));

        // Created before the taps, so done() returns one 60001 flag for each of the two follow
        // changes below.
        MapScreens.Events events = new MapScreens.Events();
        tap(a, "中央大街社区", R.id.tv_focus);
        // Following id 1 appends it after the seeded 3.
        assertEquals(Arrays.asList("3", "1"), storedIds());
        waitFor("followed", () -> rows(a).get(0).equals("中央大街社区(233米)已关注"));
        tap(a, "红军街社区", R.id.tv_focus);
        assertEquals(Arrays.asList("1"), storedIds());
        waitFor("unfollowed", () -> rows(a).get(2).equals("红军街社区(1630米)加关注"));
        assertEquals(Arrays.asList(60001, 60001), events.done());

        // A map tap reloads the list with distances from the tapped point, so the first community
        // is 0 m away, and follow states come from the stored ids, which now hold only 1.
        map(a).performClick(new LatLng(45.7612, 126.6191));
        waitFor("reloaded with the stored follows", () -> rows(a).equals(
                Arrays.asList("中央大街社区(0米)已关注", "索菲亚社区(912米)加关注", "红军街社区(1852米)加关注")));

        // relocating or tapping the map empties the list at once, even when the new load fails
        a.findViewById(R.id.btn_location).performClick();
        assertEquals(Collections.emptyList(), rows(a));
        // Advances the main looper by four seconds before waiting for the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("the next fix reloads", () -> rows(a).size() == 3);
        offline();
        // Even with the load failing offline, the map tap leaves the list empty after settle.
        map(a).performClick(new LatLng(45.7230, 126.6330));
        settle();
        assertEquals(Collections.emptyList(), rows(a));
        online();

        // a search result without coordinates leaves the map where it is
        pickWithoutCoordinates(a, "索菲亚");
        // The target keeps the latitude of the last map tap, 45.7230.
        assertEquals(45.7230, map(a).getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void aCommunityFollowedFromTheHomeFeedStillLetsTheMapFollowMore() {
        SPUtils.setInt(app, "IS_FIRST_OPEN_APP", 1);
        MainActivity main = MainActivityTest.launchMain(app, R.id.tv_jump);
        RecyclerView feed = main.findViewById(R.id.rv_main_news);
        // The leading spaces are part of the row's content text, so find must include them to
        // match.
        int row = ListSupport.find(feed, R.id.tv_main_news_content, "        中央大街冰雪节开幕");
        ListSupport.row(feed, row).findViewById(R.id.tv_main_focus).performClick();
        waitFor("关注成功", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Following from the feed writes the same stored list that the map reads, here holding id
        // 1.
        assertEquals(Arrays.asList("1"), storedIds());

        fix(45.7612, 126.6221);
        NoIdBaiduMapActivity a = Robolectric.buildActivity(NoIdBaiduMapActivity.class).setup().get();
        waitFor("communities near the fix", () -> rows(a).size() == 3);
        tap(a, "索菲亚社区", R.id.tv_focus);
        // The map appends id 2 after the feed's 1 and does not replace the list.
        assertEquals(Arrays.asList("1", "2"), storedIds());
    }
}
