/*
 * Holds a paged activity-list response. Code and message wrap ListBean, which carries per_page and
 * the DataBean entries for one page. Every field is private, with getters only and no setters or
 * value constructors. Anything that fills these fields must therefore write them directly, as a
 * reflective JSON parser does.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 活动列表 / 我的活动（Api/Index/activitylist）
 */
public class ActivityBean {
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

    public static class ListBean {
        /**
         * per_page is a String, so a caller that needs a number has to parse it.
         */
        private String per_page;
        private List<DataBean> data;

        public String getPer_page() {
            return per_page;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One activity row. Every value, including counts such as number, views, comments and
         * givelike, is kept as a String.
         */
        public static class DataBean {
            private String id;
            private String applyid;
            private String title;
            private String state;
            private String location;
            private String number;
            private String ordertime;
            private String picurl;
            private String views;
            /**
             * Because these counts are Strings, setText shows them as text. An int would be read
             * as a resource id, and arithmetic needs parsing first.
             */
            private String comments;
            private String givelike;

            public String getId() {
                return id;
            }

            public String getApplyid() {
                return applyid;
            }

            public String getTitle() {
                return title;
            }

            public String getState() {
                return state;
            }

            public String getLocation() {
                return location;
            }

            public String getNumber() {
                return number;
            }

            public String getOrdertime() {
                return ordertime;
            }

            public String getPicurl() {
                return picurl;
            }

            public String getViews() {
                return views;
            }

            public String getComments() {
                return comments;
            }

            public String getGivelike() {
                return givelike;
            }
        }
    }
}
