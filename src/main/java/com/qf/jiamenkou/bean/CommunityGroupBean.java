/*
 * Holds a paged group-activity response. code wraps DataBeanX, which holds per_page and the
 * DataBean entries for one page, so callers reach the items through getData().getData(). All entry
 * values, flags included, are Strings with getters only.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 社区团活动列表
 */
public class CommunityGroupBean {

    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private String per_page;
        private List<DataBean> data;

        public String getPer_page() {
            return per_page;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String id;
            private String title;
            private String picurl;
            private String starttime;
            /**
             * givelike and views are Strings. Pass them to setText as they are, since an int would
             * be read as a resource id.
             */
            private String givelike;
            private String views;
            /**
             * With the literal as the receiver, "true".equals(top) gives false for null instead of
             * throwing. The same holds for "1".equals(book).
             */
            private String top; //"true" 置顶
            private String book; //"1" 报名中

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPicurl() {
                return picurl;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getGivelike() {
                return givelike;
            }

            public String getViews() {
                return views;
            }

            public String getTop() {
                return top;
            }

            public String getBook() {
                return book;
            }
        }
    }
}
