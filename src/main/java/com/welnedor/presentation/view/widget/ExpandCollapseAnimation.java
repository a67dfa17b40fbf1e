/*
 * Static helpers that animate a view's height by writing its LayoutParams height on every
 * animation frame and requesting layout. expand measures the view first to find its natural
 * height; collapse uses the height measured in the last layout. Both turn that pixel height into a
 * duration with durationFor. The view must already have LayoutParams, as it does once it has been
 * added to a parent.
 */
package com.welnedor.presentation.view.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view open from zero height to its wrap-content height, or shut from its current
 * height to gone. The speed is one density-independent pixel per millisecond, so taller views
 * take longer.
 */
public final class ExpandCollapseAnimation {

    /**
     * Never instantiated; only the static methods are used.
     */
    private ExpandCollapseAnimation() {
    }

    /**
     * Measures the view at the parent's width (or its own, when not laid out yet), makes it
     * visible at 1px and grows it to the measured height, then leaves it at wrap_content.
     */
    public static void expand(final View view) {
        // A parent whose width is 0 counts as not laid out yet.
        int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        int widthSpec = parentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // An UNSPECIFIED height yields the full content height, whatever the view's current
        // height.
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // Older APIs cancel animations on views of height 0, so it starts at 1px.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame sets WRAP_CONTENT instead of the number, so later content changes
                // still resize the view. Example: with a target of 200, t = 0.25 gives 50, and
                // values near 0 are kept at 1 by the max.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : Math.max(1, (int) (targetHeight * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework that the layout bounds change while the animation runs.
                return true;
            }
        };
        animation.setDuration(durationFor(view, targetHeight));
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view from its current height and sets it GONE at the end; the layout height is
     * put back to wrap_content so a later expand or show starts clean.
     */
    public static void collapse(final View view) {
        // A view that has never been laid out measures 0, which gives a 1 ms animation straight to
        // GONE.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // Example: 120px at t = 0.5 gives 120 - 60 = 60.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(durationFor(view, initialHeight));
        view.startAnimation(animation);
    }

    private static long durationFor(View view, int heightPx) {
        float density = view.getContext().getResources().getDisplayMetrics().density;
        // Pixels divided by density give dp, used as milliseconds: 300px at density 2 lasts 150
        // ms. The floor of 1 ms covers a height of zero.
        return Math.max(1L, (long) (heightPx / density));
    }
}
