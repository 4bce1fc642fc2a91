/*
 * Tests CityNewsActivity's notices, whose type label, shown as the class name in 【】, routes by
 * class. 资讯 opens InformationActivity with classid 5, 活动 opens a screen with flag 1, and 招聘
 * switches an open LifeServiceActivity to its tab and closes the notices. For a guest with USER_ID
 * 0, a label tap goes to LoginActivity instead. The last test starts offline and checks both
 * recovery of the first page and that a refresh clears the list.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.qf.jiamenkou.ListSupport.row;
import static com.qf.jiamenkou.ListSupport.find;
import static com.qf.jiamenkou.ListSupport.tellsTheListItCleared;
import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.activity.ListRefresh.afterAFailedFirstPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CityNewsActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
    }

    /** The position of the first notice of this class. */
    private static int first(RecyclerView rv, String classname) {
        // The match is on the exact bracketed label, so the class name must be spelled as shown in
        // the row.
        return find(rv, R.id.tv_news_type, "【" + classname + "】");
    }

    @Test
    public void typeLabelsRouteByClass() {
        SPUtils.setString(app, "USER_ID", "1");
        CityNewsActivity news = Robolectric.buildActivity(CityNewsActivity.class).setup().get();
        RecyclerView rv = news.findViewById(R.id.rv_city_news);
        row(rv, first(rv, "资讯")).findViewById(R.id.tv_news_type).performClick();
        Intent info = nextStarted(news);
        assertEquals(InformationActivity.class.getName(), info.getComponent().getClassName());
        // 5 is the class id carried for 资讯 rows.
        assertEquals("5", info.getStringExtra("classid"));

        row(rv, first(rv, "活动")).findViewById(R.id.tv_news_type).performClick();
        assertEquals("1", nextStarted(news).getStringExtra("flag"));

        // 招聘 switches the open life-service screen to its tab and closes the notices
        LifeServiceActivity life = Robolectric.buildActivity(LifeServiceActivity.class).setup().get();
        row(rv, first(rv, "招聘")).findViewById(R.id.tv_news_type).performClick();
        // Tab index 1 is the one the 招聘 label selects.
        assertEquals(1, ((ViewPager) life.findViewById(R.id.vp_message)).getCurrentItem());
        assertTrue(news.isFinishing());
    }

    @Test
    public void guestTappingALabelIsSentToLogin() {
        // An id of "0" marks a guest.
        SPUtils.setString(app, "USER_ID", "0");
        CityNewsActivity news = Robolectric.buildActivity(CityNewsActivity.class).setup().get();
        RecyclerView rv = news.findViewById(R.id.rv_city_news);
        row(rv, first(rv, "房产")).findViewById(R.id.tv_news_type).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(news).getComponent().getClassName());
    }

    @Test
    public void aFailedFirstPageCanBeRefreshedAndARefreshTellsTheList() {
        SPUtils.setString(app, "USER_ID", "1");
        offline();
        CityNewsActivity news = Robolectric.buildActivity(CityNewsActivity.class).setup().get();
        RecyclerView rv = news.findViewById(R.id.rv_city_news);
        SwipeRefreshLayout srl = news.findViewById(R.id.refreshLayout);
        afterAFailedFirstPage(srl);
        // Finding a 资讯 row confirms the first page recovered, and the second lookup after the
        // clear confirms it loaded again.
        first(rv, "资讯");
        tellsTheListItCleared(srl, rv);
        first(rv, "资讯");
    }
}
