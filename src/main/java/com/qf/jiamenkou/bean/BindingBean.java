/*
 * Adds userid and role, both Strings with getters only, to BaseBean's code and message.
 */
package com.qf.jiamenkou.bean;

/**
 * 绑定手机号返回
 */
public class BindingBean extends BaseBean {

    private String userid;
    private String role;

    public String getUserid() {
        return userid;
    }

    public String getRole() {
        return role;
    }
}
