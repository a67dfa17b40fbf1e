/*
 * Sets the gaps around each item of a grid list of spanCount columns: horizontal spacing is split
 * by the item's column and vertical spacing goes above and below each item.
 */
package com.welnedor.presentation.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class QuickLinkOffsetItemDecorator extends RecyclerView.ItemDecoration {
    int spanCount;
    int horizontalSpacing;
    int verticalSpacing;


    public QuickLinkOffsetItemDecorator(int spanCount, int hozSp, int vertSp) {
        this.spanCount = spanCount;
        this.horizontalSpacing = hozSp;
        this.verticalSpacing = vertSp;

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Example with spanCount 4 and horizontal 16: positions 0 and 4 get left 16, right 8;
        // positions 3 and 7 get left 8, right 16; positions 1 and 2 get 8 on each side. spanCount
        // must not be zero.
        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing / 2;
        } else if (parent.getChildLayoutPosition(view) % spanCount == 3) {
            outRect.right = horizontalSpacing;
            outRect.left = horizontalSpacing / 2;
        } else {
            outRect.left = horizontalSpacing / 2;
            outRect.right = horizontalSpacing / 2;
        }
        // Adjacent rows are therefore separated by twice verticalSpacing.
        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;

    }
}
