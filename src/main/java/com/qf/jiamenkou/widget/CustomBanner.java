/*
 * An auto-advancing carousel made of a ViewPager and a row of dot indicators in a FrameLayout.
 * setPages rebuilds the dots and installs an adapter that, when looping, reports LOOP_ROUNDS
 * copies of the data, maps each position back with modulo and starts in the middle; it then starts
 * the timer. The next runnable advances one page every delayedTime ms on the main thread while
 * running is true, and start and pause toggle it.
 */
package com.qf.jiamenkou.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：自动翻页，可循环，底部圆点指示器
 */
public class CustomBanner extends FrameLayout {

    public enum IndicatorAlign {
        CENTER
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    public interface BannerHolderCreator<T> {
        ViewHolder<T> createViewHolder();
    }

    /**
     * In looping mode, 5 pages give an adapter count of 5000 and a start position of 2500, which
     * maps to page 0.
     */
    private static final int LOOP_ROUNDS = 1000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final List<View> dots = new ArrayList<>();
    /**
     * Bound to the main looper, so the timer runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerPageClickListener clickListener;
    private boolean canLoop = true;
    private int delayedTime = 3000;
    /**
     * Number of real pages, set by setPages and used for every modulo mapping.
     */
    private int size;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Stops a callback that ran after pause, and never auto-advances a banner with one
            // page or none.
            if (!running || size < 2) {
                return;
            }
            int item = viewPager.getCurrentItem() + 1;
            // In loop mode the index simply grows; otherwise item % size wraps to the first page,
            // for example size 3 and current 2 give 3 % 3 = 0.
            viewPager.setCurrentItem(canLoop ? item : item % size);
            // Reschedules itself, so a single post keeps the timer going until pause removes it.
            handler.postDelayed(this, delayedTime);
        }
    };

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.bottomMargin = dp(8);
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dots.size(); i++) {
                    // position % size turns a looped index into a dot index, for example 2501 % 5
                    // = 1.
                    dots.get(i).setAlpha(i == position % size ? 1f : 0.4f);
                }
            }
        });
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        clickListener = listener;
    }

    public void setIsCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDelayedTime(int delayedTime) {
        this.delayedTime = delayedTime;
    }

    /**
     * Always centers the dots at the bottom, whatever value is passed.
     */
    public void setIndicatorAlign(IndicatorAlign align) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicator.requestLayout();
    }

    public <T> void setPages(List<T> data, BannerHolderCreator<T> creator) {
        // Replacing the pages resets the dots and the adapter; an empty list gives no dots and an
        // adapter count of zero.
        size = data.size();
        indicator.removeAllViews();
        dots.clear();
        for (int i = 0; i < size; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            dot.setAlpha(i == 0 ? 1f : 0.4f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(dot, params);
            dots.add(dot);
        }
        // Loops only with two or more pages; a single page is not repeated.
        boolean loop = canLoop && size > 1;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return loop ? size * LOOP_ROUNDS : size;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Maps the virtual position to the data index; each page gets a new holder from
                // the creator, with no reuse.
                int real = position % size;
                ViewHolder<T> holder = creator.createViewHolder();
                View page = holder.createView(container.getContext());
                holder.onBind(container.getContext(), real, data.get(real));
                // The click reports the real data index, not the virtual position.
                page.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onPageClick(v, real);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Starting in the middle leaves room to swipe backwards, and since size * 500 is a
        // multiple of size, it shows page 0.
        viewPager.setCurrentItem(loop ? size * LOOP_ROUNDS / 2 : 0, false);
        start();
    }

    public void start() {
        // Clears any pending tick first, so repeated start calls never stack two timers.
        pause();
        running = true;
        handler.postDelayed(next, delayedTime);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(next);
    }

    private int dp(int value) {
        // Converts dp to px with truncation; at density 2.75, dp(6) gives 16.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
