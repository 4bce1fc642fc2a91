// Stand-in for the QQ SDK's Tencent, written from this app's calls: static createInstance(String,
// Context), isSessionValid(), login(Activity, String, IUiListener), getQQToken(), setOpenId(String),
// setAccessToken(String, String), shareToQQ(Activity, Bundle, IUiListener),
// shareToQzone(Activity, Bundle, IUiListener), logout(Context), static
// onActivityResultData(int, int, Intent, IUiListener) (LoginActivity, PhoneLoginActivity,
// ActivityWebView, ActivityDetailsTypeActivity, MineCodeActivity, FindActivity, PreferentialFragment,
// MineFragment, MineFragment2; BaseApplication holds one in a field).
//
// It answers as a phone without QQ: there is never a session, and login / shareToQQ / shareToQzone
// start nothing; they report IUiListener.onError with UiError(-1, "未安装QQ", ...) on the main
// thread, after the call returns (the share screens show that errorMessage).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private static final int ERROR_NOT_INSTALLED = -1;
    private static final String MSG_NOT_INSTALLED = "未安装QQ";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        notInstalled(listener);
        return 0;
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, null);
    }

    /** No QQ screen is ever started, so no result belongs to this SDK. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    static void notInstalled(IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onError(new UiError(ERROR_NOT_INSTALLED, MSG_NOT_INSTALLED, "QQ is not installed")));
        }
    }
}
