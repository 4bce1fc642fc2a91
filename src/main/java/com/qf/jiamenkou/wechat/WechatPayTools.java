/*
 * Starts a WeChat Pay request from server-issued order parameters. It copies them into a PayReq
 * and sends it through the application's shared WeChat API object; the listener learns only
 * whether the request was handed off, not the payment result.
 */
package com.qf.jiamenkou.wechat;

import android.content.Context;

import com.qf.jiamenkou.ali.OnSuccessAndErrorListener;
import com.qf.jiamenkou.base.BaseApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.SortedMap;

/**
 * 描述: 微信支付, 用网页给的参数调起微信; 支付结果由 WXPayEntryActivity 以 EventBean 70001-70003 发出
 */
public class WechatPayTools {

    public static void wechatPayApp(Context context, SortedMap<String, String> params, OnSuccessAndErrorListener listener) {
        PayReq req = new PayReq();
        // A key missing from params leaves that field null.
        req.appId = params.get("appid");
        req.partnerId = params.get("partnerid");
        req.prepayId = params.get("prepayid");
        req.packageValue = params.get("package");
        req.nonceStr = params.get("noncestr");
        req.timeStamp = params.get("timestamp");
        req.sign = params.get("sign");
        // A false return from sendReq is reported as WeChat not being installed.
        if (BaseApplication.iwxapi.sendReq(req)) {
            listener.onSuccess(req.prepayId);
        } else {
            listener.onError("未安装微信");
        }
    }
}
