// Stand-in for the QQ SDK's IUiListener, written from this app's calls: implemented with exactly
// onComplete(Object), onError(UiError), onCancel() (LoginActivity, PhoneLoginActivity,
// ActivityWebView, ActivityDetailsTypeActivity, MineCodeActivity, FindActivity, PreferentialFragment).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
