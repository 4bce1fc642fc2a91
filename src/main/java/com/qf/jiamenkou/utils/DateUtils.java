/*
 * Date text helpers: absolute formatting with a Chinese locale, and a relative label chosen from
 * elapsed whole minutes.
 */
package com.qf.jiamenkou.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述: 时间格式工具
 */
public class DateUtils {

    /**
     * 按格式显示时间，例如 "yyyy-MM-dd HH:mm"
     */
    public static String getDateText(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 相对时间：刚刚、N分钟前、N小时前、N天前，超过30天显示日期
     */
    public static String showTimeText(Date date) {
        // Integer division truncates: 119 minutes gives 1小时前 and 1439 gives 23小时前. A future date
        // gives a negative count, which falls into 刚刚.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 60 * 24) {
            return minutes / 60 + "小时前";
        } else if (minutes < 60 * 24 * 30) {
            return minutes / (60 * 24) + "天前";
        }
        return getDateText(date, "yyyy-MM-dd");
    }
}
