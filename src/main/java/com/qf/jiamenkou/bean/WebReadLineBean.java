/*
 * Carries a web page reading position, which is the vertical scroll offset tagged with article,
 * type and user ids. SPUtils stores it as JSON, and only scrollY has a getter.
 */
package com.qf.jiamenkou.bean;

/**
 * 网页阅读位置
 */
public class WebReadLineBean {

    private String article_id;
    private int scrollY;
    private String type;
    private String user_id;

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
