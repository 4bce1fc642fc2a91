/*
 * Followed-community response that also serves as the locally stored copy. It has setters on both
 * levels, so code can build or rewrite the list and each tag's selection before saving it.
 */
package com.qf.jiamenkou.bean;

import java.util.List;

/**
 * 关注的社区（服务器返回，也存在本地 COMMUNITY_NAME）
 */
public class JieDaoCommunityBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Replaces the whole list reference; the list passed in is stored as-is.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Community tag. flag is an int that defaults to 0 when the source gives no value.
     */
    public static class DataBean {
        private String id;
        private String name;
        private int flag; //标签是否选中

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }
}
