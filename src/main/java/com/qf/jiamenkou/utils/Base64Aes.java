/*
 * Encodes a string's UTF-8 bytes as single-line Base64. Any failure, such as null input, is logged
 * and yields an empty string.
 */
package com.qf.jiamenkou.utils;

import android.util.Base64;

/**
 * 描述: 把字符串（如 AES 密文、登录 token）编码为 Base64 以便放进请求
 */
public class Base64Aes {

    public static String encodeString(String str) {
        try {
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            LU.e("Base64编码失败: " + e);
            return "";
        }
    }
}
