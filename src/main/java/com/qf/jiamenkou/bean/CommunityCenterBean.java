/*
 * Lists all communities in a city as id and name pairs, along with a code. The list field is
 * spelled comunity_list, so a name-based JSON mapping only fills it from that exact key.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 城市的全部社区
 */
public class CommunityCenterBean {

    private int code;
    private List<ComunityListBean> comunity_list;

    public int getCode() {
        return code;
    }

    public List<ComunityListBean> getComunity_list() {
        return comunity_list;
    }

    public static class ComunityListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
