package com.qf.jiamenkou.activity;

import android.app.Application;

import com.baidu.mapapi.model.LatLng;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.JieDaoCommunityBean;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static com.qf.jiamenkou.activity.MapScreens.fix;
import static com.qf.jiamenkou.activity.MapScreens.map;
import static com.qf.jiamenkou.activity.MapScreens.rows;
import static com.qf.jiamenkou.activity.MapScreens.tap;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoIdBaiduMapActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    private List<String> storedIds() {
        return SPUtils.getCommunityName(app, "COMMUNITY_NAME").getData().stream()
                .map(JieDaoCommunityBean.DataBean::getId).collect(Collectors.toList());
    }

    @Test
    public void guestFollowsAreKeptOnThePhoneAndSentToShowRowsAsFollowed() {
        JieDaoCommunityBean stored = new JieDaoCommunityBean();
        stored.setCode(200);
        JieDaoCommunityBean.DataBean red = new JieDaoCommunityBean.DataBean();
        red.setId("3");
        red.setName("红军街社区");
        stored.setData(new ArrayList<>(Arrays.asList(red)));
        SPUtils.setCommunityName(app, stored, "COMMUNITY_NAME");
        fix(45.7612, 126.6221);
        NoIdBaiduMapActivity a = Robolectric.buildActivity(NoIdBaiduMapActivity.class).setup().get();
        waitFor("communities near the fix", () -> rows(a).size() == 3);
        assertEquals(Arrays.asList("中央大街社区(233米)加关注", "索菲亚社区(694米)加关注", "红军街社区(1630米)已关注"), rows(a));

        MapScreens.Events events = new MapScreens.Events();
        tap(a, "中央大街社区", R.id.tv_focus);
        assertEquals(Arrays.asList("3", "1"), storedIds());
        waitFor("followed", () -> rows(a).get(0).equals("中央大街社区(233米)已关注"));
        tap(a, "红军街社区", R.id.tv_focus);
        assertEquals(Arrays.asList("1"), storedIds());
        waitFor("unfollowed", () -> rows(a).get(2).equals("红军街社区(1630米)加关注"));
        assertEquals(Arrays.asList(60001, 60001), events.done());

        map(a).performClick(new LatLng(45.7612, 126.6191));
        waitFor("reloaded with the stored follows", () -> rows(a).equals(
                Arrays.asList("中央大街社区(0米)已关注", "索菲亚社区(912米)加关注", "红军街社区(1852米)加关注")));
    }
}
