/*
 * Adds a mobile string to every LoginBean field. Callers compare it with the not-bound text.
 */
package com.qf.jiamenkou.bean;

/**
 * 第三方（微信、QQ、一键）登录返回，mobile 为"未绑定手机号"时需绑定
 */
public class ThreeBean extends LoginBean {

    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
