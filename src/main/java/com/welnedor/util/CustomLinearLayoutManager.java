/*
 * Only smoothScrollToPosition is changed: each call builds a fresh LinearSmoothScroller with its
 * own speed and start-edge snapping, while layout and instant scrolling stay as in
 * LinearLayoutManager.
 */
package com.welnedor.util;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager (of either orientation) whose smooth scroll runs at a fixed speed per inch
 * and stops with the target item at the start edge, as the menu's category strip needs to bring
 * the selected category to the front.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    /** Time to scroll one inch; lower is faster. */
    private static final float MILLISECONDS_PER_INCH = 50f;

    /**
     * Kept because a LinearSmoothScroller is built with a Context on every call.
     */
    private final Context context;

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi, 50 / 480 ≈ 0.104 ms, so 1000 px takes about
                // 104 ms, giving the same physical speed on any density.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                // Start alignment puts the target's leading edge at the list's leading edge, even
                // when the item is already partly visible.
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                // Set too, so vertical lists snap the same way.
                return SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
