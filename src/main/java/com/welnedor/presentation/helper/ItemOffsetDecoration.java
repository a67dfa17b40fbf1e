/*
 * Stores one offset in pixels and writes it into every item's outRect on each layout pass,
 * ignoring the item's position and the adapter, so it behaves the same for lists and grids.
 */
package com.welnedor.presentation.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same offset, in pixels, on all four sides of every item, so a grid or list has an even
 * gap of twice the offset between items and the offset at its edges.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int mItemOffset;

    public ItemOffsetDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    /** Resolves the dimension resource to whole pixels once, at construction. */
    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Set after super, which clears outRect to zero, so these are the values the RecyclerView
        // uses; for example, an offset of 8 puts 16 pixels between neighbours.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
