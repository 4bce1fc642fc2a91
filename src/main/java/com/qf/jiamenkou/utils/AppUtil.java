/*
 * Reads the app's own version name from the package manager. If the lookup fails, it logs the
 * error and returns an empty string.
 */
package com.qf.jiamenkou.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 描述: 应用信息
 */
public class AppUtil {

    //版本名称,如 3.0.3
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LU.e(e.toString());
            return "";
        }
    }
}
