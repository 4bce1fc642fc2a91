/*
 * Robolectric test that MineCommunityActivity lists, for user 1, the communities that user
 * follows.
 */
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
import static org.junit.Assert.assertTrue;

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
        // A non-null adapter is taken as the list having loaded.
        waitFor("the list", () -> list.getAdapter() != null);
        String shown = texts(list); // the seeded follows of user 1 (other tests may add more)
        // Only containment is checked, so follows added by other tests do not break it; the
        // assertion message is the whole shown text.
        assertTrue(shown, shown.contains("中央大街社区\n") && shown.contains("红军街社区\n"));
    }
}
