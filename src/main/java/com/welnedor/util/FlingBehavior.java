package com.welnedor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 *  A {@link AppBarLayout.Behavior} allows us to control when a nested scrolling view such as a
 *  {@link RecyclerView} can trigger a fling gesture over an
 *  {@link AppBarLayout}. In this the fling gesture will only trigger if the user is not currently
 *  at the top of the RecyclerView.
 */
public final class FlingBehavior extends AppBarLayout.Behavior {

    private static final int TOP_CHILD_FLING_THRESHOLD = 3;
    private boolean isPositive;

    public FlingBehavior() {
        super();
    }


    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(final CoordinatorLayout coordinatorLayout, final AppBarLayout child,
                                 final View target, final float velocityX, float velocityY,
                                 boolean consumed) {
        // Forces the fling sign to match the last pre-scroll direction, e.g. a velocity of -500
        // after an upward drag becomes 500.
        if ((velocityY > 0 && !isPositive) || (velocityY < 0 && isPositive)) {
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Upward flings only count as consumed when the first visible row is beyond adapter
            // position 3, so near the top the app bar can expand.
            consumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Records the drag direction for the next fling, since fling velocity signs can disagree
        // with it.
        this.isPositive = dy > 0;
    }
}
