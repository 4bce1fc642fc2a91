// Stand-in for Matisse's ImageEngine, written from this app's calls: the type of imageEngine(...)'s
// argument, implemented by the app's utils.Glide4Engine (new Glide4Engine()) (MineDetailsActivity,
// FeedbackActivity, FindActivity, ActivityWebView, PreferentialFragment). It loads pictures into the
// picker's grid and preview; the system picker that replaces Matisse's screens does not call it.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    boolean supportAnimatedGif();
}
