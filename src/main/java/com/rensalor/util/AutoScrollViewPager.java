/*
 * A Runnable that posts itself again on a main-thread Handler moves the pager one page per
 * interval with a smooth scroll. startAutoScroll sets a flag and schedules the first tick.
 * Detaching cancels pending ticks, and reattaching restarts them only while the flag is still set.
 */
package com.rensalor.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that moves to the next page every interval once startAutoScroll is called. At the
 * last page it stops, or goes back to the first page after enableCycle.
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private boolean cycle;
    private boolean autoScroll;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // With fewer than two pages nothing moves, but the tick still posts itself again, so
            // pages added later begin scrolling without a new start call.
            if (count > 1) {
                int next = getCurrentItem() + 1;
                if (next < count) {
                    setCurrentItem(next, true);
                } else if (cycle) {
                    setCurrentItem(0, true);
                } else {
                    // Clearing the flag stops a later reattach from restarting the scroll;
                    // returning skips the repost, which ends the loop.
                    autoScroll = false;
                    return;
                }
            }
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

    public void enableCycle() {
        this.cycle = true;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing any pending tick first leaves only one in the queue, so calling start twice
        // does not double the speed.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, interval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll)
            startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ticks are removed while the view is off-screen; onAttachedToWindow schedules them again
        // if the flag is set.
        handler.removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }
}
