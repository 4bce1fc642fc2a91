/*
 * Checks whether a string is an 11-digit mainland mobile number.
 */
package com.qf.jiamenkou.utils;

/**
 * 描述: 输入校验
 */
public class VerificationUtils {

    //大陆手机号：1开头，第二位3-9，共11位
    public static boolean isMobilePhoneNumber(String phone) {
        // matches tests the whole string, so spaces or a country prefix fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
