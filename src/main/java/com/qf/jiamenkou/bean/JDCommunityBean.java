/*
 * Paged community-post response. Its DataBean rows implement Parcelable so they can be put in an
 * Intent or Bundle. A row is written to a Parcel by writeToParcel and rebuilt by CREATOR through
 * the Parcel constructor. Those two must read and write the same eight strings in the same order.
 */
package com.qf.jiamenkou.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 社区动态列表（communitylist）
 */
public class JDCommunityBean {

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

        /**
         * The only constructor takes a Parcel, so code cannot create a row with new and no
         * arguments.
         */
        public static class DataBean implements Parcelable {
            private String id;
            private String classid;
            private String title;
            private String source;
            private String givelike;
            private String comments;
            private String posttime; //秒
            private String picurl; //相对 Config.PHOTO

            /**
             * Reads fields in exactly the order writeToParcel writes them: id, classid, title,
             * source, givelike, comments, posttime, picurl. Adding, removing or reordering one
             * side without the other shifts every later value into the wrong field.
             */
            protected DataBean(Parcel in) {
                id = in.readString();
                classid = in.readString();
                title = in.readString();
                source = in.readString();
                givelike = in.readString();
                comments = in.readString();
                posttime = in.readString();
                picurl = in.readString();
            }

            /**
             * Android requires this public static CREATOR to unparcel the class. createFromParcel
             * delegates to the Parcel constructor, and newArray sizes typed arrays for list
             * unparcelling.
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
             * Returns 0 because the row holds only strings and no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Write order must mirror the Parcel constructor. A null field is written as a null
             * string and read back as null. flags is unused because no field is itself Parcelable.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(classid);
                dest.writeString(title);
                dest.writeString(source);
                dest.writeString(givelike);
                dest.writeString(comments);
                dest.writeString(posttime);
                dest.writeString(picurl);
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

            public String getGivelike() {
                return givelike;
            }

            public String getComments() {
                return comments;
            }

            public String getPosttime() {
                return posttime;
            }

            public String getPicurl() {
                return picurl;
            }
        }
    }
}
