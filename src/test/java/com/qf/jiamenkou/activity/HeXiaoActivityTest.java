/*
 * Tests the verification history list for the stored user. Two records load newest first. A pull
 * to refresh empties the list, and when it fails offline it stops its spinner.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;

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

import static com.qf.jiamenkou.ListSupport.rows;
import static com.qf.jiamenkou.ListSupport.text;
import static com.qf.jiamenkou.ListSupport.tellsTheListItCleared;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HeXiaoActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void listsThisUsersVerificationsNewestFirst() {
        SPUtils.setString(app, "USER_ID", "1");
        HeXiaoActivity a = Robolectric.buildActivity(HeXiaoActivity.class).setup().get();
        RecyclerView rv = rows(a.findViewById(R.id.rv_hexiao), 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Row 0 is 冬季长跑活动 and row 1 is 亲子剪纸课, the newest-first order the test name states; row 1's
        // count column shows 2.
        assertEquals("冬季长跑活动", text(rv, 0, R.id.tv_hexiao_name));
        assertEquals("2", text(rv, 1, R.id.tv_hexiao_num));
        assertEquals("亲子剪纸课", text(rv, 1, R.id.tv_hexiao_name));
    }

    @Test
    public void aRefreshTellsTheListAndAFailedOneStopsItsSpinner() {
        SPUtils.setString(app, "USER_ID", "1");
        HeXiaoActivity a = Robolectric.buildActivity(HeXiaoActivity.class).setup().get();
        RecyclerView rv = rows(a.findViewById(R.id.rv_hexiao), 2);
        // the second page (none left) asked for once the last row shows
        waitFor("the second page", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Going offline only after the second-page dialog closes keeps that request from being the
        // one that fails, so the refresh alone meets the offline state.
        offline();
        SwipeRefreshLayout srl = a.findViewById(R.id.srl_hexiao);
        tellsTheListItCleared(srl, rv);
        // A failed refresh must still turn the spinner off, or the layout would stay in its
        // refreshing state.
        waitFor("the failed refresh to stop", () -> !srl.isRefreshing());
    }
}
