/*
 * Callback pair that receives either a result string or an error message.
 */
package com.qf.jiamenkou.network;

public interface OnSuccessAndFaultListener {
    void onSuccess(String result);
    void onFault(String errorMsg);
}
