/*
 * Lazily created singleton that configures a Luban.Builder for one image path. It sets
 * ignoreBy(100) and sends output to an app-specific external directory. It also filters out empty
 * and GIF paths and names each output file after an MD5 of its source path. compress only
 * configures and returns the builder; nothing here starts compression.
 */
package com.qf.jiamenkou.compress;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCompress {

    private static volatile ImageCompress mSingleton = null;

    private ImageCompress() {
    }

    public static ImageCompress getInstance() {
        // Double-checked locking on the volatile field means only one instance is built, and other
        // threads see it fully constructed.
        if (mSingleton == null) {
            synchronized (ImageCompress.class) {
                if (mSingleton == null) {
                    mSingleton = new ImageCompress();
                }
            }
        }
        return mSingleton;
    }


    public Luban.Builder compress(Context context, String imgPath) {

        return Luban.with(context)
                .load(imgPath)
                .ignoreBy(100)
                .setTargetDir(getPath(context))
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Rejects empty paths and any path ending in .gif, in any letter case.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        // Output file is named after the MD5 of the source path
                        try {
                            MessageDigest digest = MessageDigest.getInstance("MD5");
                            digest.update(filePath.getBytes());
                            // Signum 1 keeps the 128-bit digest positive, so the base-32 text has
                            // no minus sign and is at most 26 characters long.
                            return new BigInteger(1, digest.digest()).toString(32) + ".jpg";
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        // Reached only when MD5 is unavailable.
                        return "";
                    }
                });
    }

    /**
     * 获取存放压缩图片的目录
     */
    private String getPath(Context context) {
        String dir = context.getExternalFilesDir("jmk") + "";
        File file = new File(dir);
        // The result is not checked, since false also means the directory already exists.
        if (file.mkdirs()) {
        }
        return dir;
    }
}
