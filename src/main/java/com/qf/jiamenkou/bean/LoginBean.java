/*
 * Login and registration response. Adds userid, role and status strings to whatever BaseBean
 * declares.
 */
package com.qf.jiamenkou.bean;

/**
 * 登录、注册返回
 */
public class LoginBean extends BaseBean {

    private String userid;
    private String role;
    private String status;

    public String getUserid() {
        return userid;
    }

    public String getRole() {
        return role;
    }

    public String getStatus() {
        return status;
    }
}
