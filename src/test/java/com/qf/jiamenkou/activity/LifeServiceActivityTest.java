/*
 * Robolectric tests of LifeServiceActivity, a ViewPager of fragments that each list posts in the
 * city saved under CITY_NAME. They cover leaving out other cities' posts, newest-first paging on
 * tab 2, and opening a post or the publish screen. They also cover a guest, removing posts by
 * complaint or shield and whether that lasts on reopening, and retries after network failures. The
 * helper tab waits for a fragment's view and returns its rv_house list; oldGoods also checks that
 * every page is in.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.qf.jiamenkou.ListSupport.complain;
import static com.qf.jiamenkou.ListSupport.find;
import static com.qf.jiamenkou.ListSupport.layout;
import static com.qf.jiamenkou.ListSupport.menu;
import static com.qf.jiamenkou.ListSupport.pullToRefresh;
import static com.qf.jiamenkou.ListSupport.retryLoadMore;
import static com.qf.jiamenkou.ListSupport.row;
import static com.qf.jiamenkou.ListSupport.rows;
import static com.qf.jiamenkou.ListSupport.text;
import static com.qf.jiamenkou.ListSupport.tellsTheListItCleared;
import static com.qf.jiamenkou.TestSupport.crashesFail;
import static com.qf.jiamenkou.TestSupport.failures;
import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.online;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LifeServiceActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The rule built by crashesFail() wraps every test in this class.
     */
    @Rule
    public final TestRule crashes = crashesFail();

    @Before
    public void setUp() {
        startBackend();
        // Each test starts in 哈尔滨市; the guest test replaces it with 北京.
        SPUtils.setString(app, "CITY_NAME", "哈尔滨市");
    }

    private static RecyclerView tab(LifeServiceActivity a, int index) {
        // A fragment has no view until the pager creates it, so the helper polls before calling
        // findViewById.
        waitFor("tab " + index, () -> a.fragments.get(index).getView() != null);
        return a.fragments.get(index).getView().findViewById(R.id.rv_house);
    }

    /** The 旧货 tab with all its pages in (the oldest seeded post comes last). */
    private static RecyclerView oldGoods(LifeServiceActivity a) {
        RecyclerView old = tab(a, 2);
        int oldest = find(old, R.id.tv_house_title, "儿童自行车转让");
        // The list runs newest first, so the oldest seeded post sitting in the last row shows that
        // every page has been loaded.
        assertEquals(old.getAdapter().getItemCount() - 1, oldest);
        return old;
    }

    private static View publishButton(LifeServiceActivity a) {
        // The publish tap is taken by the parent of tv_move, so the click goes to that parent.
        return (View) a.findViewById(R.id.tv_move).getParent();
    }

    @Test
    public void tabsListTheCitysPostsNewestFirstPagedAndOpenDetailOrPublish() {
        SPUtils.setString(app, "USER_ID", "1");
        LifeServiceActivity a = Robolectric.buildActivity(LifeServiceActivity.class).setup().get();
        // 房产: the 长春 post stays out
        RecyclerView house = tab(a, 0);
        assertEquals("个人", text(house, find(house, R.id.tv_house_title, "道里区两室一厅出租"), R.id.tv_source));
        // Every row is checked, so the post from the other city is absent from the whole list, not
        // just the first screen.
        for (int i = 0; i < house.getAdapter().getItemCount(); i++) {
            assertNotEquals("人民广场一室出租", text(house, i, R.id.tv_house_title));
        }
        // 旧货: more than 10 posts, 10 a page; the next page comes when the end is reached; newest first
        RecyclerView old = oldGoods(a);
        int bike = find(old, R.id.tv_house_title, "九成新自行车转让");
        // Newest first: the bike post sits above the radio post.
        assertTrue(bike < find(old, R.id.tv_house_title, "老式收音机转让"));

        row(old, bike).performClick();
        Intent web = nextStarted(a);
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        // The detail page opens with flag "3" and the post's id, 10 for the bike post, as a_id.
        assertEquals("3", web.getStringExtra("flag"));
        assertEquals("10", web.getStringExtra("a_id"));

        ((ViewPager) a.findViewById(R.id.vp_message)).setCurrentItem(2);
        // Publishing from pager item 2 passes type "1" and currentItem 2, so the send screen opens
        // on the same tab.
        publishButton(a).performClick();
        Intent send = nextStarted(a);
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("1", send.getStringExtra("type"));
        assertEquals(2, send.getIntExtra("currentItem", -1));
    }

    @Test
    public void guestSeesEmptyListAndIsSentToLoginToPublish() {
        // User 0 together with a city that has no posts gives the guest case.
        SPUtils.setString(app, "USER_ID", "0");
        SPUtils.setString(app, "CITY_NAME", "北京");
        LifeServiceActivity a = Robolectric.buildActivity(LifeServiceActivity.class).setup().get();
        // The adapter reports one row while its data list is empty, so that single row is not a
        // post.
        RecyclerView house = rows(tab(a, 0), 1);
        assertTrue(((BaseQuickAdapter<?, ?>) house.getAdapter()).getData().isEmpty());

        // A guest's publish tap leads to LoginActivity instead of SendActivity.
        publishButton(a).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void complainAndShieldRemoveRowsAndTheShieldedPostStaysOut() {
        SPUtils.setString(app, "USER_ID", "2");
        LifeServiceActivity a = Robolectric.buildActivity(LifeServiceActivity.class).setup().get();
        RecyclerView old = oldGoods(a);
        int n = old.getAdapter().getItemCount();
        String complained = text(old, 0, R.id.tv_house_title);
        // Filing a complaint with a reason removes the top row: n becomes n - 1.
        complain(old, 0, R.id.iv_more, "虚假信息");
        rows(old, n - 1);
        String shielded = text(old, 0, R.id.tv_house_title);
        // Shielding from the row menu removes the new top row: n - 2. The row that moves up must
        // be a different post.
        menu(old, 0, R.id.iv_more, R.id.shield);
        rows(old, n - 2);
        assertNotEquals(shielded, text(old, 0, R.id.tv_house_title));

        // opened again: the complained post is back, the shielded one stays out
        RecyclerView list = oldGoods(Robolectric.buildActivity(LifeServiceActivity.class).setup().get());
        assertEquals(n - 1, list.getAdapter().getItemCount());
        assertEquals(complained, text(list, 0, R.id.tv_house_title));
        for (int i = 0; i < n - 1; i++) assertNotEquals(shielded, text(list, i, R.id.tv_house_title));
    }

    @Test
    public void aFailedFirstLoadIsPulledAgainAFailedPageIsAskedAgainAndAPullTellsTheList() {
        SPUtils.setString(app, "USER_ID", "1");
        // The network is off while the screen is built, so tab 2's first load fails.
        offline();
        LifeServiceActivity a = Robolectric.buildActivity(LifeServiceActivity.class).setup().get();
        RecyclerView old = tab(a, 2);
        failures(3);
        online();
        // The pull is done on the fragment's refreshLayout, found inside that tab's view.
        View refresh = a.fragments.get(2).getView().findViewById(R.id.refreshLayout);
        pullToRefresh(refresh);
        // After the pull succeeds, tab 2 holds exactly its first page of ten.
        waitFor("the first page", () -> old.getAdapter() != null && old.getAdapter().getItemCount() == 10);
        // the next page fails on the network; its retry (the library's footer calls the listener again) asks for it again
        offline();
        layout(old);
        retryLoadMore(old);
        // Passing oldGoods after the retry shows that the failed page, and every later one, came
        // in.
        oldGoods(a);
        // pulled while rows show: the list is told of the clear at once
        tellsTheListItCleared(refresh, old);
        // After the pull, the list again reaches its oldest post, so paging from page one works.
        oldGoods(a);
    }
}
