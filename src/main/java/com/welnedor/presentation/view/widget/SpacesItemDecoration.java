/*
 * Adds equal spacing around RecyclerView items by filling in the offsets rect that the layout
 * reserves around each child view.
 */
package com.welnedor.presentation.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space, in pixels, on the left, right and bottom of every item, and on top of the
 * first item only, so neighbours never get a doubled gap between them vertically.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // A view that is being removed reports NO_POSITION (-1) here, so it gets no top space even
        // if it was the first row.
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? space : 0;
    }
}
