/*
 * Immutable holder for one tag name, set only in the constructor.
 */
package com.qf.jiamenkou.bean;

/**
 * 关注社区的标签
 */
public class TagBean {

    private String name;

    public TagBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
