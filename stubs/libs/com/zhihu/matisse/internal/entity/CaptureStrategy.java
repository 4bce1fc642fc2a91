// Stand-in for Matisse's CaptureStrategy, written from this app's calls:
// new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider") passed to captureStrategy(...)
// (MineDetailsActivity, FeedbackActivity, FindActivity, ActivityWebView, PreferentialFragment).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
