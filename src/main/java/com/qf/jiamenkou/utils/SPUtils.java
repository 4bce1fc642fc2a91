/*
 * Static accessors for one private SharedPreferences file. Primitive values are read and written
 * directly. The community, tag list and reading-position objects are stored as Gson JSON strings
 * under keys the caller chooses. Writes use apply, so they return at once and are saved in the
 * background. clearCache wipes every key in the file, stored objects included.
 */
package com.qf.jiamenkou.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf.jiamenkou.bean.JieDaoCommunityBean;
import com.qf.jiamenkou.bean.TagBean;
import com.qf.jiamenkou.bean.WebReadLineBean;

import java.util.List;

/**
 * 描述: SharedPreferences 存储，对象以 json 保存
 */
public class SPUtils {

    private static final String FILE_NAME = "jiamenkou";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates the in-memory copy at once, so a read right after sees the new value even
        // before the disk write ends.
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return sp(context).getFloat(key, defValue);
    }

    public static void setFloat(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    //清空所有存储
    public static void clearCache(Context context) {
        sp(context).edit().clear().apply();
    }

    public static JieDaoCommunityBean getCommunityName(Context context, String key) {
        // A missing key gives null from getString, and Gson's fromJson returns null for null
        // input, so an absent object comes back as null rather than throwing.
        return new Gson().fromJson(getString(context, key, null), JieDaoCommunityBean.class);
    }

    public static void setCommunityName(Context context, JieDaoCommunityBean bean, String key) {
        setString(context, key, new Gson().toJson(bean));
    }

    public static List<TagBean> getTags(Context context, String key) {
        // The anonymous TypeToken subclass keeps the List<TagBean> element type, which List.class
        // alone would lose, so items come back as TagBean instead of maps.
        return new Gson().fromJson(getString(context, key, null), new TypeToken<List<TagBean>>() {
        }.getType());
    }

    public static void setTags(Context context, List<TagBean> list, String key) {
        setString(context, key, new Gson().toJson(list));
    }

    public static WebReadLineBean getWebReadLine(Context context, String key) {
        return new Gson().fromJson(getString(context, key, null), WebReadLineBean.class);
    }

    public static void setWebReadLine(Context context, WebReadLineBean bean, String key) {
        setString(context, key, new Gson().toJson(bean));
    }
}
