/*
 * Latest-version response. getData may be null. version is a string, so checking for an update
 * needs parsing or string comparison.
 */
package com.qf.jiamenkou.bean;

/**
 * 最新版本：版本号、更新内容、下载地址
 */
public class VersionBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Version string, release notes text and the download url.
     */
    public static class DataBean {
        private String version;
        private String content;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
