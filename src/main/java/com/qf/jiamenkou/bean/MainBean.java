/*
 * Container for two home-page shapes. InformationBean is a news item. CommunityBean.DataBean is a
 * community post that can be passed between components as a Parcelable. MainBean itself has no
 * fields and only groups the nested types.
 */
package com.qf.jiamenkou.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页数据：资讯列表与社区动态
 */
public class MainBean {

    /**
     * 首页资讯
     */
    public static class InformationBean {
        private String picurl;
        /**
         * Because this is a string, callers test it with equals("true") rather than as a boolean.
         */
        private String top; //"true" 置顶
        private String classname;
        private String title;
        private String c_namestr;

        public String getPicurl() {
            return picurl;
        }

        public String getTop() {
            return top;
        }

        public String getClassname() {
            return classname;
        }

        public String getTitle() {
            return title;
        }

        public String getC_namestr() {
            return c_namestr;
        }
    }

    /**
     * 社区动态
     */
    public static class CommunityBean {

        /**
         * Community post with six strings. Unlike JDCommunityBean.DataBean, it has no classid or
         * picurl. Parcels from the two classes therefore have different layouts, and one class
         * must not read the other's parcel.
         */
        public static class DataBean implements Parcelable {
            private String id;
            private String title;
            private String source;
            private String givelike;
            private String comments;
            private String posttime;

            /**
             * Public no-arg constructor. Together with the setters, it lets code build a post
             * field by field.
             */
            public DataBean() {
            }

            /**
             * Reads in the same order writeToParcel writes: id, title, source, givelike, comments,
             * posttime. Any change must be made on both sides, or later fields shift.
             */
            protected DataBean(Parcel in) {
                id = in.readString();
                title = in.readString();
                source = in.readString();
                givelike = in.readString();
                comments = in.readString();
                posttime = in.readString();
            }

            /**
             * Static CREATOR required by Android for unparcelling. It delegates to the Parcel
             * constructor and sizes typed arrays.
             */
            public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel in) {
                    return new DataBean(in);
                }

                @Override
                public DataBean[] newArray(int size) {
                    return new DataBean[size];
                }
            };

            /**
             * Returns 0 because no file descriptors are carried.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the six fields in constructor order; flags is ignored. A null string
             * round-trips as null.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(title);
                dest.writeString(source);
                dest.writeString(givelike);
                dest.writeString(comments);
                dest.writeString(posttime);
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getGivelike() {
                return givelike;
            }

            public void setGivelike(String givelike) {
                this.givelike = givelike;
            }

            public String getComments() {
                return comments;
            }

            public void setComments(String comments) {
                this.comments = comments;
            }

            public String getPosttime() {
                return posttime;
            }

            public void setPosttime(String posttime) {
                this.posttime = posttime;
            }
        }
    }
}
