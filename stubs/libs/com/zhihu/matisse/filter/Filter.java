// Stand-in for Matisse's Filter, written from this app's calls: the type of addFilter(...)'s
// argument, extended by the app's utils.GifSizeFilter (new GifSizeFilter(minWidth, minHeight,
// maxSizeBytes)), and the constant Filter.K (MineDetailsActivity, FeedbackActivity, FindActivity).
// A subclass names the media types it checks and answers, for one picked item, why it can't be
// used (null when it can). The system picker that replaces Matisse's grid does not run filters.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /** 1024, for sizes in bytes: 10 * K * K is 10 MB. */
    public static final int K = 1024;

    protected abstract Set<MimeType> constraintTypes();

    public abstract IncapableCause filter(Context context, Item item);
}
