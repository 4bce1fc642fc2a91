/*
 * Response with a string code, a msg text and a list of DataBean records. Every value is kept as a
 * string, including number and posttime, so callers parse them before doing arithmetic or date
 * formatting.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 核销列表（Mobile/Activity/verifilists）
 */
public class HexiaoBean {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Exposes getters only, so nothing in this class changes a record after it is filled.
     */
    public static class DataBean {
        private String parastr;
        private String number;
        private String posttime;

        public String getParastr() {
            return parastr;
        }

        public String getNumber() {
            return number;
        }

        public String getPosttime() {
            return posttime;
        }
    }
}
