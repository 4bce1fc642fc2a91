/*
 * Profile summary for the "mine" page. An int code and message come with avatar, name, id and four
 * counters. All counters, including balance, are strings, so they display as sent and need parsing
 * for arithmetic.
 */
package com.qf.jiamenkou.bean;

/**
 * 我的:个人信息(头像、昵称、关注、积分、消息数、余额)
 */
public class MineBean {

    private int code;
    private String message;
    private String avatar;
    private String username;
    private String userid;
    private String followers;
    private String integrals;
    private String newsnum;
    private String balance;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getUserid() {
        return userid;
    }

    public String getFollowers() {
        return followers;
    }

    public String getIntegrals() {
        return integrals;
    }

    public String getNewsnum() {
        return newsnum;
    }

    public String getBalance() {
        return balance;
    }
}
