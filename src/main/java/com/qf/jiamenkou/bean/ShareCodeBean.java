/*
 * Mutable holder for an int code, a message and four wx_ prefixed strings, each with a plain
 * getter and setter. The strings stay null until set.
 */
package com.qf.jiamenkou.bean;

public class ShareCodeBean {

    /**
     * Stays 0 until setCode is called, so a zero here cannot be told apart from an unset value.
     */
    private int code;
    private String message;
    private String wx_title;
    private String wx_desc;
    private String wx_img;
    private String wx_link;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getWx_title() {
        return wx_title;
    }

    public void setWx_title(String wx_title) {
        this.wx_title = wx_title;
    }

    public String getWx_desc() {
        return wx_desc;
    }

    public void setWx_desc(String wx_desc) {
        this.wx_desc = wx_desc;
    }

    public String getWx_img() {
        return wx_img;
    }

    public void setWx_img(String wx_img) {
        this.wx_img = wx_img;
    }

    public String getWx_link() {
        return wx_link;
    }

    public void setWx_link(String wx_link) {
        this.wx_link = wx_link;
    }
}
