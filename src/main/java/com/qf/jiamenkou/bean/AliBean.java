/*
 * Mutable holder for five string settings, each exposed through a plain getter and setter with no
 * validation or defaults. Every field reads as null until its setter is called.
 */
package com.qf.jiamenkou.bean;

public class AliBean {

    private String APPID;
    private String RSA_PRIVATE;
    private String RSA_TYPE;
    /**
     * The amount is kept as a String, so any parsing or number formatting is left to whoever reads
     * it.
     */
    private String orderRmb;
    private String returnurl;

    public String getAPPID() {
        return APPID;
    }

    public void setAPPID(String APPID) {
        this.APPID = APPID;
    }

    public String getOrderRmb() {
        return orderRmb;
    }

    public void setOrderRmb(String orderRmb) {
        this.orderRmb = orderRmb;
    }

    public String getRSA_PRIVATE() {
        return RSA_PRIVATE;
    }

    public void setRSA_PRIVATE(String RSA_PRIVATE) {
        this.RSA_PRIVATE = RSA_PRIVATE;
    }

    public String getRSA_TYPE() {
        return RSA_TYPE;
    }

    public void setRSA_TYPE(String RSA_TYPE) {
        this.RSA_TYPE = RSA_TYPE;
    }

    public String getReturnurl() {
        return returnurl;
    }

    public void setReturnurl(String returnurl) {
        this.returnurl = returnurl;
    }



}
