/*
 * Paged list of the user's posts. An int code and message wrap ListBean, which holds a string
 * per_page and DataBean rows of id, title and content.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 我的发布(分页)
 */
public class MineSendBean {

    private int code;
    private String message;
    private ListBean list;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ListBean getList() {
        return list;
    }

    /**
     * Page wrapper. data may be null or empty on the last or an empty page.
     */
    public static class ListBean {
        private String per_page;
        private List<DataBean> data;

        public String getPer_page() {
            return per_page;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Read-only row of three strings.
         */
        public static class DataBean {
            private String id;
            private String title;
            private String content;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
