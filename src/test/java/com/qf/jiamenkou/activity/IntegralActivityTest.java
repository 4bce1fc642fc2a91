/*
 * Robolectric tests of IntegralActivity for user 1: the balance line, and a record list that loads
 * ten rows a page and then loads the next page when its end is reached. The second test switches
 * the network off and on around the first load, a next-page load and a pull to refresh. Expected
 * values come from call(...) at test time, not from fixed numbers, so records that other tests add
 * still match.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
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

import static com.qf.jiamenkou.ListSupport.pullToRefresh;
import static com.qf.jiamenkou.ListSupport.retryLoadMore;
import static com.qf.jiamenkou.ListSupport.rows;
import static com.qf.jiamenkou.ListSupport.tellsTheListItCleared;
import static com.qf.jiamenkou.MineTestSupport.call;
import static com.qf.jiamenkou.MineTestSupport.texts;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.online;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntegralActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void showsTheBalanceAndTheRecordsPageByPage() throws Exception {
        // Stored before buildActivity, so the screen is created with user 1 already saved.
        SPUtils.setString(app, "USER_ID", "1");
        IntegralActivity screen = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_integral);
        // A non-null adapter is taken as the first page having arrived; waitFor polls until then.
        waitFor("the first page", () -> list.getAdapter() != null);
        // The expected balance text is the label plus the integrals field that call(...) returns
        // for user 1 from Api/User/my.
        assertEquals("积分余额：" + call("Api/User/my", "userid", "1").get("integrals").getAsString(),
                ((TextView) screen.findViewById(R.id.tv_integral)).getText().toString());
        // The first page holds exactly ten rows.
        assertEquals(10, list.getAdapter().getItemCount());

        // other tests' shares may have added newer records: the second page holds the rest, down to the oldest
        int total = 10 + call("Api/User/integralrecord", "userid", "1", "page", "2").getAsJsonObject("list").getAsJsonArray("data").size();
        // Scrolling to row 9, the last of the first page, reaches the end and brings the next
        // page; with 3 records on page 2, total is 13.
        list.scrollToPosition(9);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == total);
        // The last row is scrolled into view before its texts are read; the list ends with the
        // oldest record.
        list.scrollToPosition(total - 1);
        assertTrue(texts(list).endsWith("注册奖励\n2026-12-01 09:00\n+5\n"));
    }

    @Test
    public void aFailedFirstLoadIsPulledAgainAFailedPageIsAskedAgainAndAPullEmptiesTheShownRows() throws Exception {
        SPUtils.setString(app, "USER_ID", "1");
        // The network is off before the screen is built, so its first load fails.
        offline();
        IntegralActivity screen = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_integral);
        SwipeRefreshLayout pull = screen.findViewById(R.id.srl_integral);
        // Back online before the pull, so the pull's retry of the first page succeeds.
        online();
        pullToRefresh(pull);
        waitFor("the first page after the pull", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);

        // Total is computed while still online, before the next page is made to fail.
        int total = 10 + call("Api/User/integralrecord", "userid", "1", "page", "2").getAsJsonObject("list").getAsJsonArray("data").size();
        // With the network off, the list stays at ten rows. retryLoadMore asks again for the
        // failed page, and afterwards the list must hold all total rows.
        offline();
        rows(list, 10);
        retryLoadMore(list);
        rows(list, total);

        // A pull while rows show must clear them and tell the list at once; afterwards only the
        // first page of ten is back.
        tellsTheListItCleared(pull, list);
        rows(list, 10);
    }
}
