/*
 * Page contract for CustomBanner: createView builds a page, then onBind fills it with its data.
 */
package com.qf.jiamenkou.widget;

import android.content.Context;
import android.view.View;

/**
 * CustomBanner 的一页：创建页面并绑定数据
 */
public interface ViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
