/*
 * Robolectric tests for the home tab (MainFragment), reached through launchMain with a user id
 * stored first. The test registers itself on the default EventBus, so every EventBean flag posted
 * while a test runs is recorded in events for later checks. Feed rows are found by title in the
 * MainNewNewsAdapter's data and laid out through rows before a view holder is read. The tests
 * cover banners, nav items, paging, reloads, follows, complaint and shield, city changes, search,
 * the privacy popup and the map button.
 */
package com.qf.jiamenkou.fragment;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivitySignUpActivity;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.activity.BaiduMapActivity;
import com.qf.jiamenkou.activity.CYXFActivity;
import com.qf.jiamenkou.activity.CabbageCircleActivity;
import com.qf.jiamenkou.activity.CommunityCenterActivity;
import com.qf.jiamenkou.activity.CommunityGroupActivity;
import com.qf.jiamenkou.activity.LifeServiceActivity;
import com.qf.jiamenkou.activity.MainActivity;
import com.qf.jiamenkou.activity.NoIdBaiduMapActivity;
import com.qf.jiamenkou.activity.SearchResultActivity;
import com.qf.jiamenkou.adapter.MainNewNewsAdapter;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.JieDaoCommunityBean;
import com.qf.jiamenkou.bean.NewNewsBean;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.widget.PrivacyPop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.qf.jiamenkou.ListSupport.complain;
import static com.qf.jiamenkou.ListSupport.menu;
import static com.qf.jiamenkou.ListSupport.rows;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.online;
import static com.qf.jiamenkou.TestSupport.settle;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static com.qf.jiamenkou.activity.MainActivityTest.launchMain;
import static com.qf.jiamenkou.activity.MainActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Flags are kept in posting order; only the city-pick test clears them partway through.
     */
    private final List<Integer> events = new ArrayList<>();
    private MainActivity main;
    private RecyclerView feed;

    @Before
    public void setUp() {
        startBackend();
        // A value of 1 keeps the privacy popup from showing; the privacy test sets it back to 0.
        SPUtils.setInt(app, "IS_FIRST_OPEN_APP", 1);
        // Registered for each test and unregistered in tearDown, so a finished test's instance
        // stops receiving the process-wide bus's events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        settle();
    }

    /**
     * With EventBus's default posting thread mode this runs on the posting thread, so a flag is
     * recorded before post() returns.
     */
    @Subscribe
    public void onEvent(EventBean<?> e) {
        events.add(e.getFlag());
    }

    /** The home tab as a user reaches it (launcher, splash, main screen), once the feed has answered. */
    private void open(String userId) {
        // The user id is stored before launch because the screens read it while they start; "0"
        // stands for a guest in these tests.
        SPUtils.setString(app, "USER_ID", userId);
        main = launchMain(app, R.id.tv_jump);
        feed = main.findViewById(R.id.rv_main_news);
        // The feed's first answer must be non-empty before any helper reads data().
        waitFor("the feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
    }

    private MainFragment home() {
        // The first MainFragment found is returned; with none, the test fails with an
        // AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                return (MainFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    private List<NewNewsBean.DataBean> data() {
        return ((MainNewNewsAdapter) feed.getAdapter()).getData();
    }

    private int index(String title) {
        // data() is read again on each pass, and the first row with the title wins.
        for (int i = 0; i < data().size(); i++) {
            if (title.equals(data().get(i).getTitle())) {
                return i;
            }
        }
        throw new AssertionError(title + " not in the feed");
    }

    private boolean has(String title) {
        return data().stream().anyMatch(d -> title.equals(d.getTitle()));
    }

    private View row(String title) {
        // rows lays out every row first, so the holder at the title's position exists when its
        // itemView is taken.
        return rows(feed, data().size()).findViewHolderForAdapterPosition(index(title)).itemView;
    }

    private Intent started() {
        // Takes the next started activity off the queue; null when nothing was started since the
        // last call.
        return shadowOf(main).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    // Other tests publish posts (newer than the seed's, so on top of the feed) and change users 1 and 2:
    // these tests use users of their own (904 follows communities 1 and 3) and rows near the top.
    @Test
    public void homeShowsCityBannersNavAndTheFollowedFeedPaged() {
        open("904");
        assertEquals("哈尔滨", text(R.id.tv_jump_city));
        RecyclerView nav = main.findViewById(R.id.rv_main_tag);
        // Eight nav items and the banner titled 冬季长跑活动报名中 show that both requests have answered.
        waitFor("nav items and banners", () -> nav.getAdapter() != null && nav.getAdapter().getItemCount() == 8
                && withText(main.findViewById(R.id.home_container), "冬季长跑活动报名中") != null);
        // The first page holds 10 rows.
        assertEquals(10, data().size());
        // a load-more without network gives its page back: the next one brings the second page
        offline();
        // onLoadMore is called on the fragment directly; offline, the failed request puts the page
        // field back to 1.
        home().onLoadMore(main.findViewById(R.id.srl_main));
        waitFor("the failed load-more", () -> home().page == 1);
        online();
        home().onLoadMore(main.findViewById(R.id.srl_main));
        // Back online, the same call appends the next page, so the feed grows past 10.
        waitFor("the second page", () -> data().size() > 10);
        // the followed communities' news are articles (4) and their activities show; other news (1), posts (2, 5)
        assertEquals(3, data().get(index("冬季长跑活动")).getItemType());
        assertEquals(4, data().get(index("红军街道路维修通知")).getItemType());
        assertEquals(1, data().get(index("社区供暖温度抽查结果")).getItemType());
        assertEquals(2, data().get(index("道里区两室一厅出租")).getItemType());
        assertEquals(5, data().get(index("推荐一家好吃的饺子馆")).getItemType());
        // The recommendation row's inner image list holds two pictures for this post.
        assertEquals(2, row("推荐一家好吃的饺子馆").<RecyclerView>findViewById(R.id.iv_main_community_recommend_img).getAdapter().getItemCount());
        // an article the server sends without a picture (the seed has none such) shows without one
        data().set(index("红军街道路维修通知"), new Gson().fromJson(
                "{\"id\":\"2\",\"itemType\":4,\"title\":\"红军街道路维修通知\",\"classname\":\"资讯\"}", NewNewsBean.DataBean.class));
        feed.getAdapter().notifyItemChanged(index("红军街道路维修通知"));
        assertEquals(View.GONE, row("红军街道路维修通知").findViewById(R.id.iv_community_img).getVisibility());

        // event 60001 (a community followed on a map) reloads the feed from its first page; the emptied list shows no rows
        String first = data().get(0).getTitle();
        EventBus.getDefault().post(new EventBean(60001));
        // The feed is emptied before the request goes out, so right after the post no row exists
        // at position 0.
        assertNull(feed.findViewHolderForAdapterPosition(0));
        waitFor("the first page after 60001", () -> data().size() == 10);
        // The reload starts from the first page: again 10 rows, with the same first title as
        // before.
        assertEquals(first, data().get(0).getTitle());

        // Rows are laid out first, so the null holder that follows shows that refresh emptied the
        // list.
        rows(feed, 10);
        home().onRefresh(main.findViewById(R.id.srl_main));
        assertNull(feed.findViewHolderForAdapterPosition(0));
        waitFor("the first page again", () -> data().size() == 10);
    }

    @Test
    public void bannersAndRowsOpenTheirPages() {
        open("904");
        waitFor("the banners", () -> withText(main.findViewById(R.id.home_container), "中央大街冰雪节开幕") != null);
        // Each entry holds a banner title, the flag extra and the a_id extra its tap must send.
        String[][] banners = {{"冬季长跑活动报名中", "1", "5"}, {"中央大街冰雪节开幕", "2", "1"}};
        for (String[] banner : banners) {
            ((View) withText(main.findViewById(R.id.home_container), banner[0]).getParent()).performClick();
            Intent page = started();
            assertEquals(banner[1], page.getStringExtra("flag"));
            assertEquals(banner[2], page.getStringExtra("a_id"));
        }
        // a second main screen (opened after a login, say) in another city keeps its own banners
        MainActivity first = main;
        // The second screen is opened with 长春 stored as the city, so its banners differ from the
        // first screen's.
        SPUtils.setString(app, "CITY_NAME", "长春");
        open("904");
        waitFor("the banner of 长春", () -> withText(main.findViewById(R.id.home_container), "家门口，身边的社区生活") != null);
        ((View) withText(first.findViewById(R.id.home_container), "中央大街冰雪节开幕").getParent()).performClick();
        Intent tapped = shadowOf(first).getNextStartedActivity();
        assertEquals("2", tapped.getStringExtra("flag"));
        assertEquals("1", tapped.getStringExtra("a_id"));
        // main and feed are pointed back at the first screen so that row() and started() read it.
        main = first;
        feed = main.findViewById(R.id.rv_main_news);

        // The activity row sends flag "1", and the news row opens ActivityWebView with flag "2",
        // its id and its title.
        row("冬季长跑活动").performClick();
        assertEquals("1", started().getStringExtra("flag"));
        row("中央大街冰雪节开幕").performClick();
        Intent page = started();
        assertEquals(ActivityWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("2", page.getStringExtra("flag"));
        assertEquals("1", page.getStringExtra("a_id"));
        assertEquals("中央大街冰雪节开幕", page.getStringExtra("title"));
    }

    @Test
    public void guestFeedFollowsThePhoneCommunitiesAndSignUpAsksToLogIn() {
        // A guest follow is written to the phone as a one-item list before the home tab opens.
        JieDaoCommunityBean kept = new JieDaoCommunityBean();
        JieDaoCommunityBean.DataBean c = new JieDaoCommunityBean.DataBean();
        c.setId("1");
        c.setName("中央大街社区");
        kept.setData(new ArrayList<>(Collections.singletonList(c)));
        SPUtils.setCommunityName(app, kept, "COMMUNITY_NAME");
        open("0");
        // Because of that phone follow, the guest's feed gives 中央大街冰雪节开幕 the same item type 4 that
        // a signed-in follower's news gets.
        assertEquals(4, data().get(index("中央大街冰雪节开幕")).getItemType());
        // A guest's registration tap only shows a toast asking to log in, and no screen is
        // started.
        row("冬季长跑活动").findViewById(R.id.tv_main_community_activity_bm).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void navItemsOpenTheirScreens() {
        open("1");
        RecyclerView nav = main.findViewById(R.id.rv_main_tag);
        waitFor("nav items", () -> nav.getAdapter() != null && nav.getAdapter().getItemCount() == 8);
        rows(nav, 8);
        // Entry i is the screen that nav item i must open; null marks item 0, which starts nothing
        // and posts event 6.
        Class<?>[] screens = {null, CommunityCenterActivity.class, ActivityWebView.class, ActivitySignUpActivity.class,
                CYXFActivity.class, CommunityGroupActivity.class, LifeServiceActivity.class, CabbageCircleActivity.class};
        for (int i = 0; i < 8; i++) {
            nav.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = started();
            if (screens[i] == null) {
                assertNull(next);
                assertTrue(events.contains(6));
            } else {
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
            }
            if (screens[i] == ActivityWebView.class) {
                assertEquals("14", next.getStringExtra("flag"));
                // The nav item opening ActivityWebView sends flag "14" and a weather URL built
                // with the current city name.
                assertEquals("http://app.service.example/index.php?s=/Mobile/Index/weather/city/哈尔滨", next.getStringExtra("url"));
            }
        }
    }

    @Test
    public void followFromARowKeepsTheCommunityAndItsActivityCanBeJoined() {
        // User 902 follows nothing, so the news row shows the follow label.
        open("902");
        TextView focus = row("中央大街冰雪节开幕").findViewById(R.id.tv_main_focus);
        assertEquals("✚关注", focus.getText().toString());
        focus.performClick();
        waitFor("关注成功", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the server accepts, the row's label changes, the community id is stored under
        // COMMUNITY_NAME, its name is stored under TAGS, and event 8 is posted.
        assertEquals("已关注", ((TextView) row("中央大街冰雪节开幕").findViewById(R.id.tv_main_focus)).getText().toString());
        assertEquals("1", SPUtils.getCommunityName(app, "COMMUNITY_NAME").getData().get(0).getId());
        assertEquals("中央大街社区", SPUtils.getTags(app, "TAGS").get(0).getName());
        assertTrue(events.contains(8));

        // the replacement keeps the follow: the community's open activity comes into the feed
        home().onRefresh(main.findViewById(R.id.srl_main));
        waitFor("the community's activity", () -> has("冬季长跑活动"));
        row("冬季长跑活动").findViewById(R.id.tv_main_community_activity_bm).performClick();
        Intent page = started();
        assertEquals("14", page.getStringExtra("flag"));
        // The registration URL carries the user id (902) and the activity id (5), with flag "14".
        assertEquals("http://app.service.example/index.php?s=/Mobile/Activity/order/u_id/902/applyid/5", page.getStringExtra("url"));
    }

    @Test
    public void complainAndShieldRemoveRows() {
        open("901");
        int before = data().size();
        // Shield is chosen from the menu on the recruitment post's row, after all rows have been
        // laid out.
        menu(rows(feed, before), index("社区超市招聘收银员"), R.id.iv_main_community_more, R.id.shield);
        waitFor("the shielded row gone", () -> !has("社区超市招聘收银员"));
        // One row is gone by now, so the complaint lays out before - 1 rows and looks up its index
        // again.
        complain(rows(feed, before - 1), index("中央大街冰雪节开幕"), R.id.iv_main_more, "内容不实");
        waitFor("the complained row gone", () -> !has("中央大街冰雪节开幕"));
        assertEquals(before - 2, data().size());

        // opened again: the complained row is back, the shielded one stays out
        home().onRefresh(main.findViewById(R.id.srl_main));
        waitFor("the feed again", () -> has("中央大街冰雪节开幕"));
        assertFalse(has("社区超市招聘收银员"));
        // the shield names that post alone: the news and activity rows keep their own ids
        assertTrue(has("红军街道路维修通知"));
    }

    @Test
    public void cityChangesToTheOneMatchOrSaysNone() {
        open("1");
        main.findViewById(R.id.tv_jump_city).performClick();
        View pop = shadowOf((Application) app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_city)).setText("长春");
        // 长春 matches one city, so the home tab switches straight to it: label, stored name and
        // latitude change, event 60004 is posted, and the feed becomes 长春's.
        pop.findViewById(R.id.btn_jump_city).performClick();
        waitFor("the feed of 长春", () -> has("人民广场灯光秀") && !has("中央大街冰雪节开幕"));
        assertEquals("长春", text(R.id.tv_jump_city));
        assertEquals("长春", SPUtils.getString(app, "CITY_NAME", ""));
        assertEquals(43.886841f, SPUtils.getFloat(app, "CITY_LAT", 0f), 0.0001f);
        assertTrue(events.contains(60004));

        // A name with no match only shows a toast, and the city label stays 长春.
        main.findViewById(R.id.tv_jump_city).performClick();
        pop = shadowOf((Application) app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_city)).setText("上海");
        pop.findViewById(R.id.btn_jump_city).performClick();
        waitFor("the message", () -> "未搜索到相关城市".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("长春", text(R.id.tv_jump_city));
    }

    @Test
    public void severalMatchesSwitchToThePickedCity() {
        SPUtils.setString(app, "CITY_NAME", "长春");
        open("1");
        main.findViewById(R.id.tv_jump_city).performClick();
        View pop = shadowOf((Application) app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_city)).setText("黑龙江");
        // 黑龙江 matches more than one city, so a popup with a pick list of two rows opens instead of
        // a direct switch.
        pop.findViewById(R.id.btn_jump_city).performClick();
        waitFor("the pick list", () -> shadowOf((Application) app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_city_list) != null);
        RecyclerView cities = rows(shadowOf((Application) app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_city_list), 2);
        // Cleared here so that the 60004 checked below can only come from the pick.
        events.clear();
        // The feed rows are laid out before the pick, so the null holder afterward shows that the
        // pick emptied the list before reloading.
        rows(feed, data().size());
        cities.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(feed.findViewHolderForAdapterPosition(0));
        waitFor("the feed of 哈尔滨", () -> has("中央大街冰雪节开幕"));
        assertEquals("哈尔滨", text(R.id.tv_jump_city));
        assertEquals("哈尔滨", SPUtils.getString(app, "CITY_NAME", ""));
        assertTrue(events.contains(60004));
    }

    @Test
    public void searchOpensResultsWithTheKeyword() {
        open("1");
        EditText search = main.findViewById(R.id.et_search);
        // A search with an empty field starts nothing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(started());
        search.setText("冰雪");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = started();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("冰雪", results.getStringExtra("keyword"));
        // After a search the field is emptied.
        assertEquals("", search.getText().toString());
    }

    private PrivacyPop privacyPop() {
        // Of the dialogs shown so far, the last one still showing that is a PrivacyPop is
        // returned, or null if none is showing.
        PrivacyPop latest = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PrivacyPop && d.isShowing()) {
                latest = (PrivacyPop) d;
            }
        }
        return latest;
    }

    @Test
    public void privacyIsAskedUntilAgreedAndDeclineClosesTheApp() {
        // A value of 0 makes the privacy popup show, loading ys.html from the app's assets.
        SPUtils.setInt(app, "IS_FIRST_OPEN_APP", 0);
        open("0");
        assertEquals("file:///android_asset/ys.html", shadowOf((WebView) privacyPop().findViewById(R.id.wv_privacy)).getLastLoadedUrl());
        privacyPop().findViewById(R.id.tv_privacy_agree).performClick();
        assertNull(privacyPop());
        // Agreeing stores 1, so the next launch shows no popup.
        assertEquals(1, SPUtils.getInt(app, "IS_FIRST_OPEN_APP", 0));
        open("0");
        assertNull(privacyPop());

        SPUtils.setInt(app, "IS_FIRST_OPEN_APP", 0);
        open("0");
        // Declining finishes the main screen.
        privacyPop().findViewById(R.id.tv_privacy_cancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mapButtonOpensTheGuestOrUserMap() {
        // Location is granted so the map button opens its screen without asking.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open("0");
        ((View) main.findViewById(R.id.tv_move).getParent()).performClick();
        assertEquals(NoIdBaiduMapActivity.class.getName(), started().getComponent().getClassName());
        open("1");
        ((View) main.findViewById(R.id.tv_move).getParent()).performClick();
        assertEquals(BaiduMapActivity.class.getName(), started().getComponent().getClassName());
    }
}
