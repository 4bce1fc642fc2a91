/*
 * Logging wrappers that write at four levels under the shared Config.TAG. String.valueOf turns a
 * null message into "null", because Log rejects a null message.
 */
package com.qf.jiamenkou.utils;

import android.util.Log;

import com.qf.jiamenkou.base.Config;

/**
 * 描述: 日志工具
 */
public class LU {

    public static void i(String msg) {
        Log.i(Config.TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(Config.TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(Config.TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(Config.TAG, String.valueOf(msg));
    }
}
