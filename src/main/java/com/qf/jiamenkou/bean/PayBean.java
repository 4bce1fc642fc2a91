/*
 * Payment order response. data holds the encrypted order string exactly as received; nothing here
 * decrypts it.
 */
package com.qf.jiamenkou.bean;

/**
 * 支付宝下单返回: data 为 AES 加密的订单信息
 */
public class PayBean {

    private String code;
    private String msg;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
