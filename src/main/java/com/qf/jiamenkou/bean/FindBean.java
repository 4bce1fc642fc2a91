/*
 * Response for the discover tab entry. It has a string status code, a message and one DataBean
 * with a label word and two icon references: logo for the normal state and logochecked for the
 * selected state.
 */
package com.qf.jiamenkou.bean;

/**
 * 底部栏:发现
 */
public class FindBean {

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
     * getData returns null when the response has no data object, so check it before reading the
     * icons.
     */
    public static class DataBean {
        private String word;
        private String logo;
        private String logochecked;

        public String getWord() {
            return word;
        }

        public String getLogo() {
            return logo;
        }

        public String getLogochecked() {
            return logochecked;
        }
    }
}
