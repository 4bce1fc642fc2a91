/*
 * Checks that WXPayEntryActivity turns each PayResp error code into an EventBean flag on the
 * default EventBus and then finishes.
 */
package com.qf.jiamenkou.wxapi;

import com.qf.jiamenkou.bean.EventBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Filled by onEvent in arrival order; delivery runs synchronously on the posting thread, so
     * the list is complete when the assertions run.
     */
    private final List<Integer> flags = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBean<?> e) {
        flags.add(e.getFlag());
    }

    @Test
    public void payResponsesPostTheirFlags() {
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // Registered after setup(), so anything posted while the activity is built is not counted.
        EventBus.getDefault().register(this);
        try {
            for (int err : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM}) {
                PayResp resp = new PayResp();
                resp.errCode = err;
                pay.onResp(resp);
            }
        } finally {
            // The default bus is shared across the process; the finally block drops this instance
            // even if onResp throws.
            EventBus.getDefault().unregister(this);
        }
        // The loop order sets the expected order: ERR_OK gives 70001, ERR_USER_CANCEL gives 70002
        // and ERR_COMM gives 70003.
        assertEquals(Arrays.asList(70001, 70002, 70003), flags);
        assertTrue(pay.isFinishing());
    }
}
