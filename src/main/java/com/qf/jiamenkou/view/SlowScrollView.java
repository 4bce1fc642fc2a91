/*
 * A ScrollView that can animate to a position over a chosen duration instead of the fixed speed of
 * smoothScrollTo.
 */
package com.qf.jiamenkou.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 描述: 可指定滑动时长的 ScrollView（键盘弹起时缓慢上移）
 */
public class SlowScrollView extends ScrollView {

    public SlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void smoothScrollToSlow(int x, int y, int duration) {
        // Animates the scrollX and scrollY properties from the current offsets to the targets, for
        // example y from 0 to 600 over a duration of 500, given in milliseconds.
        ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt("scrollX", getScrollX(), x),
                PropertyValuesHolder.ofInt("scrollY", getScrollY(), y)).setDuration(duration).start();
    }
}
