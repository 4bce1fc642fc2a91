// Stand-in for Matisse's MimeType, written from this app's calls: MimeType.ofImage() passed to
// Matisse.choose (MineDetailsActivity, FeedbackActivity, FindActivity, ActivityWebView,
// PreferentialFragment). The constants are what a Filter's constraintTypes() can name.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.allOf(MimeType.class);
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
