// Stand-in for the JVerification (one-click login) SDK's JVerificationInterface, written from this
// app's calls: init(Context, RequestCallback<String>), setDebugMode(boolean) (base/BaseApplication);
// isInitSuccess(), getToken(Context, int, VerifyListener), checkVerifyEnable(Context),
// preLogin(Context, int, PreLoginListener), clearPreLoginCache(),
// loginAuth(Context, LoginSettings, VerifyListener) (LoginActivity).
//
// It answers as a phone on which the service can't be used: init reports failure (code 2002),
// isInitSuccess() and checkVerifyEnable() are false, and getToken / preLogin / loginAuth report
// failure (code 2016, "network type not supported") - never 2000 / 7000 / 6000 - so LoginActivity
// shows its own "not supported" message. Every answer comes on the main thread, after the call
// returns.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {

    private static final int CODE_INIT_FAILED = 2002;
    private static final int CODE_NOT_SUPPORTED = 2016;
    private static final String MSG_INIT_FAILED = "init failed";
    private static final String MSG_NOT_SUPPORTED = "network type not supported";

    private JVerificationInterface() {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        if (callback != null) {
            post(() -> callback.onResult(CODE_INIT_FAILED, MSG_INIT_FAILED));
        }
    }

    public static void setDebugMode(boolean debug) {
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void getToken(Context context, int timeout, VerifyListener listener) {
        post(() -> listener.onResult(CODE_NOT_SUPPORTED, MSG_NOT_SUPPORTED, ""));
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        post(() -> listener.onResult(CODE_NOT_SUPPORTED, MSG_NOT_SUPPORTED));
    }

    public static void clearPreLoginCache() {
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        post(() -> listener.onResult(CODE_NOT_SUPPORTED, MSG_NOT_SUPPORTED, ""));
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
