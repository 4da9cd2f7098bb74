/*
 * Moves a ViewPager forward one page every interval milliseconds, using a Runnable that posts
 * itself again on a main-thread Handler. startAutoScroll sets the flag and schedules the first
 * step, and each run moves one page and reposts while autoScroll stays true. Detaching from the
 * window drops the pending run, and attaching again restarts the chain if auto-scroll was on.
 */
package com.peltator.suiyixue.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager
 */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 3000;
    private boolean cycle = true;
    private boolean autoScroll;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated calls from starting several chains of posts, which would
        // turn pages faster than interval.
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }

    private void scrollOnce() {
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        int count = getAdapter().getCount();
        int item = getCurrentItem() + 1;
        // Past the last page it jumps to page 0 without animation when cycle is on; with 3 pages,
        // page 2 goes to 0. With cycle off it stays on the last page, though the Runnable keeps
        // reposting.
        if (item >= count) {
            if (!cycle) {
                return;
            }
            setCurrentItem(0, false);
        } else {
            setCurrentItem(item, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }
}
