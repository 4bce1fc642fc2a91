/*
 * Shared settings: server addresses and API path, a log tag, a cipher key constant, permission
 * request codes and the pay order address; BaseApplication overwrites BASE_URL at startup.
 */
package com.qf.jiamenkou.base;

/**
 * 描述: 一些参数配置
 */
public class Config {

    public static String URL1 = "http://app.service.example/";
    public static String URL2 = "http://app.service.example/";
    public static String BASE_URL = "http://app.service.example/";
    public static String API = "index.php?s=/";
    /**
     * Built once when Config is initialized, so it keeps that moment's BASE_URL and does not
     * follow later changes.
     */
    public static String PHOTO = BASE_URL + "Public/";
    public static String TAG = "Tag=====";
    public static final String AES_KEY = "YOUR_AES_KEY_16B"; //aes加密key
    /**
     * Distinct codes 11 to 15 let permission callbacks tell the requests apart.
     */
    public static final int READ_PHONE = 11; //读取手机状态权限
    public static final int WRITE_EXTERNAL_STORAGE = 12; //打开磁盘权限
    public static final int CAMERA_AND_WE_STORAGE = 13; //打开相机和磁盘权限
    public static final int ACCESS_FINE_LOCATION = 14; //打开位置权限
    public static final int READ_AND_LOCATION = 15; //打开获取设备信息和读取权限

    public static String WX_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder"; //微信支付下单网址

}
