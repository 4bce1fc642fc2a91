/*
 * Tests the city news list for one class. With a stored user and city and a classid extra of 5,
 * two news rows load with title, type and community. A tap opens the detail with that item's id.
 * It also checks that a first page which failed offline can be refreshed.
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

import static com.qf.jiamenkou.ListSupport.row;
import static com.qf.jiamenkou.ListSupport.rows;
import static com.qf.jiamenkou.ListSupport.text;
import static com.qf.jiamenkou.ListSupport.tellsTheListItCleared;
import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.activity.ListRefresh.afterAFailedFirstPage;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void listsTheCitysNewsOfTheClassAndOpensOne() {
        SPUtils.setString(app, "USER_ID", "1");
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
        // The class is passed as the classid extra, while the city and user come from preferences.
        InformationActivity a = Robolectric.buildActivity(InformationActivity.class, new Intent().putExtra("classid", "5")).setup().get();
        RecyclerView rv = rows(a.findViewById(R.id.rv_city_news), 2);
        assertEquals("中央大街冰雪节开幕", text(rv, 0, R.id.tv_news_title));
        assertEquals("【资讯】", text(rv, 1, R.id.tv_news_type));
        assertEquals("红军街社区", text(rv, 1, R.id.tv_news_community));

        row(rv, 1).performClick();
        Intent web = nextStarted(a);
        // Tapping row 1 sends 2 in both the flag and the a_id extras.
        assertEquals("2", web.getStringExtra("flag"));
        assertEquals("2", web.getStringExtra("a_id"));
    }

    @Test
    public void aFailedFirstPageCanBeRefreshedAndARefreshTellsTheList() {
        SPUtils.setString(app, "USER_ID", "1");
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
        // Going offline before setup makes the very first page request fail.
        offline();
        InformationActivity a = Robolectric.buildActivity(InformationActivity.class, new Intent().putExtra("classid", "5")).setup().get();
        SwipeRefreshLayout srl = a.findViewById(R.id.refreshLayout);
        afterAFailedFirstPage(srl);
        // After the helper's checks the same list must fill with both rows, and a later refresh
        // must again tell the list it was cleared.
        RecyclerView rv = rows(a.findViewById(R.id.rv_city_news), 2);
        tellsTheListItCleared(srl, rv);
        rows(rv, 2);
    }
}
