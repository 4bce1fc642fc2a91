/*
 * Tests the activity sign-up list as a guest: the order and detail text of the rows, the detail
 * screen a row opens, the login demand of the sign-up button, and a pull-to-refresh while offline.
 * The back-end replacement supplies the seeded activities, and no city is stored, so the screen
 * asks for 哈尔滨.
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
import org.robolectric.shadows.ShadowToast;

import static com.qf.jiamenkou.ListSupport.row;
import static com.qf.jiamenkou.ListSupport.find;
import static com.qf.jiamenkou.ListSupport.text;
import static com.qf.jiamenkou.ListSupport.tellsTheListItCleared;
import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySignUpActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void guestSeesActivitiesOpensDetailAndIsAskedToLoginToSignUp() {
        // "0" marks a guest.
        SPUtils.setString(app, "USER_ID", "0");
        ActivitySignUpActivity a = Robolectric.buildActivity(ActivitySignUpActivity.class).setup().get();
        // no city stored: the screen asks for 哈尔滨
        RecyclerView rv = a.findViewById(R.id.recycler_activity_sign_up);
        int run = find(rv, R.id.tv_main_community_activity_title, "冬季长跑活动");
        // The winter run is listed before the paper-cut class.
        assertTrue(run < find(rv, R.id.tv_main_community_activity_title, "亲子剪纸课"));
        // The detail text joins time range, fee and head count on three lines.
        assertEquals("活动时间：2026-12-20-2026-12-31\n报名费用：0元/人\n人数显示：50人", text(rv, run, R.id.tv_main_community_activity_detail));

        row(rv, run).performClick();
        Intent detail = nextStarted(a);
        // The detail screen gets flag "1" and the row's title.
        assertEquals("1", detail.getStringExtra("flag"));
        assertEquals("冬季长跑活动", detail.getStringExtra("title"));

        row(rv, run).findViewById(R.id.tv_main_community_activity_bm).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        // The guest gets only a toast; no login screen or other activity is started.
        assertNull(shadowOf(a).getNextStartedActivity());

        // a pull empties the list at once (its reload fails offline)
        offline();
        tellsTheListItCleared(a.findViewById(R.id.smart_layout), rv);
    }
}
