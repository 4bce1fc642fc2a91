package com.qf.jiamenkou;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import static com.qf.jiamenkou.TestSupport.waitFor;

/**
 * [lists] tests: reading the rows of a list once the replacement has answered.
 */
public final class ListSupport {

    private ListSupport() {
    }

    /** Waits until the list shows at least n rows and returns it. */
    public static RecyclerView rows(RecyclerView rv, int n) {
        waitFor(n + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    public static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }
}
