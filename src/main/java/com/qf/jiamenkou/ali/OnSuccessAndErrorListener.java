/*
 * A callback pair for a payment attempt: onSuccess receives the result text and onError the
 * failure memo.
 */
package com.qf.jiamenkou.ali;

/**
 * 描述: 支付结果回调
 */
public interface OnSuccessAndErrorListener {
    void onSuccess(String s);

    void onError(String s);
}
