/*
 * Home navigation response: an int code and a list of entries, each with an id, name, type, target
 * url and icon. type decides whether an entry opens an in-app page or a web page.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 首页导航
 */
public class NavBean {

    private int code;
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Navigation entry. type is compared as a string, so the value "1" must match exactly.
     */
    public static class ListBean {
        private String id;
        private String name;
        private String type; //"1" 本地页面，其他 网页
        private String url;
        private String picurl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getPicurl() {
            return picurl;
        }
    }
}
