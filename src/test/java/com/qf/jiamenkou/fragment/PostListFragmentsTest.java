package com.qf.jiamenkou.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.MainBean;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.qf.jiamenkou.ListSupport.complain;
import static com.qf.jiamenkou.ListSupport.menu;
import static com.qf.jiamenkou.ListSupport.pullToRefresh;
import static com.qf.jiamenkou.ListSupport.rows;
import static com.qf.jiamenkou.ListSupport.tellsTheListItCleared;
import static com.qf.jiamenkou.MineTestSupport.call;
import static com.qf.jiamenkou.TestSupport.crashesFail;
import static com.qf.jiamenkou.TestSupport.failures;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.online;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The post lists that no screen of the app shows yet (a community's posts, the 我推荐 list, the second-hand home),
 * each shown in a plain screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PostListFragmentsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule crashes = crashesFail();

    @Before
    public void setUp() {
        startBackend();
        SPUtils.setString(app, "CITY_NAME", "哈尔滨市");
        // a user of its own: its shields would hide rows that other tests read as users 1 and 2
        SPUtils.setString(app, "USER_ID", "2201");
    }

    private static FragmentManager host(Fragment f) {
        FragmentManager fm = Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, f).commitNow();
        return fm;
    }

    /** Opened with the network down, pulled once it is back, pulled again while its rows show; n rows. */
    private static RecyclerView failPullAndPull(Fragment f, int layout, int list, int n) {
        ShadowLog.clear();
        offline();
        host(f);
        failures(1);
        online();
        pullToRefresh(f.getView().findViewById(layout));
        RecyclerView rv = rows(f.getView().findViewById(list), n);
        tellsTheListItCleared(f.getView().findViewById(layout), rv);
        return rows(rv, n);
    }

    @Test
    public void communityPostListsLoadAfterAFailedFirstLoadAndTellTheListOnRefresh() {
        JDTabFragment posts = JDTabFragment.newInstance("1");
        RecyclerView jd = failPullAndPull(posts, R.id.srl_main_tab, R.id.rv_test, 2);
        complain(jd, 0, R.id.iv_more, "虚假信息");
        rows(jd, 1);
        pullToRefresh(posts.getView().findViewById(R.id.srl_main_tab));
        menu(rows(jd, 2), 0, R.id.iv_more, R.id.shield);
        rows(jd, 1);

        AllNewsFragment all = new AllNewsFragment();
        Bundle args = new Bundle();
        args.putString("communityId", "1");
        args.putParcelableArrayList("communityList", new ArrayList<>());
        all.setArguments(args);
        failPullAndPull(all, R.id.srl_main_tab, R.id.rv_test, 2);

        // a community with no posts: the server's message, no crash
        host(JDTabFragment.newInstance("4"));
        waitFor("the message", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tabListKeepsItsRowsWhenItsViewIsMadeAgainAndTellsTheListOnRefresh() {
        MainBean.CommunityBean.DataBean row = new MainBean.CommunityBean.DataBean();
        row.setId("1");
        row.setTitle("首页带来的动态");
        row.setPosttime("1700000000");
        ArrayList<MainBean.CommunityBean.DataBean> first = new ArrayList<>();
        first.add(row);
        TabFragment tab = TabFragment.newInstance(first, "1");
        FragmentManager fm = host(tab);
        rows(tab.getView().findViewById(R.id.rv_test), 1);
        // paged away and back: the new view shows the same rows, once
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        RecyclerView rv = rows(tab.getView().findViewById(R.id.rv_test), 1);
        tellsTheListItCleared(tab.getView().findViewById(R.id.srl_main_tab), rv);
        rows(rv, 2);
    }

    @Test
    public void recommendListLoadsAfterAFailedFirstLoadAndStopsSpinningWhenARefreshFails() throws Exception {
        // other tests publish recommendations too: as many rows as the server holds for this user
        int n = call("Api/Index/tohand", "cityname", "哈尔滨市", "classid", "4", "userid", "2201")
                .getAsJsonObject("list").getAsJsonArray("data").size();
        SendFragment send = new SendFragment();
        failPullAndPull(send, R.id.refreshLayout, R.id.rv_send, n);
        offline();
        SwipeRefreshLayout refresh = send.getView().findViewById(R.id.refreshLayout);
        pullToRefresh(refresh);
        failures(2);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void secondHandHomeSurvivesItsViewBeingMadeAgainAndKeepsItsPagesToItself() {
        HandToHanFragment home = new HandToHanFragment();
        FragmentManager fm = host(home);
        waitFor("its pages", () -> home.getView().findViewById(R.id.rv_house) != null);
        // its view made again (paged away and back), then closed: its pages go with it
        fm.beginTransaction().detach(home).commitNow();
        fm.beginTransaction().attach(home).commitNow();
        fm.beginTransaction().remove(home).commitNow();
        assertEquals(0, fm.getFragments().size());
    }
}
