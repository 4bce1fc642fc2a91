/*
 * A minimal response holder with an int status code and a message, both settable. BindingBean
 * extends it.
 */
package com.qf.jiamenkou.bean;

public class BaseBean {

    /**
     * code : 200
     * message : 成功
     */

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
