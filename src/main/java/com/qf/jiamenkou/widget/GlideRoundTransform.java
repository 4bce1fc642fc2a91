/*
 * A Glide transformation that center-crops to the target size and then rounds the corners by a
 * radius given in dp.
 */
package com.qf.jiamenkou.widget;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 描述: Glide 居中裁剪后加圆角，圆角半径单位为 dp
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final int radius;

    public GlideRoundTransform(Context context, int radiusDp) {
        // Converts dp to px with truncation; 5 dp at density 2.75 gives 13 px.
        this.radius = (int) (radiusDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap crop = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Math.max keeps the radius at 1 px or more, since roundedCorners rejects a radius of 0,
        // which a 0 dp setting would give.
        return TransformationUtils.roundedCorners(pool, crop, Math.max(1, radius));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The pixel radius is part of the key, so different radii are cached separately.
        messageDigest.update(("GlideRoundTransform" + radius).getBytes());
    }
}
