/*
 * Paged list response shared by the house, job and second-hand categories. Data goes from an int
 * code and message, through ListBean for the page, to DataBean rows. Counts, ids and flags all
 * arrive as strings and are interpreted by the screen that shows them.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 房产 / 招聘 / 旧货列表（Api/Index/tohand，classid 1-3）
 */
public class HouseBean {
    private int code;
    private String message;
    /**
     * Null when the response carries no list object, so getList().getData() needs a null check
     * first.
     */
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
     * One page of results. per_page is a string, so a caller comparing it with the size of data
     * must parse it first.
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
         * One list row. There are no setters, so the fields cannot be changed through this class.
         */
        public static class DataBean {
            private String id;
            private String title;
            private String picurl;
            private String from;
            /**
             * Stored as text rather than a boolean, so callers compare it as a string.
             */
            private String top;
            private String posttime;
            private String givelike;
            private String comments;
            /**
             * givelike, comments and views are counts held as strings.
             */
            private String views;
            private String c_namestr;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPicurl() {
                return picurl;
            }

            public String getFrom() {
                return from;
            }

            public String getTop() {
                return top;
            }

            public String getPosttime() {
                return posttime;
            }

            public String getGivelike() {
                return givelike;
            }

            public String getComments() {
                return comments;
            }

            public String getViews() {
                return views;
            }

            public String getC_namestr() {
                return c_namestr;
            }
        }
    }
}
