/*
 * Receives WeChat SDK callbacks and, on a successful login authorization, trades the returned code
 * for a token via LoadNet.weChat. The parsed WeChatBean is then posted on the default EventBus for
 * whichever screen listens. onCreate hands the launching intent to BaseApplication.iwxapi, which
 * calls back onReq or onResp. Both callbacks finish the activity, so it never stays on screen.
 */
package com.qf.jiamenkou.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.bean.EventBean;
import com.qf.jiamenkou.bean.WeChatBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    @Override
    public void onReq(BaseReq baseReq) {
        Toast.makeText(this, "onReq", Toast.LENGTH_SHORT).show();
        finish();
    }

    //回调函数
    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK responses are processed; a cancelled or denied login skips straight to
        // finish without posting any event.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            //如果返回的response 是授权的response的话 强制转化，请求code
            //1.  AppId ,2.AppSecret  3.code
            if (baseResp instanceof SendAuth.Resp) {
                SendAuth.Resp res = (SendAuth.Resp) baseResp;
                String code = res.code;
                Map<String,String> map=new HashMap<>();
                map.put("appid","YOUR_WECHAT_APP_ID");
                map.put("secret","YOUR_WECHAT_APP_SECRET");
                map.put("code",code);
                map.put("grant_type","authorization_code");
                // The request is asynchronous, so the finish() below runs before onSuccess; the
                // result is delivered through EventBus rather than through this activity.
                LoadNet.weChat(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        WeChatBean weChatBean = new Gson().fromJson(result, WeChatBean.class);
                        EventBean<WeChatBean> bean=new EventBean<>();
                        bean.setMessage(weChatBean);
                        // Flag 1 lets subscribers that receive EventBean tell this login result
                        // apart from other EventBean posts.
                        bean.setFlag(1);
                        EventBus.getDefault().post(bean);
                    }

                    @Override
                    public void onFault(String errorMsg) {

                    }
                }));
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.iwxapi.handleIntent(getIntent(),this);  //接收第三方发来的消息，并将其封装起来
    }

}
