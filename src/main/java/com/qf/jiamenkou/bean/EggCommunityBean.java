/*
 * Lists selectable nearby communities: code plus entries with an id, a name, coordinates, a sum
 * and a select flag. select is the only field with a setter, so a chosen entry can be marked in
 * place and the list redrawn.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 附近可选的福利社区（数量）
 */
public class EggCommunityBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String weidu;
        private String jingdu;
        /**
         * sum is a String, so parse it before adding or comparing.
         */
        private String sum;
        /**
         * select is compared as text; for example, "1".equals(select) stays false for null.
         */
        private String select; //1 已选择

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getWeidu() {
            return weidu;
        }

        public String getJingdu() {
            return jingdu;
        }

        public String getSum() {
            return sum;
        }

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }
    }
}
