package com.qf.jiamenkou.fragment;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.BaiduMapActivity;
import com.qf.jiamenkou.activity.MainActivity;
import com.qf.jiamenkou.activity.NoIdBaiduMapActivity;
import com.qf.jiamenkou.adapter.CommunityTagNameAdapter;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.JieDaoCommunityBean;
import com.qf.jiamenkou.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.qf.jiamenkou.TestSupport.idle;
import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static com.qf.jiamenkou.activity.MainActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void guestSeesTheCommunitiesKeptOnThePhone() {
        MainActivity main = MainTabs.open("社区");
        View find = main.findViewById(R.id.iv_community_find);
        assertEquals(View.VISIBLE, find.getVisibility());
        find.performClick();
        assertEquals(NoIdBaiduMapActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // the guest map keeps two follows on the phone and posts 60001
        SPUtils.setCommunityName(app, new Gson().fromJson("{\"data\":[{\"id\":\"2\",\"name\":\"索菲亚社区\"},"
                + "{\"id\":\"5\",\"name\":\"学府社区\"}]}", JieDaoCommunityBean.class), "COMMUNITY_NAME");
        EventBus.getDefault().post(new EventBean(60001));
        idle();
        assertEquals("我关注的社区(2)", ((TextView) main.findViewById(R.id.tv_community_count)).getText().toString());
        assertEquals(View.GONE, find.getVisibility());

        RecyclerView names = main.findViewById(R.id.rv_community_name);
        ViewPager2 pager = main.findViewById(R.id.vp_community);
        CommunityTagNameAdapter tags = (CommunityTagNameAdapter) names.getAdapter();
        assertEquals("学府社区", tags.getData().get(1).getName());
        MainTabs.row(names, 2).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tags.getData().get(1).getFlag());
        pager.setCurrentItem(0);
        idle();
        assertEquals(1, tags.getData().get(0).getFlag());
        assertEquals(0, tags.getData().get(1).getFlag());
        // 学府社区 has no news yet
        Fragment community = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommunityFragment).findFirst().get();
        waitFor("empty page", () -> MainTabs.page(community, 1).findViewById(R.id.tv_community_no_data).getVisibility() == View.VISIBLE);

        // a follow on 首页 posts EventBean 8 before 社区 is first shown: each community comes once
        MainActivity again = MainTabs.open("首页");
        EventBus.getDefault().post(new EventBean(8));
        ((View) withText(again.findViewById(R.id.ll_main_tab), "社区").getParent()).performClick();
        idle();
        assertEquals("我关注的社区(2)", ((TextView) again.findViewById(R.id.tv_community_count)).getText().toString());
        assertEquals(2, ((ViewPager2) again.findViewById(R.id.vp_community)).getAdapter().getItemCount());
    }

    @Test
    public void userSeesTheCommunitiesHeFollows() {
        SPUtils.setString(app, "USER_ID", "1");
        MainActivity main = MainTabs.open("社区");
        TextView count = main.findViewById(R.id.tv_community_count);
        waitFor("followed communities", () -> "我关注的社区(2)".equals(count.getText().toString()));
        JieDaoCommunityBean kept = SPUtils.getCommunityName(app, "COMMUNITY_NAME");
        assertEquals("中央大街社区", kept.getData().get(0).getName());
        assertEquals("红军街社区", kept.getData().get(1).getName());

        EventBus.getDefault().post(new EventBean(8));
        waitFor("reloaded", () -> ((RecyclerView) main.findViewById(R.id.rv_community_name)).getAdapter().getItemCount() == 3
                && ((ViewPager2) main.findViewById(R.id.vp_community)).getAdapter().getItemCount() == 2);

        RecyclerView names = main.findViewById(R.id.rv_community_name);
        ((ViewGroup) MainTabs.row(names, 0)).getChildAt(0).performClick();
        assertEquals(BaiduMapActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
