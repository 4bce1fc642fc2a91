/*
 * Holds the response for the activity sign-up list: code and message plus a flat list of ListBean
 * entries, with no paging wrapper like the one in ActivityBean. Each entry keeps every value,
 * times and cost included, as a String and exposes getters only.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 活动报名列表（api/message/newactivlist）
 */
public class ActivitySignUpBean {
    private int code;
    private String message;
    /**
     * Stays null unless something fills it, so callers should check it before iterating.
     */
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Has the same fields as CYXFBean.ListBean but does not implement MultiItemEntity, so these
     * entries cannot supply a view type to a multi-type adapter.
     */
    public static class ListBean {
        private String id;
        private String title;
        private String classname;
        private String state;
        private String shareurl;
        private String jumpUrl;
        private String picurl;
        private String source;
        private String posttime;
        private String starttime;
        private String endtime;
        /**
         * cost, unit and number are separate Strings, so a caller that shows a price or head count
         * has to join or parse them itself.
         */
        private String cost;
        private String unit;
        private String number;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getClassname() {
            return classname;
        }

        public String getState() {
            return state;
        }

        public String getShareurl() {
            return shareurl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getSource() {
            return source;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getCost() {
            return cost;
        }

        public String getUnit() {
            return unit;
        }

        public String getNumber() {
            return number;
        }
    }
}
