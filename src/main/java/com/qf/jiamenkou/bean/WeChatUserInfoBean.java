/*
 * User profile strings: unionid as the stable id, nickname, and headimgurl for the avatar.
 */
package com.qf.jiamenkou.bean;

/**
 * 微信用户信息接口返回
 */
public class WeChatUserInfoBean {

    private String unionid;
    private String nickname;
    private String headimgurl;

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
