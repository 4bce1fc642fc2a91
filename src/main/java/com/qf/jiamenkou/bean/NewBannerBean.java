/*
 * Home carousel response: an int code and a list of slides, each with an id, title, image, type
 * and url. getData may return null or an empty list, which leaves no slides to show.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 首页轮播图
 */
public class NewBannerBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String picurl;
        /**
         * A string type, which callers use to decide how the slide's url is handled.
         */
        private String type;
        private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
