/*
 * Runs an Alipay payV2 call on a new thread and logs the raw result map. It then reports to the
 * listener on the UI thread through runOnUiThread.
 */
package com.qf.jiamenkou.ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.qf.jiamenkou.utils.LU;

import java.util.Map;

/**
 * 描述: 支付宝支付, 在子线程调起 PayTask, 结果回到主线程(resultStatus 9000 为成功)
 */
public class AliPayTool {

    public static void aliPay(Activity activity, String orderInfo, OnSuccessAndErrorListener listener) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            LU.i(String.valueOf(result));
            activity.runOnUiThread(() -> {
                // Only resultStatus "9000" passes the result field to onSuccess. Any other status,
                // including a missing one, sends the memo field to onError.
                if ("9000".equals(result.get("resultStatus"))) {
                    listener.onSuccess(result.get("result"));
                } else {
                    listener.onError(result.get("memo"));
                }
            });
        }).start();
    }
}
