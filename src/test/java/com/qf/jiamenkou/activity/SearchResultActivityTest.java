/*
 * Tests the search results screen. It is started with a keyword extra and a stored CITY_NAME,
 * lists the matching posts and opens one with flag 10. It then searches again from its own box,
 * clearing the old result before the new request returns.
 */
package com.qf.jiamenkou.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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

import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.online;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void keywordFindsTheCityPostsAndSearchesAgain() {
        SPUtils.setString(app, "CITY_NAME", "哈尔滨");
        Intent start = new Intent(app, SearchResultActivity.class).putExtra("keyword", "出租");
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, start).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_search_result);
        // Waits for exactly one result, the one post matching the keyword in that city.
        waitFor("results", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list at a fixed size binds its rows, so
        // findViewHolderForAdapterPosition can return the first one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("道里区两室一厅出租", ((TextView) row.findViewById(R.id.tv_search_title)).getText().toString());
        row.performClick();
        Intent open = nextStarted(search);
        assertEquals("10", open.getStringExtra("flag"));
        // The link ends in an empty u_id because this test stores no USER_ID.
        assertEquals("http://app.service.example/index.php?s=/Mobile/News/handdetail/h_id/8/u_id/", open.getStringExtra("a_id"));

        EditText box = search.findViewById(R.id.et_search);
        box.setText("冰箱");
        // with no network the old result leaves at once
        offline();
        // The first row is already gone even though the offline request fails.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(list.findViewHolderForAdapterPosition(0));
        online();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Back online, the new keyword matches nothing: a toast reports it and the adapter is left
        // empty.
        waitFor("no match", () -> "没有找到相关内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
