/*
 * Robolectric tests for the community tab, both as CommunityFragment inside MainActivity and as
 * CommunityOnLayoutFragment hosted alone on a bare screen. A guest's follows are read from SPUtils
 * under "COMMUNITY_NAME", while a signed-in user's come from the backend and are then written
 * there as well. EventBean posts make the page reload, and each test checks the count label, the
 * tag strip, the pager and the news list after them. The strip's adapter position 0 holds the
 * find/map control, so community tags begin at position 1 (data index 0). remake rebuilds a
 * fragment's view, host gives a fragment its own activity, and grant plays out the location
 * request.
 */
package com.qf.jiamenkou.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.activity.BaiduMapActivity;
import com.qf.jiamenkou.activity.MainActivity;
import com.qf.jiamenkou.activity.NoIdBaiduMapActivity;
import com.qf.jiamenkou.adapter.CommunityNewsAdapter;
import com.qf.jiamenkou.adapter.CommunityTagNameAdapter;
import com.qf.jiamenkou.bean.CommunityNewsBean;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.JieDaoCommunityBean;
import com.qf.jiamenkou.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.qf.jiamenkou.ListSupport.complain;
import static com.qf.jiamenkou.ListSupport.rows;
import static com.qf.jiamenkou.MineTestSupport.call;
import static com.qf.jiamenkou.TestSupport.idle;
import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static com.qf.jiamenkou.activity.MainActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    /**
     * The application context that SPUtils writes to and whose shadow holds the granted
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Location is granted by default, so a map button opens its screen at once; tests that
        // need the runtime request deny it first.
        startBackend();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void guestSeesTheCommunitiesKeptOnThePhone() {
        MainActivity main = MainTabs.open("社区");
        View find = main.findViewById(R.id.iv_community_find);
        // With nothing followed, the find button shows, and since location is granted its tap
        // opens the guest map directly.
        assertEquals(View.VISIBLE, find.getVisibility());
        find.performClick();
        assertEquals(NoIdBaiduMapActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // the guest map keeps two follows on the phone and posts 60001
        SPUtils.setCommunityName(app, new Gson().fromJson("{\"data\":[{\"id\":\"2\",\"name\":\"索菲亚社区\"},"
                + "{\"id\":\"5\",\"name\":\"学府社区\"}]}", JieDaoCommunityBean.class), "COMMUNITY_NAME");
        // The fragment rereads the two follows written just above: the count reads 2 and the find
        // button is hidden.
        EventBus.getDefault().post(new EventBean(60001));
        idle();
        assertEquals("我关注的社区(2)", ((TextView) main.findViewById(R.id.tv_community_count)).getText().toString());
        assertEquals(View.GONE, find.getVisibility());

        RecyclerView names = main.findViewById(R.id.rv_community_name);
        ViewPager2 pager = main.findViewById(R.id.vp_community);
        CommunityTagNameAdapter tags = (CommunityTagNameAdapter) names.getAdapter();
        // Data index 1 is the second follow, because the strip's data leaves out the control row
        // that its adapter shows at position 0.
        assertEquals("学府社区", tags.getData().get(1).getName());
        // Adapter position 2 is data index 1, so the tap moves the pager to page 1 and sets that
        // tag's flag to 1, marking it selected.
        MainTabs.row(names, 2).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tags.getData().get(1).getFlag());
        // Paging back moves the selected flag the other way, from tag 1 to tag 0, so the flags
        // follow the pager and not only taps.
        pager.setCurrentItem(0);
        idle();
        assertEquals(1, tags.getData().get(0).getFlag());
        assertEquals(0, tags.getData().get(1).getFlag());
        // 学府社区 has no news yet
        Fragment community = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommunityFragment).findFirst().get();
        // The page's news arrive asynchronously, so the test polls until page 1 shows its no-data
        // view.
        waitFor("empty page", () -> MainTabs.page(community, 1).findViewById(R.id.tv_community_no_data).getVisibility() == View.VISIBLE);

        // a follow on 首页 posts EventBean 8 before 社区 is first shown: each community comes once
        MainActivity again = MainTabs.open("首页");
        EventBus.getDefault().post(new EventBean(8));
        ((View) withText(again.findViewById(R.id.ll_main_tab), "社区").getParent()).performClick();
        idle();
        // If the event's reload and the tab's first load both added the follows, the count would
        // read 4 and the pager would have 4 pages.
        assertEquals("我关注的社区(2)", ((TextView) again.findViewById(R.id.tv_community_count)).getText().toString());
        assertEquals(2, ((ViewPager2) again.findViewById(R.id.vp_community)).getAdapter().getItemCount());
    }

    @Test
    public void userSeesTheCommunitiesHeFollows() {
        // A non-guest user id makes the fragment ask the backend for follows instead of reading
        // only the phone.
        SPUtils.setString(app, "USER_ID", "1");
        MainActivity main = MainTabs.open("社区");
        TextView count = main.findViewById(R.id.tv_community_count);
        waitFor("followed communities", () -> "我关注的社区(2)".equals(count.getText().toString()));
        // The backend's list is written to the phone in the server's order, here 中央大街社区 then
        // 红军街社区.
        JieDaoCommunityBean kept = SPUtils.getCommunityName(app, "COMMUNITY_NAME");
        assertEquals("中央大街社区", kept.getData().get(0).getName());
        assertEquals("红军街社区", kept.getData().get(1).getName());

        EventBus.getDefault().post(new EventBean(8));
        // After the reload the strip holds the control row plus two tags (3 items) and the pager
        // holds two pages, so nothing is appended twice.
        waitFor("reloaded", () -> ((RecyclerView) main.findViewById(R.id.rv_community_name)).getAdapter().getItemCount() == 3
                && ((ViewPager2) main.findViewById(R.id.vp_community)).getAdapter().getItemCount() == 2);

        RecyclerView names = main.findViewById(R.id.rv_community_name);
        ((ViewGroup) MainTabs.row(names, 0)).getChildAt(0).performClick();
        assertEquals(BaiduMapActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void guestSeesTheFollowsHeLeavesAndANewView() {
        // The follows are written before the tab opens, so the fragment's first load already sees
        // two communities.
        SPUtils.setCommunityName(app, new Gson().fromJson("{\"data\":[{\"id\":\"2\",\"name\":\"索菲亚社区\"},"
                + "{\"id\":\"5\",\"name\":\"学府社区\"}]}", JieDaoCommunityBean.class), "COMMUNITY_NAME");
        MainActivity main = MainTabs.open("社区");
        Fragment community = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommunityFragment).findFirst().get();
        // the page's view is made again (as a pager does with a page it lets go), then the map posts 60001
        remake(main.getSupportFragmentManager(), community);
        // The event must fill the rebuilt view's strip, not the destroyed one: 3 rows, with row 2
        // naming 学府社区.
        EventBus.getDefault().post(new EventBean(60001));
        idle();
        RecyclerView names = main.findViewById(R.id.rv_community_name);
        assertEquals(3, names.getAdapter().getItemCount());
        assertEquals("学府社区", ((TextView) MainTabs.row(names, 2).findViewById(R.id.tv_list_community_tag_name)).getText().toString());

        // the guest unfollows both on the map: no tag is left to tap, the count says so
        SPUtils.setCommunityName(app, new Gson().fromJson("{\"data\":[]}", JieDaoCommunityBean.class), "COMMUNITY_NAME");
        EventBus.getDefault().post(new EventBean(60001));
        // The check runs without idle(), so the emptied strip shows no tag rows as soon as the
        // post returns.
        assertNull(names.findViewHolderForAdapterPosition(1));
        assertEquals("我关注的社区(0)", ((TextView) main.findViewById(R.id.tv_community_count)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_community_find).getVisibility());
    }

    @Test
    public void guestGrantsLocationAndOneMapOpens() {
        // With location denied, the find tap has to go through the permission request first.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = MainTabs.open("社区");
        main.findViewById(R.id.iv_community_find).performClick();
        assertEquals(NoIdBaiduMapActivity.class.getName(), grant(main).getComponent().getClassName());

        // the one-layout page: a guest's tag shows its news, its header asks for the location
        SPUtils.setCommunityName(app, new Gson().fromJson("{\"data\":[{\"id\":\"1\",\"name\":\"中央大街社区\"}]}",
                JieDaoCommunityBean.class), "COMMUNITY_NAME");
        // The single-layout fragment reads the one follow written just above, so the strip is the
        // control row plus one tag.
        AppCompatActivity host = host(new CommunityOnLayoutFragment());
        RecyclerView names = host.findViewById(R.id.rv_community_name);
        // Tapping the only tag loads its news, and the list is checked to hold two rows.
        MainTabs.row(names, 1).performClick();
        rows(host.findViewById(R.id.rv_community_news), 2);
        // The earlier grant left location allowed, so it is denied again to make the header's map
        // button ask once more.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ((ViewGroup) MainTabs.row(names, 0)).getChildAt(0).performClick();
        assertEquals(NoIdBaiduMapActivity.class.getName(), grant(host).getComponent().getClassName());
        // its delete button takes the tag away from the strip too
        MainTabs.row(names, 1).findViewById(R.id.iv_list_community_tag_delete).performClick();
        assertEquals("我关注的社区(0)", ((TextView) host.findViewById(R.id.tv_community_count)).getText().toString());
        assertEquals(1, names.getAdapter().getItemCount());
    }

    @Test
    public void userSwitchesCommunitiesOnTheOneLayoutPage() throws Exception {
        // User 2101 follows communities 1 and 3 on the backend before the page exists, so its
        // first load finds both.
        call("api/index/focusComm", "userid", "2101", "id", "1");
        call("api/index/focusComm", "userid", "2101", "id", "3");
        SPUtils.setString(app, "USER_ID", "2101");
        CommunityOnLayoutFragment page = new CommunityOnLayoutFragment();
        AppCompatActivity host = host(page);
        TextView count = host.findViewById(R.id.tv_community_count);
        RecyclerView news = host.findViewById(R.id.rv_community_news);
        // The first tag is selected by default, so its news load first; the null check guards
        // newsAt's cast until the adapter is set.
        waitFor("中央大街社区's news", () -> news.getAdapter() != null && "冬季长跑活动".equals(newsAt(news, 0).getTitle()));
        assertEquals("我关注的社区(2)", count.getText().toString());

        // 红军街社区's tag: its news show; a second tap asks again and nothing comes twice
        RecyclerView names = host.findViewById(R.id.rv_community_name);
        // Position 2 is the second follow, 红军街社区.
        MainTabs.row(names, 2).performClick();
        waitFor("红军街社区's news", () -> "红军街道路维修通知".equals(newsAt(news, 0).getTitle()));
        rows(news, 2);
        CommunityNewsBean.ListBean.DataBean shown = newsAt(news, 0);
        MainTabs.row(names, 2).performClick();
        // The second tap's answer has arrived once the first row is a new object or the list has
        // grown past 2; the next check then demands exactly 2 rows, so a reply that appended would
        // fail.
        waitFor("the tap's answer", () -> newsAt(news, 0) != shown || news.getAdapter().getItemCount() > 2);
        rows(news, 2);

        // a complaint takes the first row away, and a tap on the row now first opens that row's page
        complain(news, 0, R.id.iv_community_more, "内容不实");
        rows(news, 1);
        MainTabs.row(news, 0).performClick();
        Intent open = nextStarted(host);
        assertEquals(ActivityWebView.class.getName(), open.getComponent().getClassName());
        assertEquals("亲子剪纸课", open.getStringExtra("title"));

        // 中央大街社区's delete button: the server lets it go and so does the strip
        MainTabs.row(names, 1).findViewById(R.id.iv_list_community_tag_delete).performClick();
        waitFor("one follow left", () -> "我关注的社区(1)".equals(count.getText().toString()));
        assertEquals(2, names.getAdapter().getItemCount());
        assertEquals("红军街社区", ((TextView) MainTabs.row(names, 1).findViewById(R.id.tv_list_community_tag_name)).getText().toString());

        // a reload empties the strip until the server answers; a new view of the page still shows it all
        EventBus.getDefault().post(new EventBean(60001));
        // A reload clears the strip before the server answers, so right after the post no tag row
        // exists.
        assertNull(names.findViewHolderForAdapterPosition(1));
        waitFor("reloaded", () -> names.getAdapter().getItemCount() == 2);
        // After remake the old RecyclerViews belong to the destroyed view, so both lists are
        // looked up again by id before polling.
        remake(host.getSupportFragmentManager(), page);
        EventBus.getDefault().post(new EventBean(60001));
        RecyclerView made = host.findViewById(R.id.rv_community_name);
        waitFor("the new view's tags", () -> made.getAdapter() != null && made.getAdapter().getItemCount() == 2);
        RecyclerView madeNews = host.findViewById(R.id.rv_community_news);
        waitFor("the new view's news", () -> madeNews.getAdapter() != null && madeNews.getAdapter().getItemCount() == 2);

        // the map with the location granted only after asking
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ((ViewGroup) MainTabs.row(made, 0)).getChildAt(0).performClick();
        assertEquals(BaiduMapActivity.class.getName(), grant(host).getComponent().getClassName());
    }

    private static CommunityNewsBean.ListBean.DataBean newsAt(RecyclerView news, int i) {
        // The cast assumes the news list's adapter is a CommunityNewsAdapter, and callers check it
        // for null first.
        return ((CommunityNewsAdapter) news.getAdapter()).getData().get(i);
    }

    /** Destroys the fragment's view and makes it again, the fragment itself living on. */
    static void remake(FragmentManager fm, Fragment fragment) {
        // Detaching destroys the view but keeps the fragment instance and its fields; commitNow
        // runs each step at once, so the view is gone before attach builds a new one.
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
    }

    /** A plain screen holding just this fragment. */
    static AppCompatActivity host(Fragment fragment) {
        // setup() drives the activity through create, start and resume before the fragment is
        // added to the content frame.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // idle() lets the main-thread work queued by the fragment's first load run before the
        // caller looks at views.
        idle();
        return host;
    }

    /** Only the system's question opens before the answer; the grant, as the system gives it, opens exactly one screen. */
    private Intent grant(android.app.Activity activity) {
        // Robolectric records the permission request as a started activity with the
        // REQUEST_PERMISSIONS action, and getNextStartedActivity takes it off the queue.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        // Nothing else may have started before the answer, so the map must wait for the grant.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The shadow grants the permission before the result is delivered, so a permission check
        // made while handling the result passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result carries the names and grant codes the way the platform's permission request
        // returns them to the asking activity.
        shadowOf(activity).receiveResult(asked, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        Intent opened = nextStarted(activity);
        // After the grant exactly one screen opens: the queue must be empty once that screen is
        // taken.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return opened;
    }
}
