/*
 * Checks the community group activities list. Rows load for the stored city, with a pinned, open
 * activity first and an ended one after it, and a tap opens the detail screen with the activity's
 * id. Posting an EventBean with code 60004 after changing CITY_NAME makes the list reload for the
 * new city. The second test also covers a reload that fails offline and a page whose view is
 * rebuilt by detaching and attaching it. It then hosts the one-tab parent fragment in a plain
 * activity to show that its page lives in the parent's child fragment manager.
 */
package com.qf.jiamenkou.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.fragment.CommunityGroupFragment;
import com.qf.jiamenkou.fragment.CommunityGroupMainFragment;
import com.qf.jiamenkou.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.qf.jiamenkou.ListSupport.rows;
import static com.qf.jiamenkou.ListSupport.tellsTheListItCleared;
import static com.qf.jiamenkou.TestSupport.idle;
import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.online;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommunityGroupActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void cityGroupActivitiesPinnedFirstAndReloadedOnCityChange() {
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
        CommunityGroupActivity group = Robolectric.buildActivity(CommunityGroupActivity.class).setup().get();
        RecyclerView list = group.findViewById(R.id.rv_list);
        waitFor("group activities", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Measuring 4000 pixels tall lays out both rows, so each position has a bound holder for
        // the view checks below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View pinned = list.findViewHolderForAdapterPosition(0).itemView;
        View ended = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("冬季长跑活动", ((TextView) pinned.findViewById(R.id.tv_community_group_title)).getText().toString());
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.iv_community_top).getVisibility());
        assertEquals("报名中", ((TextView) pinned.findViewById(R.id.iv_community_type)).getText().toString());
        assertEquals("社区团年货拼购", ((TextView) ended.findViewById(R.id.tv_community_group_title)).getText().toString());
        assertEquals("已结束", ((TextView) ended.findViewById(R.id.iv_community_type)).getText().toString());

        // The click passes the activity id 5 in the flag extra and a full detail address, built
        // from activity id 5 and user id 0, in the a_id extra.
        pinned.performClick();
        Intent open = nextStarted(group);
        assertEquals("5", open.getStringExtra("flag"));
        assertEquals("http://app.service.example/index.php?s=/Mobile/Activity/detail/a_id/5/u_id/0", open.getStringExtra("a_id"));

        // a city change reloads the list with the new city
        SPUtils.setString(app, "CITY_NAME", "长春");
        EventBus.getDefault().post(new EventBean(60004));
        long settled = System.currentTimeMillis() + 1500; // the fragment reuses one request map: let 长春's reply come first
        waitFor("长春's reply", () -> System.currentTimeMillis() > settled);
        // 长春 has no activities, so the count drops from 2 to 0, which also shows the reload
        // removed the 哈尔滨 rows.
        assertEquals(0, list.getAdapter().getItemCount());
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
        EventBus.getDefault().post(new EventBean(60004));
        waitFor("哈尔滨 again", () -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void reloadsEmptyTheListAtOnceAndANewViewStillShowsIt() {
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
        CommunityGroupActivity group = Robolectric.buildActivity(CommunityGroupActivity.class).setup().get();
        RecyclerView list = rows(group.findViewById(R.id.rv_list), 2);
        // Going offline before the pull to refresh makes that refresh fail, and the list must
        // still be told it was emptied.
        offline();
        tellsTheListItCleared(group.findViewById(R.id.sw_refresh), list);
        online();
        EventBus.getDefault().post(new EventBean(60004));
        rows(list, 2);
        offline();
        EventBus.getDefault().post(new EventBean(60004));
        // The check runs right after the post with no layout pass in between: no holder at
        // position 0 means the rows were dropped at once, not after the failed request returns.
        assertNull(list.findViewHolderForAdapterPosition(0));
        online();

        // the page's view is made again while the page lives on
        FragmentManager fm = group.getSupportFragmentManager();
        Fragment page = fm.getFragments().stream().filter(f -> f instanceof CommunityGroupFragment).findFirst().get();
        // Detach then attach destroys and recreates the fragment's view while the fragment stays
        // added, so the 60004 reload below must reach the new RecyclerView and not the old one.
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        EventBus.getDefault().post(new EventBean(60004));
        rows(group.findViewById(R.id.rv_list), 2);

        // the one-tab host keeps its page among its own fragments: the page goes with it
        AppCompatActivity other = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommunityGroupMainFragment main = new CommunityGroupMainFragment();
        other.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        idle();
        // The page is found in the host's child fragment manager, not in the activity's own
        // manager.
        assertTrue(main.getChildFragmentManager().getFragments().get(0) instanceof CommunityGroupFragment);
        other.getSupportFragmentManager().beginTransaction().detach(main).commitNow();
        // After the host's view is rebuilt, the tab layout still shows a single tab, so
        // re-attaching adds no second one.
        other.getSupportFragmentManager().beginTransaction().attach(main).commitNow();
        idle();
        assertEquals(1, ((com.google.android.material.tabs.TabLayout) other.findViewById(R.id.tl_community)).getTabCount());
        other.getSupportFragmentManager().beginTransaction().remove(main).commitNow();
        // Removing the host leaves the activity's manager empty, because the page was added under
        // the host's own manager and goes with it.
        assertTrue(other.getSupportFragmentManager().getFragments().isEmpty());
    }
}
