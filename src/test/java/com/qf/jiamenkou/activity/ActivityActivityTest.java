/*
 * Robolectric tests of ActivityActivity, a list of activities, run against the back-end
 * replacement. The "flag" extra picks the list: "1" lists the stored city's activities and "6" the
 * signed-in user's own, while a USER_ID of "0" counts as a guest. Each test stores USER_ID in
 * SPUtils before building the screen, and setUp stores the city, so both are in place when the
 * screen first loads. Rows are looked up by their title text through the ListSupport helpers, so
 * the tests do not depend on row order.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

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

import static com.qf.jiamenkou.ListSupport.find;
import static com.qf.jiamenkou.ListSupport.row;
import static com.qf.jiamenkou.ListSupport.rows;
import static com.qf.jiamenkou.ListSupport.text;
import static com.qf.jiamenkou.ListSupport.tellsTheListItCleared;
import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.activity.ListRefresh.afterAFailedFirstPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ActivityActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * startBackend also clears EventBus's default instance and switches requests back online, so
     * screens or an offline() left by an earlier test do not reach into this one.
     */
    @Before
    public void setUp() {
        startBackend();
        // Every test here asks for the same city; the seeded activities below belong to it.
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
    }

    /**
     * setup() takes the screen through create, start and resume, so its first load is already
     * under way when this returns.
     */
    private static ActivityActivity open(String flag) {
        return Robolectric.buildActivity(ActivityActivity.class, new Intent().putExtra("flag", flag)).setup().get();
    }

    @Test
    public void listsCityActivitiesAndMyActivitiesWithTheirState() {
        // User 1 is the seeded user who signed up for the winter run, which is what makes its tag
        // read "已报名".
        SPUtils.setString(app, "USER_ID", "1");
        RecyclerView city = open("1").findViewById(R.id.rv_activity);
        assertEquals("已报名", text(city, find(city, R.id.tv_activity_title, "冬季长跑活动"), R.id.tv_activity_tag));
        // An ended activity gets the "已结束" tag, and its tv_activity_stop_time view carries the
        // venue text.
        int ended = find(city, R.id.tv_activity_title, "亲子剪纸课");
        assertEquals("已结束", text(city, ended, R.id.tv_activity_tag));
        assertEquals("红军街社区活动室", text(city, ended, R.id.tv_activity_stop_time));

        ActivityActivity mine = open("6");
        assertEquals("我的活动", ((TextView) mine.findViewById(R.id.text_title)).getText().toString());
        // The "6" list is expected to come with the single activity user 1 signed up for.
        RecyclerView rv = rows(mine.findViewById(R.id.rv_activity), 1);
        assertEquals("冬季长跑活动", text(rv, 0, R.id.tv_activity_title));
        row(rv, 0).performClick();
        // The row opens the order page with the list's own flag "6" and the activity's id, 5, as
        // a_id.
        Intent order = nextStarted(mine);
        assertEquals("6", order.getStringExtra("flag"));
        assertEquals("5", order.getStringExtra("a_id"));
    }

    @Test
    public void guestIsSentToLogin() {
        // "0" is the id stored for a guest.
        SPUtils.setString(app, "USER_ID", "0");
        ActivityActivity a = open("6");
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // A guest is sent to LoginActivity and the list never gets an adapter.
        assertNull(((RecyclerView) a.findViewById(R.id.rv_activity)).getAdapter());
    }

    @Test
    public void aFailedFirstPageCanBeRefreshedAndARefreshKeepsTheListsLayout() {
        SPUtils.setString(app, "USER_ID", "1");
        // Going offline before the screen opens makes its first page fail.
        offline();
        ActivityActivity a = open("1");
        RecyclerView rv = a.findViewById(R.id.rv_activity);
        SwipeRefreshLayout srl = a.findViewById(R.id.refreshLayout_activity);
        afterAFailedFirstPage(srl);
        // Once the helper has run, the row is there again, so a failed first page does not block
        // later loads.
        find(rv, R.id.tv_activity_title, "冬季长跑活动");
        RecyclerView.LayoutManager layout = rv.getLayoutManager();
        tellsTheListItCleared(srl, rv);
        find(rv, R.id.tv_activity_title, "冬季长跑活动");
        // The refresh empties and reloads the list but keeps the same LayoutManager instance.
        assertSame(layout, rv.getLayoutManager());
    }
}
