/*
 * Compresses one image file off the main thread and reports the result on the main thread. A
 * Builder collects the source path and options, and launch() calls onStart on the caller's thread.
 * It then starts a new thread that runs compress() and posts onSuccess or onError to the main
 * looper. compress() returns the source unchanged when the filter rejects it or it is at most
 * ignoreBy KB. Otherwise it reads the bounds, picks a power-of-two sample size so the longest side
 * fits MAX_SIDE, decodes, and writes a JPEG at QUALITY to the target or cache directory.
 */
package com.qf.jiamenkou.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 描述: 图片压缩(按边长缩小采样, JPEG 质量压缩), 在子线程执行, 回调在主线程
 */
public class Luban {

    //压缩后最长边不超过
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0 to 100 scale passed to Bitmap.compress; every compressed output is
     * written at this level.
     */
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String path;
        /**
         * Threshold in KB; the default 100 leaves files of up to 102400 bytes untouched.
         */
        private int ignoreBy = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnRenameListener renameListener;
        private OnCompressListener compressListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        /**
         * 小于 size(KB) 的图片不压缩
         */
        public Builder ignoreBy(int size) {
            this.ignoreBy = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setRenameListener(OnRenameListener listener) {
            this.renameListener = listener;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.compressListener = listener;
            return this;
        }

        /**
         * load must come first because compress reads path. Without a compress listener the work
         * still runs, but its result is dropped.
         */
        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            if (compressListener != null) {
                compressListener.onStart();
            }
            new Thread(() -> {
                try {
                    File result = compress();
                    if (compressListener != null) {
                        main.post(() -> compressListener.onSuccess(result));
                    }
                } catch (Exception e) {
                    if (compressListener != null) {
                        main.post(() -> compressListener.onError(e));
                    }
                }
            }).start();
        }

        private File compress() throws Exception {
            File source = new File(path);
            //不需要压缩的(过滤掉的, 或足够小的)原样返回
            if ((predicate != null && !predicate.apply(path)) || source.length() <= ignoreBy * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decode only fills outWidth and outHeight and returns no
            // bitmap. For a file that is not an image they stay negative, so sample stays 1 and
            // the full decode below yields null.
            decode(options);
            int sample = 1;
            // Doubles the sample until the longest side fits. For 4000x3000 the longest side goes
            // 4000, 2000, then 1000, which is at most 1280, so sample is 4 and the bitmap is about
            // 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                throw new IllegalArgumentException("不是图片: " + path);
            }
            // The default name is the current time in ms plus .jpg. A rename listener may return
            // any name, but the content is still JPEG.
            String name = renameListener != null ? renameListener.rename(path) : System.currentTimeMillis() + ".jpg";
            File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getPath());
            // The mkdirs result is ignored. If the directory cannot be made, FileOutputStream
            // throws and launch reports it through onError.
            dir.mkdirs();
            File out = new File(dir, name);
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            }
            bitmap.recycle();
            return out;
        }

        /**
         * Opens a new stream on each call, because the bounds pass and the pixel pass each consume
         * one.
         */
        private Bitmap decode(BitmapFactory.Options options) throws IOException {
            try (InputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
    }
}
