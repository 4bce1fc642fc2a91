/*
 * Holds city search matches: code plus entries with a short name, a merged name, and latitude and
 * longitude. There is no message field, unlike most response beans here.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 按名称搜索城市（经纬度）
 */
public class CityLatlngBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String shortname;
        private String mergername;
        /**
         * lat and lng are Strings, so parse them, for example with Double.parseDouble, before
         * building map coordinates.
         */
        private String lat;
        private String lng;

        public String getShortname() {
            return shortname;
        }

        public String getMergername() {
            return mergername;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
