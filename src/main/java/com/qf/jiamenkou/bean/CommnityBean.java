/*
 * Lists the communities near a map point: code plus entries with an id, a name, the coordinate
 * strings jingdu and weidu, a focus flag and a distance. focus is the only field with a setter, so
 * a caller can change the follow state of a loaded entry in place.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 地图上某点附近的社区
 */
public class CommnityBean {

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
        private String jingdu;
        private String weidu;
        private String focus; //1 已关注 2 未关注
        /**
         * juli is a String, so parse it before sorting by distance. Sorting as text puts "900"
         * after "1000".
         */
        private String juli; //距离（米）

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getJingdu() {
            return jingdu;
        }

        public String getWeidu() {
            return weidu;
        }

        public String getFocus() {
            return focus;
        }

        public void setFocus(String focus) {
            this.focus = focus;
        }

        public String getJuli() {
            return juli;
        }
    }
}
