/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the hex digest. Any failure is logged and
 * returns "".
 */
package com.qf.jiamenkou.utils;

import java.security.MessageDigest;

/**
 * 描述: MD5 摘要（32 位小写十六进制）
 */
public class MD5Utils {

    public static String encoding(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives 0 to 255, and %02x pads each byte to two lowercase digits, so 10
                // becomes 0a and 16 bytes make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LU.e("MD5失败: " + e);
            return "";
        }
    }
}
