/*
 * One banner slide's title, url, share_id and type, made Parcelable so it can be passed through an
 * Intent or Bundle. writeToParcel writes the four strings in a fixed order, and the Parcel
 * constructor reads them back in that same order. Android looks up the CREATOR field to rebuild
 * instances.
 */
package com.qf.jiamenkou.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 轮播图的一页
 */
public class BannerBean implements Parcelable {

    private String title;
    private String url;
    private String share_id;
    private String type;

    public BannerBean() {
    }

    /**
     * The reads must follow writeToParcel's order exactly. Swapping two lines would silently put
     * url into title, and so on.
     */
    protected BannerBean(Parcel in) {
        title = in.readString();
        url = in.readString();
        share_id = in.readString();
        type = in.readString();
    }

    /**
     * For Parcel to find it, this must be a public static field named CREATOR.
     */
    public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel in) {
            return new BannerBean(in);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(share_id);
        dest.writeString(type);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
