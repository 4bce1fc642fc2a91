/*
 * Robolectric tests of the screen that lists one user's own posts. Each test creates a fresh user,
 * adds posts for it through the backend API and stores its id under USER_ID, then builds the
 * activity and drives its RecyclerView. The first test covers opening a post, and deleting one by
 * long press with a check that the delete reached the backend. The second covers retrying a failed
 * load-more page and a pull-to-refresh that resets the list to one page.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.qf.jiamenkou.ListSupport.retryLoadMore;
import static com.qf.jiamenkou.ListSupport.rows;
import static com.qf.jiamenkou.ListSupport.tellsTheListItCleared;
import static com.qf.jiamenkou.MineTestSupport.call;
import static com.qf.jiamenkou.MineTestSupport.newUser;
import static com.qf.jiamenkou.MineTestSupport.texts;
import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MineSendListActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, since both tests call the API before the screen is built.
        startBackend();
    }

    @Test
    public void listsOwnPostsOpensOneAndDeletesOneOnLongPress() throws Exception {
        String user = newUser();
        call("Api/User/releaseadd", "userid", user, "classid", "3", "cityname", "哈尔滨", "content", "旧沙发转让");
        call("Api/User/releaseadd", "userid", user, "classid", "3", "cityname", "哈尔滨", "content", "旧冰箱转让");
        // Stored before the activity is built, so its first load asks for this user's posts.
        SPUtils.setString(app, "USER_ID", user);
        MineSendListActivity screen = Robolectric.buildActivity(MineSendListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_mine_send);
        waitFor("the posts", () -> list.getAdapter() != null);
        // The newest post comes first, so the second post added is on top; each content appears
        // twice in the collected texts.
        assertEquals("旧冰箱转让\n旧冰箱转让\n旧沙发转让\n旧沙发转让\n", texts(list));

        list.getChildAt(0).performClick();
        Intent open = nextStarted(screen);
        assertEquals(ActivityWebView.class.getName(), open.getComponent().getClassName());
        // The post opens in ActivityWebView with flag "4" and its content as the title.
        assertEquals("4", open.getStringExtra("flag"));
        assertEquals("旧冰箱转让", open.getStringExtra("title"));

        list.getChildAt(0).performLongClick();
        // The long press shows a confirm dialog, and tapping its OK button starts the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_ok).performClick();
        waitFor("the row removed", () -> list.getAdapter().getItemCount() == 1);
        // The backend's own list for the user holds one post, so the delete was not only removed
        // on the screen.
        assertEquals(1, call("Api/User/releaselist", "userid", user, "page", "1")
                .getAsJsonObject("list").getAsJsonArray("data").size());
    }

    @Test
    public void aFailedPageIsAskedAgainAndAPullEmptiesTheShownRows() throws Exception {
        String user = newUser();
        // in a city whose lists no other test reads: eleven new posts would push the seeded rows off their first pages
        for (int i = 1; i <= 11; i++) {
            call("Api/User/releaseadd", "userid", user, "classid", "3", "cityname", "大庆", "content", "旧物" + i);
        }
        SPUtils.setString(app, "USER_ID", user);
        MineSendListActivity screen = Robolectric.buildActivity(MineSendListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_mine_send);
        waitFor("the first page", () -> list.getAdapter() != null);
        // Going offline after the first page has loaded makes the next page request fail.
        offline();
        // The first page shows ten of the eleven posts.
        rows(list, 10);
        // Asks for the failed page again, after which the eleventh post appears.
        retryLoadMore(list);
        rows(list, 11);

        // A pull-to-refresh empties the shown rows and loads only the first page again, so the
        // count drops from 11 back to 10.
        tellsTheListItCleared(screen.<SwipeRefreshLayout>findViewById(R.id.srl_mine_send_list), list);
        rows(list, 10);
    }
}
