package com.qf.jiamenkou.wxapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void authResponseAsksWeChatForTheAccessToken() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth-code";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        // WeChat's server can't be reached from here: the exchange fails at its address
        waitFor("the token request to WeChat", () -> ShadowLog.getLogsForTag("Tag=====").stream()
                .anyMatch(l -> l.msg.contains("api.weixin.qq.com")));
    }
}
