/*
 * A platform TextView set to the regular typeface from TypefaceSingleton with font padding off,
 * plus setVariant to swap its background drawable.
 */
package com.welnedor.presentation.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class WelneDorTextView extends TextView {
    //region constructors
    public WelneDorTextView(Context context) {
        super(context);
        style(context);
    }

    public WelneDorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public WelneDorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context);
    }
    //endregion

    private void style(Context context) {
        if (!isInEditMode()) setTypeface(TypefaceSingleton.getInstance().getRegularTypeface(context));
        // Removes the extra top and bottom space the font adds, so the view's height hugs the
        // text.
        setIncludeFontPadding(false);
    }

    /**
     * Replaces the whole background; passing null removes it.
     */
    public void setVariant(Drawable variant) {
        setBackground(variant);
    }
}
