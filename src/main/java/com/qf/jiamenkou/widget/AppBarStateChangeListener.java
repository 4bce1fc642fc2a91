/*
 * Turns AppBarLayout offset changes into expanded, collapsed or in-between states, reporting every
 * offset and calling onStateChanged only when the state changes.
 */
package com.qf.jiamenkou.widget;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 描述: AppBarLayout 展开/折叠状态的监听,状态变化时回调一次
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, //展开
        COLLAPSED, //折叠
        IDLE //中间
    }

    /**
     * Starts as IDLE, so the first callback at offset 0 reports EXPANDED.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int range = appBarLayout.getTotalScrollRange();
        // Called for every offset, before the state is worked out.
        onStateChangedPosition(range, Math.abs(offset));
        // The offset is 0 or negative. With a range of 300, 0 is EXPANDED, -300 is COLLAPSED and
        // -120 is IDLE; a range of 0 at offset 0 gives EXPANDED.
        State state = offset == 0 ? State.EXPANDED : Math.abs(offset) >= range ? State.COLLAPSED : State.IDLE;
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    //edge:可滑动的总距离,offset:当前滑动的距离
    public abstract void onStateChangedPosition(int edge, int offset);
}
