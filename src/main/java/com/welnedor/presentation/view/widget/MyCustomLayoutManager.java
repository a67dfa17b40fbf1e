/*
 * Replaces LinearLayoutManager's smooth scroll with one that moves at a fixed speed per inch of
 * screen and stops with the target item aligned to the start of the list. Each call builds a new
 * scroller, points it at the requested position and hands it to startSmoothScroll.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class MyCustomLayoutManager extends LinearLayoutManager {
    /**
     * Kept from the constructor because each scroller built in smoothScrollToPosition needs a
     * Context.
     */
    private Context mContext;
    private static final float MILLISECONDS_PER_INCH = 25f;

    public MyCustomLayoutManager(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller =
                new androidx.recyclerview.widget.LinearSmoothScroller(mContext) {

                    //This controls the direction in which smoothScroll looks
                    //for your view
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return MyCustomLayoutManager.this
                                .computeScrollVectorForPosition(targetPosition);
                    }

                    //This returns the milliseconds it takes to
                    //scroll one pixel.
                    @Override
                    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // With densityDpi 480, 25 / 480 is about 0.052 ms per pixel, so 1000
                        // pixels take about 52 ms, and an inch of screen takes 25 ms at any
                        // density.
                        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                    }

                    // align the target view with the top of the list
                    @Override
                    public final int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }

                };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
