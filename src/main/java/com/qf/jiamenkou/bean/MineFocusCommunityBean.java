/*
 * Followed-community response used only for its item count. Its DataBean declares no fields, so
 * each element is empty and only data.size() is meaningful.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 我关注的社区（只用到条数）
 */
public class MineFocusCommunityBean {

    private String code;
    private String message;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Has no fields. Any per-item values in the response are not kept.
     */
    public static class DataBean {
    }
}
