/*
 * Loads one grid image with Glide, center-cropped, and shows the same drawable while loading and
 * when loading fails. Show9PictureView calls it once per picture cell.
 */
package com.qf.jiamenkou.show_picture;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qf.jiamenkou.R;

/**
 * 描述: 九宫格的图片加载（Glide）
 */
public class Loader {

    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.img_min).error(R.drawable.img_min))
                .into(imageView);
    }
}
