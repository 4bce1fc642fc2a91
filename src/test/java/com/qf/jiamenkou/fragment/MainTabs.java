package com.qf.jiamenkou.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.MainActivity;

import org.robolectric.Robolectric;

import static com.qf.jiamenkou.TestSupport.idle;
import static org.junit.Assert.fail;

/** Reaches a tab of the main screen the way a user does: a tap on its item in the bottom bar. */
final class MainTabs {

    private MainTabs() {
    }

    static MainActivity open(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout bar = main.findViewById(R.id.ll_main_tab);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View tab = bar.getChildAt(i);
            if (name.equals(((TextView) tab.findViewById(R.id.tv_tab)).getText().toString())) {
                tab.performClick();
                idle();
                return main;
            }
        }
        fail("no tab " + name);
        return main;
    }

    /** The row view of the list at this adapter position (laid out first). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The news page that a ViewPager2Adapter shows at this position, or null before the pager has made it. */
    static View page(Fragment host, int position) {
        Fragment page = host.getChildFragmentManager().findFragmentByTag("f" + position);
        return page == null ? null : page.getView();
    }
}
