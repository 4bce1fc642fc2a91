package com.qf.jiamenkou.activity;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.qf.jiamenkou.MineTestSupport.texts;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MineCommunityActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void showsTheCommunitiesTheUserFollows() {
        SPUtils.setString(app, "USER_ID", "1");
        MineCommunityActivity screen = Robolectric.buildActivity(MineCommunityActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_refresh);
        waitFor("the list", () -> list.getAdapter() != null);
        assertEquals("中央大街社区\n红军街社区\n", texts(list));
    }
}
