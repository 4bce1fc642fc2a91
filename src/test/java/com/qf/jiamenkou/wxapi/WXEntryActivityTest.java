/*
 * Exercises WXEntryActivity under Robolectric in two ways. One test calls onResp with a successful
 * SendAuth.Resp and expects the activity to finish and to log, under Config.TAG, a failed request
 * to WeChat's API host. The other builds the launch Intent the WeChat SDK itself produces for a
 * ShowMessageFromWX request and starts the activity with it, expecting it to finish.
 */
package com.qf.jiamenkou.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.qf.jiamenkou.base.Config;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static com.qf.jiamenkou.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void authResponseAsksWeChatForTheAccessToken() {
        // setup() drives the activity through create, start and resume, so it is live when onResp
        // runs; isFinishing() then shows that onResp called finish().
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        // WeChat's server can't be reached from here: the exchange fails at its address
        waitFor("the token request to WeChat", () -> ShadowLog.getLogsForTag(Config.TAG).stream()
                .anyMatch(l -> l.msg.contains("api.weixin.qq.com")));
    }

    @Test
    public void aMessageOpenedInWeChatClosesTheEntry() {
        // WeChat hands the app a message the user opened there, through the SDK's own channel
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        // The cast picks the byte[] overload of the constructor, so the message carries no binary
        // payload.
        req.message = new WXMediaMessage(new WXAppExtendObject("page=1", (byte[]) null));
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendreq?appid=WX_APP_ID_PLACEHOLDER";
        args.bundle = bundle;
        // send() starts an activity in the target package; Robolectric records that start instead
        // of launching it.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The recorded Intent is exactly what the SDK channel built, so the entry sees the same
        // extras it would get from WeChat.
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        assertTrue(entry.isFinishing());
    }
}
