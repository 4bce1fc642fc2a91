package com.qf.jiamenkou.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.shadows.ShadowDialog;

import static com.qf.jiamenkou.ListSupport.pullToRefresh;
import static com.qf.jiamenkou.TestSupport.online;
import static com.qf.jiamenkou.TestSupport.waitFor;

/**
 * Shared by the list screens' tests: pulling a list screen to refresh on its failure paths.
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
}
