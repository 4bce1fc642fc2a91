/*
 * Community search response: an int code, a message and matches. Each match has a name plus weidu
 * and jingdu strings, which callers must parse before any numeric use.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 按名称搜索社区
 */
public class SearchCommunityBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One match. The coordinate-like fields are strings, so an empty or malformed value fails only
     * when parsed.
     */
    public static class DataBean {
        private String name;
        private String weidu;
        private String jingdu;

        public String getName() {
            return name;
        }

        public String getWeidu() {
            return weidu;
        }

        public String getJingdu() {
            return jingdu;
        }
    }
}
