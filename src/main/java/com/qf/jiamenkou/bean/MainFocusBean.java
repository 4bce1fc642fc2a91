/*
 * Response naming one followed community for the home page. It has a string code and message, and
 * a DataBean holding the community's cid and cname. getData is null when no data object came back.
 */
package com.qf.jiamenkou.bean;

/**
 * 首页关注社区
 */
public class MainFocusBean {

    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cid;
        private String cname;

        public String getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }
    }
}
