/*
 * File helpers. getPath resolves and creates a named directory under app-specific external
 * storage, falling back to internal storage. compressImage re-encodes a bitmap as JPEG at falling
 * quality to shrink it.
 */
package com.qf.jiamenkou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 描述: 文件目录与图片压缩
 */
public class FileUtils {

    /**
     * 应用外部存储下的目录(不存在则创建)
     */
    public static String getPath(Context context, String dir) {
        File file = context.getExternalFilesDir(dir);
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (file == null) {
            file = new File(context.getFilesDir(), dir);
        }
        file.mkdirs();
        return file.getAbsolutePath();
    }

    /**
     * 质量压缩到 32K 以内(微信分享缩略图的上限)
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Quality drops by 10 from 100 while the output is over 32 KB and stops at 10, so a large
        // image can still end above the limit. The KB test truncates, so up to 33791 bytes passes.
        while (baos.size() / 1024 > 32 && options > 10) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        byte[] bytes = baos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
