/*
 * Mixed home feed response. An int code and message wrap a list of DataBean items. Each item
 * reports its itemType through MultiItemEntity, the interface BaseRecyclerViewAdapterHelper uses
 * to pick a layout per row. One flat class covers every type, so fields an item lacks stay null,
 * or 0 for ints.
 */
package com.qf.jiamenkou.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 首页最新动态（资讯、社区动态、活动、文章、推荐）
 */
public class NewNewsBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A multi-type adapter calls getItemType for each row and binds the layout registered for that
     * number. An unregistered value leaves the row without a layout.
     */
    public static class DataBean implements MultiItemEntity {
        private int itemType; //1 资讯 2 社区动态 3 活动 4 文章 5 推荐
        private String id;
        private String title;
        private String classname;
        private String source;
        private String picurl;
        /**
         * An int flag, so a missing value defaults to 0 and the button is hidden.
         */
        private int show; //1 显示关注按钮
        /**
         * Defaults to 0, meaning not followed, when the field is absent.
         */
        private int focus; //1 已关注
        private String state;
        private String shareurl;
        /**
         * jumpUrl opens the item and shareurl is what gets shared. They are kept separate because
         * they can differ.
         */
        private String jumpUrl;
        private String avatar;
        private String posttime;
        private String content;
        private String views;
        private String givelike;
        private String comments;
        private String starttime;
        private String endtime;
        /**
         * cost, unit and number are strings shown as received.
         */
        private String cost;
        private String unit;
        private String number;
        /**
         * Extra image references. null when absent, so check it before iterating.
         */
        private List<String> picarr;

        @Override
        public int getItemType() {
            return itemType;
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

        public String getSource() {
            return source;
        }

        public String getPicurl() {
            return picurl;
        }

        public int getShow() {
            return show;
        }

        public int getFocus() {
            return focus;
        }

        /**
         * The only setter in the item. It lets the follow state change in place after a follow or
         * unfollow, without reloading the feed.
         */
        public void setFocus(int focus) {
            this.focus = focus;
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

        public String getAvatar() {
            return avatar;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getContent() {
            return content;
        }

        public String getViews() {
            return views;
        }

        public String getGivelike() {
            return givelike;
        }

        public String getComments() {
            return comments;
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

        public List<String> getPicarr() {
            return picarr;
        }
    }
}
