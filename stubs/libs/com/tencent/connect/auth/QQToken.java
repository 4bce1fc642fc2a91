// Stand-in for the QQ SDK's QQToken, written from this app's calls: returned by
// Tencent.getQQToken() and passed to new UserInfo(Context, QQToken) (LoginActivity,
// PhoneLoginActivity). Holds the app id, open id and access token given to Tencent.
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;
    private String openId;
    private String accessToken;
    private String expiresIn;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }
}
