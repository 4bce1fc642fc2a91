/*
 * Holds a paged news and activity feed for one community. Code and message wrap ListBean, which
 * carries per_page and the DataBean entries for one page. DataBean implements MultiItemEntity and
 * returns a stored itemType, whereas CYXFBean works its type out from classname. News-style fields
 * and activity-style fields such as starttime, endtime, cost, unit, number and state are declared
 * side by side in the same class.
 */
package com.qf.jiamenkou.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 社区动态：某社区的资讯与活动
 */
public class CommunityNewsBean {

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

        public static class DataBean implements MultiItemEntity {
            /**
             * itemType is an int with no setter, so it has to arrive with the data. If nothing
             * fills it, the field stays at 0, which matches neither 1 nor 2.
             */
            private int itemType; //1 资讯 2 活动
            private String id;
            /**
             * classid is a String with its own codes and is separate from itemType. No code here
             * links them, so a classid of "5" does not make getItemType return 2.
             */
            private String classid; //1 房产 2 招聘 3 资讯 4 推送 5 活动
            private String title;
            private String source;
            private String views;
            private String givelike;
            private String comments;
            private String picurl;
            /**
             * posttime, starttime and endtime are Strings. Callers have to parse them before
             * formatting or comparing them.
             */
            private String posttime;
            private String starttime;
            private String endtime;
            /**
             * cost, unit and number are separate Strings, so a caller that shows a price or a
             * count joins or parses them itself.
             */
            private String cost;
            private String unit;
            private String number;
            private String state;

            @Override
            public int getItemType() {
                // Returns the stored value unchanged and never derives it from classid or any
                // other field.
                return itemType;
            }

            public String getId() {
                return id;
            }

            public String getClassid() {
                return classid;
            }

            public String getTitle() {
                return title;
            }

            public String getSource() {
                return source;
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

            public String getPicurl() {
                return picurl;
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

            public String getState() {
                return state;
            }
        }
    }
}
