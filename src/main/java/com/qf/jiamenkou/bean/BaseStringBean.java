/*
 * A status-only response whose code is a String, so int constants need a conversion before
 * comparison.
 */
package com.qf.jiamenkou.bean;

/**
 * 只有状态码和提示的返回（code 为字符串）
 */
public class BaseStringBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
