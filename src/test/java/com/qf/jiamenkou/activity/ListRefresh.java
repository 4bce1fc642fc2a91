package com.qf.jiamenkou.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.shadows.ShadowDialog;

import static com.qf.jiamenkou.ListSupport.pullToRefresh;
import static com.qf.jiamenkou.TestSupport.online;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;

/**
 * [lists] tests: pulling a list screen to refresh on its failure paths.
 */
final class ListRefresh {

    private ListRefresh() {
    }

    /**
     * For a screen opened offline: its first page fails, a pull fails too and its spinner stops; then, back online,
     * one more pull (its answer is left to the caller).
     */
    static void afterAFailedFirstPage(SwipeRefreshLayout layout) {
        waitFor("the first page to fail", () -> !ShadowDialog.getLatestDialog().isShowing());
        pullToRefresh(layout);
        waitFor("the failed refresh to stop", () -> !layout.isRefreshing());
        online();
        pullToRefresh(layout);
    }

    /** Pulls a list that shows rows: the adapter is told at once that its list was cleared (no old row left to scroll or tap). */
    static void tellsTheListItCleared(View layout, RecyclerView rv) {
        boolean[] told = {false};
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        pullToRefresh(layout);
        assertTrue("the adapter is told of the cleared list", told[0]);
    }
}
