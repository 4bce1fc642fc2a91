/*
 * Receives the WeChat Pay result and turns it into an EventBean code posted on the default
 * EventBus: 70001 for success, 70002 when the user cancels, 70003 for any other error. Responses
 * of any other type post nothing, and the activity finishes either way.
 */
package com.qf.jiamenkou.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.bean.EventBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dispatches the incoming intent to onResp; without this call no payment result would
		// arrive.
		BaseApplication.iwxapi.handleIntent(getIntent(),this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				EventBus.getDefault().post(new EventBean<>(70001));
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				EventBus.getDefault().post(new EventBean<>(70002));
			} else {
				EventBus.getDefault().post(new EventBean<>(70003));
			}
		}
		finish();
	}
}
