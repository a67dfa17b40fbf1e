/*
 * Clips the image view's normal drawing to a circle that is computed once per size change and
 * reused on every draw. onSizeChanged rebuilds the shared clipPath from the new size and padding.
 * onDraw clips the canvas to that path around the superclass drawing. While the path is empty,
 * before the first size change or when padding leaves no room, the view draws unclipped.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows its drawable clipped to the largest circle centred in the view, as for
 * the user's profile picture. Whatever the drawable (a loaded photo or a placeholder), the corners
 * outside the circle stay transparent.
 */
public class CircularImageView extends AppCompatImageView {

    /**
     * Written only in onSizeChanged and read in onDraw, so no path is allocated per frame.
     */
    private final Path clipPath = new Path();

    //region constructors
    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first, or the old circle would stay in the path next to the new one.
        clipPath.reset();
        // The circle sits inside the padding, so padding keeps working as a border gap.
        float contentWidth = w - getPaddingLeft() - getPaddingRight();
        float contentHeight = h - getPaddingTop() - getPaddingBottom();
        // Example: a 100x60 view with 10px padding all round gives content 80x40, radius 20 and
        // centre (50, 30).
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        // Padding as large as the view gives a radius of zero or less, so the path stays empty.
        if (radius > 0) {
            clipPath.addCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f, radius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Restoring to this count undoes the clip, so anything drawn on the same canvas afterwards
        // is not cut to the circle.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
