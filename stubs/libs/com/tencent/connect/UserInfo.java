// Stand-in for the QQ SDK's UserInfo, written from this app's calls: new UserInfo(Context, QQToken)
// and getUserInfo(IUiListener) (LoginActivity, PhoneLoginActivity). Without QQ there is no signed-in
// user, so getUserInfo reports the same "QQ not installed" error as Tencent.login.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(new UiError(-1, "未安装QQ", "QQ is not installed")));
    }
}
