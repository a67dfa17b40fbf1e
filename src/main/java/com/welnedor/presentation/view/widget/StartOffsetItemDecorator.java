/*
 * Adds horizontal space before the first item of a RecyclerView. The offset is given in pixels or
 * read from a dimension resource, and it is set as the left inset of the adapter's item 0 while
 * every other item gets no inset.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class StartOffsetItemDecorator extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public StartOffsetItemDecorator(int itemOffset) {
        mItemOffset = itemOffset;
    }

    public StartOffsetItemDecorator(@NonNull Context context, @DimenRes int itemOffsetId) {
        // Converts the dimension resource to whole pixels and then delegates to the pixel
        // constructor.
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);

        int itemsCount = state.getItemCount();
        int itemPosition = parent.getChildAdapterPosition(view);

        // With an offset of 16, item 0 gets (16, 0, 0, 0), while item 3, or a view with no adapter
        // position (-1), gets all zeros.
        if (itemsCount > 0 && itemPosition == 0) {
            outRect.set(mItemOffset, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

}
