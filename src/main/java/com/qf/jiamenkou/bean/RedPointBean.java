/*
 * Unread-count response. getData may be null. The nested int count defaults to 0 when the field is
 * missing.
 */
package com.qf.jiamenkou.bean;

/**
 * 未读消息数
 */
public class RedPointBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
