/*
 * Paged message list, going from an int code through ListBean to DataBean messages. Each message
 * holds text, a time, a link to open, a link to share and a read marker. Only that read marker can
 * be changed after loading.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 消息列表
 */
public class MultiMessageBean {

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
     * per_page is a string, so parse it before comparing it with the number of rows.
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
         * One message. Both links are kept because the one opened and the one shared may differ.
         */
        public static class DataBean {
            private String title;
            private String content;
            private String posttime;
            private String url;
            private String shareurl;
            private String tosee; //"1" 已读

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getPosttime() {
                return posttime;
            }

            public String getUrl() {
                return url;
            }

            public String getShareurl() {
                return shareurl;
            }

            public String getTosee() {
                return tosee;
            }

            /**
             * The only setter in the message row. It lets the read state be changed locally, for
             * example to "1", without reloading the list.
             */
            public void setTosee(String tosee) {
                this.tosee = tosee;
            }
        }
    }
}
