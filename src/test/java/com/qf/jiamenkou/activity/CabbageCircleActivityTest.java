/*
 * Tests CabbageCircleActivity. The first test finds the seeded post with id 11 in the loaded list
 * and checks that tapping it opens ActivityWebView with flag 4, the post id and the post text as
 * title. The second starts offline, expects the list to recover from the failed first page, and
 * then checks that a refresh clears the list. Both wait for the adapter to exist before reading
 * data, because loading is asynchronous.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.SendAdapter;
import com.qf.jiamenkou.bean.SendBean;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.qf.jiamenkou.ListSupport.row;
import static com.qf.jiamenkou.ListSupport.rows;
import static com.qf.jiamenkou.ListSupport.tellsTheListItCleared;
import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static com.qf.jiamenkou.activity.ListRefresh.afterAFailedFirstPage;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CabbageCircleActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void listsRecommendedPostsAndOpensOne() {
        SPUtils.setString(app, "USER_ID", "1");
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
        CabbageCircleActivity a = Robolectric.buildActivity(CabbageCircleActivity.class).setup().get();
        assertEquals("白菜圈", ((TextView) a.findViewById(R.id.text_title)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.rv_send);
        waitFor("list", () -> rv.getAdapter() != null);
        // the seeded 我推荐 post (others may have been published before it)
        List<SendBean.ListBean.DataBean> data = ((SendAdapter) rv.getAdapter()).getData();
        int at = -1;
        // The scan keeps the last match; if id 11 is missing, at stays -1 and the later data.get
        // fails the test.
        for (int i = 0; i < data.size(); i++) if ("11".equals(data.get(i).getId())) at = i;
        rows(rv, data.size());
        assertEquals("张三", data.get(at).getNickname());

        // Using the position found above means posts published ahead of the seeded one do not
        // shift the tap.
        row(rv, at).performClick();
        Intent web = nextStarted(a);
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("4", web.getStringExtra("flag"));
        assertEquals("11", web.getStringExtra("a_id"));
        // The title extra is the post's text, not its author.
        assertEquals("红军街的老字号，酸菜馅一绝。", web.getStringExtra("title"));
    }

    @Test
    public void aFailedFirstPageCanBeRefreshedAndARefreshTellsTheList() {
        SPUtils.setString(app, "USER_ID", "1");
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
        // Going offline before the activity is built makes the first page fail.
        offline();
        CabbageCircleActivity a = Robolectric.buildActivity(CabbageCircleActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_send);
        SwipeRefreshLayout srl = a.findViewById(R.id.refreshLayout);
        // After the shared helper has dealt with the failed first page, the adapter is expected to
        // appear.
        afterAFailedFirstPage(srl);
        waitFor("list", () -> rv.getAdapter() != null);
        rows(rv, ((SendAdapter) rv.getAdapter()).getData().size());
        tellsTheListItCleared(srl, rv);
        // Waiting until the refresh stops keeps its reload inside this test.
        waitFor("the refresh", () -> !srl.isRefreshing());
    }
}
