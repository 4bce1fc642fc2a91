/*
 * Opens CYXFActivity as user 2 in 哈尔滨 and checks its mixed list of news and activity rows: their
 * order, each activity's sign-up label, and where taps on a row or on its label lead. find locates
 * a row by the text of a given view, so positions come from content rather than fixed indexes. At
 * the end, while offline, a pull must empty the list at once.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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
import static com.qf.jiamenkou.ListSupport.text;
import static com.qf.jiamenkou.ListSupport.tellsTheListItCleared;
import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CYXFActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void mixesNewsAndActivitiesAndOpensDetailOrSignUp() {
        SPUtils.setString(app, "USER_ID", "2");
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
        CYXFActivity a = Robolectric.buildActivity(CYXFActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_activity_sign_up);
        int run = find(rv, R.id.tv_main_community_activity_title, "冬季长跑活动");
        // The leading spaces are part of the shown text, and the match is on the exact string.
        int news = find(rv, R.id.tv_main_news_content, "        中央大街冰雪节开幕");
        // The activity row must come before the news row.
        assertTrue(run < news);
        assertEquals("立即报名", text(rv, run, R.id.tv_main_community_activity_bm));
        // An ended activity shows 活动已结束 in place of the sign-up label.
        assertEquals("活动已结束", text(rv, find(rv, R.id.tv_main_community_activity_title, "亲子剪纸课"), R.id.tv_main_community_activity_bm));

        row(rv, news).performClick();
        Intent detail = nextStarted(a);
        // Flag 2 with a_id 1 sends the news row to its detail screen.
        assertEquals("2", detail.getStringExtra("flag"));
        assertEquals("1", detail.getStringExtra("a_id"));

        row(rv, run).findViewById(R.id.tv_main_community_activity_bm).performClick();
        Intent signUp = nextStarted(a);
        assertEquals(ActivityWebView.class.getName(), signUp.getComponent().getClassName());
        assertEquals("14", signUp.getStringExtra("flag"));
        // The sign-up URL carries the current user id (2) and the activity's apply id (5) as path
        // parts.
        assertEquals("http://app.service.example/index.php?s=/Mobile/Activity/order/u_id/2/applyid/5", signUp.getStringExtra("url"));

        // a pull empties the list at once (its reload fails offline)
        offline();
        tellsTheListItCleared(a.findViewById(R.id.smart_layout), rv);
    }
}
