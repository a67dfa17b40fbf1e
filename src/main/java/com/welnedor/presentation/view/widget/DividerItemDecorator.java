/*
 * Two callbacks that must agree: getItemOffsets reserves dividerHeight pixels below each item
 * except the last, and onDraw paints a rectangle into that gap. Both compare adapter positions
 * with state.getItemCount(), so the last item gets neither space nor paint. The height is used as
 * given, with no density conversion.
 */
package com.welnedor.presentation.view.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of a given height, in pixels, below every item of a vertical list except the last. The
 * gap is painted in a light grey band across the list's width inside its padding.
 */
public class DividerItemDecorator extends RecyclerView.ItemDecoration {

    /**
     * Parsed once and shared by every instance.
     */
    private static final int DIVIDER_COLOR = Color.parseColor("#F2F2F2");

    private final int dividerHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerItemDecorator(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        paint.setColor(DIVIDER_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 4 items, positions 0 to 2 get the gap and 3 gets none. A view with no adapter
        // position, such as one being removed, also keeps the gap.
        if (position == RecyclerView.NO_POSITION || position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Skips the last item and any child without an adapter position.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the bottom margin and follows translationY, so the band moves with an
            // item during item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            // Spans the list's width inside its horizontal padding; a child bottom of 300 with
            // dividerHeight 2 fills y from 300 to 302.
            canvas.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
