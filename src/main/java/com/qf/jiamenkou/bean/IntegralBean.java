/*
 * Points response. It carries the current balance in integrals beside a paged ListBean of point
 * history entries. The int code decides success, and every amount stays a string.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 积分余额和积分明细(分页)
 */
public class IntegralBean {

    private int code;
    private String message;
    /**
     * Balance as text. Parse it before any arithmetic.
     */
    private String integrals;
    private ListBean list;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getIntegrals() {
        return integrals;
    }

    public ListBean getList() {
        return list;
    }

    /**
     * Page wrapper. per_page is a string, and data may be null or empty when there is no history.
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
         * One history entry. type distinguishes entries, and num is the amount, both as strings,
         * so they are compared textually.
         */
        public static class DataBean {
            private String describe;
            private String posttime;
            private String type;
            private String num;

            public String getDescribe() {
                return describe;
            }

            public String getPosttime() {
                return posttime;
            }

            public String getType() {
                return type;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
