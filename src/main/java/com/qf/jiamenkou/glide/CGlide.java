/*
 * Static helpers that wrap Glide requests for plain, rounded-corner, circular and bordered
 * circular images, plus cache clearing. Each load call starts a new request bound to the given
 * context and targets the ImageView directly.
 */
package com.qf.jiamenkou.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.qf.jiamenkou.widget.GlideCircleWithBorder;

/**
 * 描述: Glide 图片加载封装
 */
public class CGlide {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    //圆角图片，margin 为图片与圆角之间的留白
    public static void loadRoundCornerImage(Context context, String url, int radius, int margin, ImageView imageView) {
        Glide.with(context).load(url).apply(roundCorner(radius, margin)).into(imageView);
    }

    public static void loadRoundCornerImage(Context context, String url, int radius, int margin, ImageView imageView, int placeholder) {
        // The placeholder drawable is also the error image, so a failed load looks the same as a
        // pending one.
        Glide.with(context).load(url).apply(roundCorner(radius, margin).placeholder(placeholder).error(placeholder)).into(imageView);
    }

    private static RequestOptions roundCorner(int radius, int margin) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image.
        // Radius and margin are summed and clamped to at least 1, because RoundedCorners requires
        // a positive radius. For example, radius 8 and margin 2 give 10.
        return new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(1, radius + margin)));
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder)).into(imageView);
    }

    //带边框的圆形图片
    public static void loadCircleWithBorderImage(Context context, String url, int borderWidth, int borderColor, ImageView imageView, int placeholder) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder)
                        .transform(new GlideCircleWithBorder(context, borderWidth, borderColor)))
                .into(imageView);
    }

    //清除磁盘缓存，需在子线程执行
    public static void clearDiskCache(Context context) {
        // Uses the application context so the background thread holds no Activity. Glide's
        // clearDiskCache must not run on the main thread.
        Context app = context.getApplicationContext();
        new Thread(() -> Glide.get(app).clearDiskCache()).start();
    }

    /**
     * Runs on the calling thread; Glide requires the main thread for clearMemory.
     */
    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
