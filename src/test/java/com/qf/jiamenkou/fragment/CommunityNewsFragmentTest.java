/*
 * Robolectric test that walks signed-in user 1 through the first community page of the community
 * tab. The page lists an activity row and a news row, each opening ActivityWebView with its own
 * flag, and a load-more onto an empty page keeps both rows. A complaint from a row's menu removes
 * that row, and a pull made while offline clears the list.
 */
package com.qf.jiamenkou.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.activity.MainActivity;
import com.qf.jiamenkou.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.qf.jiamenkou.ListSupport.tellsTheListItCleared;
import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityNewsFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // startBackend runs before the test, and the page's news are loaded from there.
        startBackend();
    }

    @Test
    public void communityPageListsNewsAndActivitiesNewestFirst() {
        SPUtils.setString(app, "USER_ID", "1");
        MainActivity main = MainTabs.open("社区");
        Fragment community = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommunityFragment).findFirst().get();
        // The pager may not have created page 0 yet, and the adapter is set only when the news
        // arrive, so both are checked for null.
        waitFor("中央大街社区's page", () -> MainTabs.page(community, 0) != null
                && ((RecyclerView) MainTabs.page(community, 0).findViewById(R.id.rv_community_news)).getAdapter() != null);
        View page = MainTabs.page(community, 0);
        RecyclerView news = page.findViewById(R.id.rv_community_news);
        // Both rows are present and the no-data view is hidden; row 0 is the activity with its
        // registration label, row 1 the news item.
        assertEquals(2, news.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.tv_community_no_data).getVisibility());
        View activity = MainTabs.row(news, 0);
        assertEquals("冬季长跑活动", ((TextView) activity.findViewById(R.id.tv_main_community_activity_title)).getText().toString());
        assertEquals("立即报名", ((TextView) activity.findViewById(R.id.tv_main_community_activity_bm)).getText().toString());
        View item = MainTabs.row(news, 1);
        assertEquals("资讯", ((TextView) item.findViewById(R.id.tv_community_flag)).getText().toString());
        assertEquals("中央大街冰雪节开幕", ((TextView) item.findViewById(R.id.tv_community_content)).getText().toString());

        activity.performClick();
        Intent open = nextStarted(main);
        assertEquals(ActivityWebView.class.getName(), open.getComponent().getClassName());
        // An activity opens with flag "1" and its a_id (5 here); a news item opens with flag "2".
        assertEquals("1", open.getStringExtra("flag"));
        assertEquals("5", open.getStringExtra("a_id"));
        item.performClick();
        assertEquals("2", nextStarted(main).getStringExtra("flag"));

        // pull up: the next page is empty
        ((SmartRefreshLayout) page.findViewById(R.id.srl_community_news)).autoLoadMore();
        // autoLoadMore starts on a delay, so the main looper's clock is moved 2 seconds ahead to
        // run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("second page asked", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        // The empty second page leaves the two rows in place.
        assertEquals(2, news.getAdapter().getItemCount());

        // complain about the news row from its "more" menu: it leaves the list
        item.findViewById(R.id.iv_community_more).performClick();
        // The latest popup menu is taken from its shadow, and its listener is called directly with
        // the complaint item.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.complaint));
        // Choosing complaint opens a popup window, and its edit field takes the reason that is
        // then confirmed.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_edit_content)).setText("内容不实");
        pop.findViewById(R.id.tv_edit_ok).performClick();
        waitFor("the row left", () -> news.getAdapter().getItemCount() == 1);

        // a pull with no network: the old row leaves at once, at the end of the gesture
        MainTabs.row(news, 0);
        // With the network off no answer can refill the list, so the only clearing left to see is
        // the pull's own.
        offline();
        tellsTheListItCleared(page.findViewById(R.id.srl_community_news), news);
    }
}
