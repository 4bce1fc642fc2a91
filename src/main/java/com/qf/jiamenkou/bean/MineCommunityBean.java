/*
 * Followed-community names. Reach each name through getData().getList() and then getName().
 * ListBean is declared beside DataBean, not inside it, although only DataBean uses it.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 我的社区:关注的社区列表
 */
public class MineCommunityBean {

    /**
     * A string code, unlike the int codes in several sibling responses.
     */
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }
    }

    public static class ListBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
