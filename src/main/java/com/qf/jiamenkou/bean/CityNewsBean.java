/*
 * Holds a paged news-list response. Code and message wrap ListBean, whose per_page and DataBean
 * entries describe one page. Each entry carries id, title, classname, classid, picurl, top and
 * c_namestr, all as Strings with getters only.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 市区资讯 / 分类资讯（Api/Index/urbannotice、Api/Index/classlist）
 */
public class CityNewsBean {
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
            private String classname;
            /**
             * Each entry carries both classid and classname, so a caller can group entries by id
             * and label them by name without another lookup.
             */
            private String classid;
            private String picurl;
            /**
             * top is a String, so any check on it compares text, not a boolean.
             */
            private String top;
            private String c_namestr;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getClassname() {
                return classname;
            }

            public String getClassid() {
                return classid;
            }

            public String getPicurl() {
                return picurl;
            }

            public String getTop() {
                return top;
            }

            public String getC_namestr() {
                return c_namestr;
            }
        }
    }
}
