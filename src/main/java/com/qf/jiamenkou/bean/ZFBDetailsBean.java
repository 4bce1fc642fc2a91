/*
 * Read-only result of a bound account lookup: status code, message, account and real name. There
 * are no setters or constructor, so only reflection, as Gson uses, can fill the fields.
 */
package com.qf.jiamenkou.bean;

/**
 * 已绑定的支付宝账号和真实姓名
 */
public class ZFBDetailsBean {

    private int code;
    private String message;
    private String account;
    private String realname;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAccount() {
        return account;
    }

    public String getRealname() {
        return realname;
    }
}
