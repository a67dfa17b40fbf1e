/*
 * Rebuilds its dot views from the adapter's page count whenever the pager is set or the adapter
 * observer fires, and moves the highlight on each page selection. lastPosition remembers which
 * child is highlighted, so select recolours only two dots instead of all of them. The pager is the
 * only link to the data; with no pager or no adapter, the row is empty.
 */
package com.welnedor.presentation.helper.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot filled in the theme
 * orange and the others grey. It follows page changes by itself; registering getDataSetObserver
 * on the pager's adapter redraws the dots when the page count changes.
 */
public class CircleIndicator extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#e85826");
    private static final int UNSELECTED_COLOR = Color.parseColor("#D8D8D8");
    private static final int DOT_SIZE_DP = 6;
    private static final int DOT_MARGIN_DP = 3;

    private ViewPager viewPager;
    /**
     * -1 means no dot is highlighted; it is reset every time the dots are rebuilt.
     */
    private int lastPosition = -1;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            createIndicators();
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        init();
    }

    public CircleIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Follows the pager from now on; call it after the pager has its adapter. */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Detaching from the old pager first stops it from moving this indicator's highlight
            // later.
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
        createIndicators();
    }

    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    private void createIndicators() {
        // The old dots are dropped and the highlight forgotten, because the page count may have
        // changed.
        removeAllViews();
        lastPosition = -1;
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Sizes are converted from dp on each rebuild; at a density of 2.0 a dot is 12 pixels
        // wide, with 6 pixels on each side.
        int size = dp(DOT_SIZE_DP);
        int margin = dp(DOT_MARGIN_DP);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setBackground(dotDrawable(UNSELECTED_COLOR));
            addView(dot, params);
        }
        if (count > 0) {
            // Marks the current page after the dots are created; without this the row would stay
            // all grey until the first page change.
            select(viewPager.getCurrentItem());
        }
    }

    private void select(int position) {
        // Both indices are range-checked, because a page event may name a position past the last
        // dot after the count shrinks and before a rebuild.
        if (lastPosition >= 0 && lastPosition < getChildCount()) {
            getChildAt(lastPosition).setBackground(dotDrawable(UNSELECTED_COLOR));
        }
        if (position >= 0 && position < getChildCount()) {
            getChildAt(position).setBackground(dotDrawable(SELECTED_COLOR));
            // Updated only for a valid position, so an out-of-range event leaves no dot selected
            // while the old index stays recorded.
            lastPosition = position;
        }
    }

    private GradientDrawable dotDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private int dp(int value) {
        // Rounded rather than truncated: at density 1.5, 6 dp gives 9 pixels and 3 dp gives 5,
        // since 4.5 rounds up.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
