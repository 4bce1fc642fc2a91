/*
 * Matisse filter that rejects GIFs narrower or shorter than the minimum, or larger than the byte
 * limit, and returns the reason as an IncapableCause. Other items pass with null. Dimensions come
 * from a bounds-only decode of the content URI.
 */
package com.qf.jiamenkou.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.InputStream;
import java.util.EnumSet;
import java.util.Set;

/**
 * 描述: 图片选择时过滤过小或过大的 GIF
 */
public class GifSizeFilter extends Filter {

    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!item.isGif()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(item.getContentUri())) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            LU.e(e.toString());
        }
        // item.size is compared in bytes. The message shows the limit divided twice by K.
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight || item.size > mMaxSize) {
            return new IncapableCause("GIF 图片不能小于 " + mMinWidth + "x" + mMinHeight
                    + "，且不能大于 " + mMaxSize / K / K + "M");
        }
        return null;
    }
}
