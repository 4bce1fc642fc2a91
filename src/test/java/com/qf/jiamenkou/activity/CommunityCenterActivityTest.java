/*
 * Drives the community screen under Robolectric. With a city stored in preferences, the activity
 * loads that city's communities into a horizontal tag list. Tapping a tag must move the ViewPager2
 * to the same index and mark that tag as chosen. The page fragment at that index then loads its
 * own news list, which the test reaches through the activity's fragment manager.
 */
package com.qf.jiamenkou.activity;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.CommunityCenterTagNameAdapter;
import com.qf.jiamenkou.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.qf.jiamenkou.TestSupport.idle;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommunityCenterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void everyCommunityOfTheCityHasATagAndANewsPage() {
        // The stored city here carries the 市 suffix, unlike the bare city names the other screens
        // in these tests are given.
        SPUtils.setString(app, "CITY_NAME", "哈尔滨市");
        CommunityCenterActivity center = Robolectric.buildActivity(CommunityCenterActivity.class).setup().get();
        assertEquals("社区医疗", ((TextView) center.findViewById(R.id.text_title)).getText().toString());
        RecyclerView names = center.findViewById(R.id.rv_community_center_name);
        waitFor("the city's communities", () -> names.getAdapter() != null);
        CommunityCenterTagNameAdapter tags = (CommunityCenterTagNameAdapter) names.getAdapter();
        assertEquals(5, tags.getData().size());
        assertEquals("红军街社区", tags.getData().get(2).getName());

        // An exact 4000-pixel-wide measure and layout gives each of the five tags a bound holder,
        // so the holder for position 2 is not null when it is clicked.
        names.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        names.layout(0, 0, 4000, 200);
        names.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        ViewPager2 pager = center.findViewById(R.id.vp_community_center);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1, tags.getData().get(2).getFlag());
        waitFor("红军街社区's news", () -> {
            // ViewPager2's fragment adapter tags each page "f" plus its item id, which by default
            // is the position, so "f2" is the page for the third community.
            View page = center.getSupportFragmentManager().findFragmentByTag("f2").getView();
            RecyclerView news = page.findViewById(R.id.rv_community_news);
            return news.getAdapter() != null && news.getAdapter().getItemCount() == 2;
        });
    }
}
