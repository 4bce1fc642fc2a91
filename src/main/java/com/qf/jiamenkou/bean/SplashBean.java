/*
 * Splash advertisement response. A string code and message wrap a DataBean with the picture and
 * the url it opens. getData returns null when no advertisement was sent.
 */
package com.qf.jiamenkou.bean;

/**
 * 启动页广告
 */
public class SplashBean {

    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Holds the image reference in pic and the target in url, both strings.
     */
    public static class DataBean {
        private String pic;
        private String url;

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
