/*
 * Status-only response to a follow request: a string code and a message, with no payload.
 */
package com.qf.jiamenkou.bean;

/**
 * 关注社区的返回
 */
public class FocusCommunityBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
