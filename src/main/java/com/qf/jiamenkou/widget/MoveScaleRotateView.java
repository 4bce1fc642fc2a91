/*
 * Places a draggable square view on top of an activity's content. The builder's view is wrapped in
 * a FrameLayout positioned by margins inside android.R.id.content, and a touch listener on that
 * view moves the wrapper. Moves under 10 px are left to the view so taps still reach its own click
 * listener; once a drag starts, the position is clamped inside the content, and on release the
 * wrapper can snap to the nearer side. Instances come only from Builder.build, which needs the
 * activity and view set first.
 */
package com.qf.jiamenkou.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 描述: 悬浮在 Activity 内容之上、可拖动的按钮；松手后可贴边。
 * 轻点不算拖动，点击交给 setView 传入的 View 自己的监听。
 */
public class MoveScaleRotateView {
    private final FrameLayout dragView;
    /**
     * Last raw touch point, carried between the events of one gesture.
     */
    private float lastX, lastY;
    /**
     * Set once the current gesture passes the drag threshold; it decides whether UP ends a tap or
     * a drag.
     */
    private boolean moved;

    private MoveScaleRotateView(Builder b) {
        FrameLayout content = b.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        dragView = new FrameLayout(b.activity);
        dragView.addView(b.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The wrapper is size by size px, and its margins alone place it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(b.size, b.size);
        lp.leftMargin = b.defaultLeft;
        lp.topMargin = b.defaultTop;
        content.addView(dragView, lp);

        b.view.setOnTouchListener((v, event) -> {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) dragView.getLayoutParams();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    moved = false;
                    // Returning false passes DOWN to the view itself. The view must consume it,
                    // for example by being clickable, or it receives no MOVE events and cannot be
                    // dragged.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
                    // Under 10 px on both axes the gesture still counts as a tap; the first move
                    // past that jumps by the full distance from DOWN.
                    if (!moved && Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                        return false;
                    }
                    moved = true;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    // Clamping keeps the wrapper inside the content; with a width of 1080 and a
                    // size of 150, left stays within 0 to 930.
                    p.leftMargin = clamp(p.leftMargin + (int) dx, content.getWidth() - b.size);
                    p.topMargin = clamp(p.topMargin + (int) dy, content.getHeight() - b.size);
                    dragView.setLayoutParams(p);
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        // A tap's UP goes to the view, which fires its click.
                        return false;
                    }
                    //贴边：靠近哪边就贴到哪边
                    if (b.needNearEdge) {
                        // Snaps by the wrapper's center: with a width of 1080 and a size of 150,
                        // left 400 (center 475, below 540) goes to 0, and left 500 goes to 930.
                        p.leftMargin = p.leftMargin + b.size / 2 < content.getWidth() / 2 ? 0 : Math.max(0, content.getWidth() - b.size);
                        dragView.setLayoutParams(p);
                    }
                    // UP is consumed so no click fires after a drag, and the pressed state the
                    // view set on DOWN is cleared by hand.
                    v.setPressed(false);
                    return true;
                default:
                    return false;
            }
        });
    }

    private static int clamp(int value, int max) {
        // A negative max, which occurs when the content is smaller than the wrapper or not yet
        // laid out, becomes 0 and pins the wrapper to the top-left.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }

    public View getDragView() {
        return dragView;
    }

    /**
     * Collects settings for the private constructor; size and both margins are in px and default
     * to 0.
     */
    public static class Builder {
        private Activity activity;
        private int defaultLeft;
        private int defaultTop;
        private boolean needNearEdge;
        private int size;
        private View view;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setDefaultLeft(int defaultLeft) {
            this.defaultLeft = defaultLeft;
            return this;
        }

        public Builder setDefaultTop(int defaultTop) {
            this.defaultTop = defaultTop;
            return this;
        }

        public Builder setNeedNearEdge(boolean needNearEdge) {
            this.needNearEdge = needNearEdge;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public MoveScaleRotateView build() {
            return new MoveScaleRotateView(this);
        }
    }
}
