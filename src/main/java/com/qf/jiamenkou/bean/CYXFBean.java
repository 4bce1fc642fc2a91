/*
 * Holds a mixed list of news and activity entries: code, message and a flat list of ListBean. Each
 * ListBean implements MultiItemEntity, so a multi-type adapter can ask it for a view type. The
 * type is worked out from classname on every call instead of being stored.
 */
package com.qf.jiamenkou.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 创业先锋：资讯与活动混排（api/message/undertake）
 */
public class CYXFBean {
    private int code;
    private String message;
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

    public static class ListBean implements MultiItemEntity {
        private String id;
        private String title;
        /**
         * classname decides getItemType, so any change to how it is filled changes which layout
         * each row gets.
         */
        private String classname;
        private String state;
        private String shareurl;
        private String jumpUrl;
        private String picurl;
        private String source;
        private String posttime;
        private String starttime;
        private String endtime;
        private String cost;
        private String unit;
        private String number;

        /**
         * 活动行用报名样式（2），其余用资讯样式（1）
         */
        @Override
        public int getItemType() {
            // The match is exact. A classname with extra spaces or any other wording falls to 1. A
            // null classname also gives 1 without throwing, because the literal is the receiver.
            return "活动".equals(classname) ? 2 : 1;
        }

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
