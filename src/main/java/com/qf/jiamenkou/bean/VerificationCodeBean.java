/*
 * Adds the verifi string to whatever BaseBean declares.
 */
package com.qf.jiamenkou.bean;

/**
 * 发送验证码返回
 */
public class VerificationCodeBean extends BaseBean {

    private String verifi;

    public String getVerifi() {
        return verifi;
    }
}
