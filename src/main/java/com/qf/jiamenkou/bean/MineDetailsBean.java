/*
 * Profile detail response: an int code and message plus avatar, username and userid strings. There
 * are no setters, so values are read-only here.
 */
package com.qf.jiamenkou.bean;

/**
 * 个人信息详情
 */
public class MineDetailsBean {

    private int code;
    private String message;
    private String avatar;
    private String username;
    private String userid;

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
}
