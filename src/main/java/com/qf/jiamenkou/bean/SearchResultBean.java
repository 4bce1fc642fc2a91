/*
 * Search response with a string code, unlike the int codes of many sibling responses. A list of
 * results holds a title, category name, content text, a link to open and a link to share.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResultBean {

    private String code;
    private String message;
    /**
     * A direct list with no paging wrapper or per_page, so the whole result set arrives at once.
     */
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Read-only result row. url and shareurl are separate so opening and sharing can use different
     * addresses.
     */
    public static class ListBean {
        private String title;
        private String classname;
        private String content;
        private String url;
        private String shareurl;

        public String getTitle() {
            return title;
        }

        public String getClassname() {
            return classname;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getShareurl() {
            return shareurl;
        }
    }
}
