/*
 * RxJava observer that reads each response body as a string and passes it to an
 * OnSuccessAndFaultListener, mapping errors to short messages. With showProgress it creates a
 * CustomLoading that is shown in onStart and dismissed in onError or onComplete. Cancelling that
 * dialog calls onCancelProgress, which disposes the subscription.
 */
package com.qf.jiamenkou.network;

import android.content.Context;

import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.view.CustomLoading;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;

/**
 * 描述: 请求结果回调，可显示加载框
 */
public class OnSuccessAndFaultSub extends DisposableObserver<ResponseBody> implements ProgressCancelListener {

    private final OnSuccessAndFaultListener listener;
    /**
     * Null unless a progress dialog was requested; every use checks for that.
     */
    private CustomLoading loading;

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener listener) {
        this.listener = listener;
    }

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener listener, Context context, boolean showProgress) {
        this.listener = listener;
        if (showProgress) {
            loading = new CustomLoading(context, this);
        }
    }

    @Override
    protected void onStart() {
        if (loading != null) {
            loading.showLoading();
        }
    }

    @Override
    public void onNext(ResponseBody body) {
        try {
            // body.string() reads the whole body into memory, and a body can be consumed only
            // once.
            listener.onSuccess(body.string());
        } catch (IOException e) {
            listener.onFault(e.toString());
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        LU.e(e.toString());
        // Timeouts are tested before ConnectException. Other errors pass their message on, and
        // String.valueOf turns a null message into "null".
        if (e instanceof SocketTimeoutException) {
            listener.onFault("网络连接超时");
        } else if (e instanceof ConnectException) {
            listener.onFault("网络连接失败");
        } else {
            listener.onFault(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    @Override
    public void onCancelProgress() {
        if (!isDisposed()) {
            dispose();
        }
    }

    private void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }
}
