/*
 * Holds the access_token and openid strings that are then used to request the user's profile.
 */
package com.qf.jiamenkou.bean;

/**
 * 微信 access_token 接口返回
 */
public class WeChatBean {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
