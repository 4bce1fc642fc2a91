/*
 * Replaces one of Typeface's static default fonts, by reflection, with a font loaded from assets;
 * the given field name decides which default is swapped. Any error is logged and leaves the
 * previous font in place.
 */
package com.qf.jiamenkou.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * 描述: 替换全局字体（主题中 typeface 为 serif 的文字使用该字体）
 */
public class FontsUtils {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            LU.e("字体加载失败: " + e);
        }
    }
}
