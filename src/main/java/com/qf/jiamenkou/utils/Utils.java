/*
 * Small helpers for sharing: encoding a bitmap as PNG bytes, building a request tag from a type
 * and the current time, and reading the screen width.
 */
package com.qf.jiamenkou.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 描述: 分享用的小工具
 */
public class Utils {

    /**
     * 图片转字节数组(微信分享缩略图)
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compression writes all bytes into the stream before the optional recycle, so the
        // returned array stays valid after the bitmap is freed; PNG is lossless, so the quality
        // argument has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 微信请求的唯一标识: 类型 + 时间
     */
    public static String buildTransaction(String type) {
        // "img" gives "img" followed by the current milliseconds; a null type gives the
        // milliseconds alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
