/*
 * Runs a self-reposting timer on a main-looper Handler: scrollTask turns one page and then calls
 * schedule again, and schedule posts only while autoScroll is set and no touch is in progress.
 * Touch, attach and detach pause or resume that loop through the shared flags.
 */
package com.welnedor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that turns its pages by itself every interval (3 s by default) once startAutoScroll
 * is called, going back to the first page after the last. A touch pauses it until the finger
 * lifts, and it pauses while the view is out of the window.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 3000L;

    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll = false;
    private boolean pausedByTouch = false;
    /**
     * Main looper, so scrollTask runs on the UI thread, where the pager may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    /**
     * Takes effect at the next schedule call; a task already posted keeps its old delay.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Moves one page on, wrapping to the first; nothing with fewer than two pages. */
    void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        // With 3 pages on page 2, next is 3, so it jumps to 0 without animation; from page 0 it
        // animates to 1.
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    private void schedule() {
        // Clearing first keeps at most one task pending, so repeated calls never stack up into
        // faster scrolling.
        handler.removeCallbacks(scrollTask);
        if (autoScroll && !pausedByTouch) {
            handler.postDelayed(scrollTask, interval);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pausedByTouch = true;
            // Drops the pending turn so the page does not move under the finger.
            handler.removeCallbacks(scrollTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pausedByTouch = false;
            // Restarts a full interval counted from the lift.
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no turn runs while detached; onAttachedToWindow restarts it.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
