// Stand-in for the QQ SDK's QQShare keys, written from this app's calls: SHARE_TO_QQ_KEY_TYPE,
// SHARE_TO_QQ_TYPE_DEFAULT, SHARE_TO_QQ_TITLE, SHARE_TO_QQ_SUMMARY, SHARE_TO_QQ_TARGET_URL,
// SHARE_TO_QQ_APP_NAME, SHARE_TO_QQ_IMAGE_URL (FindActivity). The values are the literal Bundle keys
// the other share screens use for the same fields ("req_type" = 1, "title", "summary", "targetUrl",
// "appName", "imageUrl").
package com.tencent.connect.share;

public final class QQShare {

    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

    private QQShare() {
    }
}
