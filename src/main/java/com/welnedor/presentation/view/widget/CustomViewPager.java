/*
 * One flag, pagingEnabled, gates the three ways the user can change pages: touch handling, touch
 * interception and key events. When the flag is false, each override returns false without calling
 * the superclass, so the pager ignores that input. setCurrentItem is not overridden and still
 * works.
 */
package com.welnedor.presentation.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off, so pages then change only through setCurrentItem
 * (tab selection or code). Paging is enabled by default, as in a plain ViewPager.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Read on every event, so a change takes effect with the next event.
     */
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The short-circuit means that, with paging off, the superclass never sees the event and
        // neither scrolls nor consumes it.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off the touch goes on to the page's own views.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean executeKeyEvent(android.view.KeyEvent event) {
        // Arrow keys would otherwise page even with swiping off.
        return pagingEnabled && super.executeKeyEvent(event);
    }
}
