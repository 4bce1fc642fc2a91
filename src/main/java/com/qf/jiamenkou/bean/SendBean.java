/*
 * Paged list of recommendation posts, going from an int code through ListBean to DataBean rows.
 * Each row holds id, content, picture, nickname, post time and c_namestr strings. There are no
 * setters at any level, so loaded values cannot change.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 我推荐列表（Api/Index/tohand，classid 4）
 */
public class SendBean {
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
     * per_page is a string and must be parsed before paging maths. data may be null when the page
     * is empty.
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
         * Recommendation row. posttime is text, so formatting it depends on the caller parsing it.
         */
        public static class DataBean {
            private String id;
            private String content;
            private String picurl;
            private String nickname;
            private String posttime;
            private String c_namestr;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getPicurl() {
                return picurl;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPosttime() {
                return posttime;
            }

            public String getC_namestr() {
                return c_namestr;
            }
        }
    }
}
