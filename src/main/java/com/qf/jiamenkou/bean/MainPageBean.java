/*
 * Paged community-post response for tab lists, going from an int code through ListBean to DataBean
 * rows. Its rows have the same six fields as MainBean.CommunityBean.DataBean, but they are
 * read-only and not Parcelable.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 社区动态列表（communitylist，TabFragment）
 */
public class MainPageBean {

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

    /**
     * per_page is a string and must be parsed before comparing it with data.size().
     */
    public static class ListBean {
        private String per_page;
        private List<DataBean> data;

        public String getPer_page() {
            return per_page;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Read-only post row. To pass it in an Intent, its values must first be copied into a
         * Parcelable type.
         */
        public static class DataBean {
            private String id;
            private String title;
            private String source;
            private String givelike;
            private String comments;
            private String posttime;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSource() {
                return source;
            }

            public String getGivelike() {
                return givelike;
            }

            public String getComments() {
                return comments;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
