package com.qf.jiamenkou;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Shared by the list screens' tests: reading the rows of a list once the replacement has answered.
 */
public final class ListSupport {

    private ListSupport() {
    }

    /** Waits until the list holds n rows (laid out tall, so every row is bound and load-more can fire). */
    public static RecyclerView rows(RecyclerView rv, int n) {
        waitFor(n + " rows", () -> {
            layout(rv);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == n;
        });
        layout(rv);
        return rv;
    }

    /** Waits until a row's view id shows this text (every row bound, later pages loading) and gives its position. */
    public static int find(RecyclerView rv, int id, String text) {
        int[] at = {-1};
        waitFor("a row showing " + text, () -> {
            layout(rv);
            for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                TextView v = row(rv, i).findViewById(id);
                if (v != null && text.contentEquals(v.getText())) return (at[0] = i) >= 0;
            }
            return false;
        });
        return at[0];
    }

    /**
     * Pulls a list down to refresh: its refresh listener (if it has one) is called as at the end of the gesture, and
     * a SwipeRefreshLayout's spinner turns. The main looper does not run: answers are left to the caller's waitFor.
     */
    public static void pullToRefresh(View layout) {
        if (layout instanceof SmartRefreshLayout) {
            ReflectionHelpers.<OnRefreshListener>getField(layout, "mRefreshListener").onRefresh((SmartRefreshLayout) layout);
            return;
        }
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) layout;
        swipe.setRefreshing(true);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        if (listener != null) listener.onRefresh();
    }

    /**
     * Pulls a list that shows rows: the adapter is told at once that its list was cleared (no old row left to scroll or
     * tap). Then the reload's answer lands (settle), within the calling test.
     */
    public static void tellsTheListItCleared(View layout, RecyclerView rv) {
        pullToRefresh(layout);
        assertNull("the adapter is told of the cleared list", rv.findViewHolderForAdapterPosition(0));
        TestSupport.settle();
    }

    /** Waits for the list's load-more to fail, then asks for more again (back online) as a retry footer does. */
    public static void retryLoadMore(RecyclerView list) {
        Object failed = ReflectionHelpers.getStaticField(BaseQuickAdapter.class, "LOAD_FAILED");
        waitFor("the load-more failed", () -> failed.equals(ReflectionHelpers.getField(list.getAdapter(), "loadMoreState")));
        TestSupport.online();
        ReflectionHelpers.<BaseQuickAdapter.RequestLoadMoreListener>getField(list.getAdapter(), "loadMoreListener").onLoadMoreRequested();
    }

    /** Lays the list out tall, so every row is bound. */
    public static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
    }

    /** Taps a row's "more" view and picks the menu item. */
    public static void menu(RecyclerView rv, int position, int moreId, int itemId) {
        row(rv, position).findViewById(moreId).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** Complains about a row: menu 投诉, text typed into the popup, 确定. */
    public static void complain(RecyclerView rv, int position, int moreId, String text) {
        menu(rv, position, moreId, R.id.complaint);
        View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("投诉", ((TextView) pop.findViewById(R.id.tv_edit_title)).getText().toString());
        ((TextView) pop.findViewById(R.id.et_edit_content)).setText(text);
        pop.findViewById(R.id.tv_edit_ok).performClick();
    }

    public static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }
}
