/*
 * Drives the message tab of the main screen as signed-in user 1. It waits for two messages and
 * checks that only the second carries an unread dot. It taps that row and checks the web screen it
 * opens, the event it posts and that its dot goes away, then pulls to refresh with the network
 * down. The test object subscribes itself to the default EventBus around each test, so every
 * EventBean flag posted in the meantime lands in events.
 */
package com.qf.jiamenkou.fragment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.ActivityWebView;
import com.qf.jiamenkou.activity.MainActivity;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.qf.jiamenkou.ListSupport.tellsTheListItCleared;
import static com.qf.jiamenkou.TestSupport.nextStarted;
import static com.qf.jiamenkou.TestSupport.offline;
import static com.qf.jiamenkou.TestSupport.startBackend;
import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Flags of the EventBeans delivered while this instance is registered, in arrival order,
     * duplicates kept.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBean event) {
        events.add(event.getFlag());
    }

    @Before
    public void setUp() {
        startBackend();
        // The default bus is one per process, so tearDown must unregister, or this instance would
        // keep collecting events in later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void userOpensAnUnreadMessage() {
        SPUtils.setString(app, "USER_ID", "1");
        MainActivity main = MainTabs.open("消息");
        RecyclerView list = main.findViewById(R.id.rv_message);
        // The adapter arrives only after the messages load, so the null check has to come before
        // its rows are counted.
        waitFor("messages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View read = MainTabs.row(list, 0);
        View unread = MainTabs.row(list, 1);
        assertEquals("您关注的社区有新活动", ((TextView) read.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals(View.GONE, read.findViewById(R.id.iv_message_dot).getVisibility());
        assertEquals(View.VISIBLE, unread.findViewById(R.id.iv_message_dot).getVisibility());

        unread.performClick();
        Intent open = nextStarted(main);
        assertEquals(ActivityWebView.class.getName(), open.getComponent().getClassName());
        assertEquals("13", open.getStringExtra("flag"));
        assertEquals("欢迎加入家门口", open.getStringExtra("title"));
        assertEquals("http://app.service.example/index.php?s=/Mobile/Message/detail/m_id/1", open.getStringExtra("url"));
        // Tapping the unread row must also post an EventBean with flag 7; only membership is
        // checked, so other events may be posted as well.
        assertTrue(events.contains(7));
        assertEquals(View.GONE, MainTabs.row(list, 1).findViewById(R.id.iv_message_dot).getVisibility());

        // a pull with no network: the old rows leave at once
        offline();
        tellsTheListItCleared(main.findViewById(R.id.srl_message), list);
    }
}
